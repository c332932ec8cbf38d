/*
 * Represents one call-log row inside a CallLogHeader group and holds its two-state selection.
 * Binding shows the caller's name or number, the date, the time and a call-type icon. Tapping the
 * row's check box sets this item's state, asks the header to recount through updateCheckState, and
 * then refreshes the whole adapter so the header's check box follows.
 */
package com.velvovex.security.apps.antivirus;

import android.animation.Animator;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bridazo.test.view.ThreeStatesCheckBox;
import com.velvovex.security.apps.antivirus.CallAssistantUtils.CallLogEntry;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;

public class CallLogItem extends FlexibleItem implements ChildCheckable {

	private CallLogEntry info;
	// 0 = unchecked, 2 = checked
	private int checkState = 0;
	/**
	 * Kept in step with checkState by setChecked; isChecked reads this field.
	 */
	private boolean checked;
	
	private CallLogHeader header;

	@Override
	public void onBindViewHolder(ItemAdapter adapter, RecyclerView.ViewHolder holder, int position, List payloads) {
		bindViewHolder(adapter, (ItemViewHolder) holder, position, payloads);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ItemAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
		return createViewHolder(adapter, inflater, parent);
	}

	public CallLogItem(CallLogEntry callLogEntry) {
		this.info = callLogEntry;
	}

	@Override
	public boolean equals(Object o) {
		return this == o;
	}
	
	public ItemViewHolder createViewHolder(ItemAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
		return new ItemViewHolder(inflater.inflate(getLayoutId(), parent, false), adapter);
	}
	
	public ExpandableParent getHeader() {
		return header;
	}

	/**
	 * A null parent is ignored and keeps any earlier header; any other parent must be a
	 * CallLogHeader, or the cast throws.
	 */
	public void setHeader(ExpandableParent parent) {
		if (parent != null) {
			header = (CallLogHeader) parent;
		}
	}
	
	@Override
	public int getLayoutId() {
		return R.layout.ds;
	}
	
	public void bindViewHolder(ItemAdapter adapter, ItemViewHolder holder, int position, List payloads) {
		
		holder.titleView.setText(TextUtils.isEmpty(info.name) ? info.number : info.name);

		long millis = info.callTimeMillis;
		Date date = new Date(millis);
		String dateText = DateFormat.getDateInstance(DateFormat.SHORT).format(date);
		String timeText = DateFormat.getTimeInstance(DateFormat.SHORT).format(date);

		holder.subtitleView.setText(dateText);
		holder.timeView.setText(timeText);
		Drawable callTypeDrawable = getIconDrawable(String.valueOf(info.type));
		// When the drawable cannot be created, the icon view keeps whatever image it already had.
		if (callTypeDrawable != null) {
			holder.iconView.setImageDrawable(callTypeDrawable);
		}

		holder.checkBox.setCheckedState(checkState);

		holder.checkBox.setOnCheckBoxClickListener(new ThreeStatesCheckBox.OnCheckBoxClickListener() {
			@Override
			public void onCheckedStateChanged(ThreeStatesCheckBox checkBox, int checkState) {
				// Only state 2 counts as checked; any other value clears the item.
				setChecked(checkState == 2);
				if (header != null) {
					header.updateCheckState();
				}

				// A full refresh rather than a single row, because the header row's check box may
				// have changed too.
				adapter.notifyDataSetChanged();
			}
		});
	}

	public boolean isChecked() {
		return checked;
	}
	
	/**
	 * Both fields are set together so the bound check box and isChecked agree.
	 */
	public void setChecked(boolean checked) {
		checkState = checked ? 2 : 0;
		this.checked = checked;
	}

	public CallLogEntry getInfo() {
		return info;
	}

	class ItemViewHolder extends BaseHeaderHolder {

		AppCompatImageView iconView;
		TextView titleView;
		TextView subtitleView;
		TextView timeView;
		ThreeStatesCheckBox checkBox;

		private ItemViewHolder(View view, ItemAdapter adapter) {
			super(view, adapter);
			iconView = (AppCompatImageView) view.findViewById(R.id.a0k);
			checkBox = (ThreeStatesCheckBox) view.findViewById(R.id.a0o);
			titleView = (TextView) view.findViewById(R.id.a0l);
			subtitleView = (TextView) view.findViewById(R.id.a0m);
			timeView = (TextView) view.findViewById(R.id.a0n);
		}

		@Override
		public float getActivationElevation() {
			return SystemUtils.dpToPx(4);
		}

		@Override
		public void setAnimators(@NonNull List<Animator> animators, int position, boolean isForward) {

		}
		
		@Override
		protected void expandView(int position) {
			// As in the header holder, a selected row is rebound with payload true after
			// expanding, and an unselected one after collapsing.
			super.expandView(position);
			if (adapter.isItemSelected(position)) {
				adapter.notifyItemChanged(position, true);
			}
		}

		@Override
		protected void collapseView(int position) {
			super.collapseView(position);
			if (!adapter.isItemSelected(position)) {
				adapter.notifyItemChanged(position, true);
			}
		}

		@Override
		public void onClick(View view) {
			super.onClick(view);
		}
	}


	/**
	 * Types 1, 2 and 3 each get their own vector icon, and every other value falls back to a
	 * default one; Integer.valueOf throws on text that is not a number.
	 */
	private Drawable getIconDrawable(String type) {
		int drawable;
		switch (Integer.valueOf(type)) {
		case 1:
			drawable = R.drawable.d4;
			break;
		case 2:
			drawable = R.drawable.d7;
			break;
		case 3:
			drawable = R.drawable.d5;
			break;
		default:
			drawable = R.drawable.d6;
			break;
		}
		
		return VectorDrawableCompat.create(MainApplication.getAppContext().getResources(), drawable, null);
	}
}
