/*
 * Groups call-log rows under one expandable header and keeps a three-state selection for the
 * group. Ticking the header's check box pushes a single checked value down to every child through
 * setAllChecked. A child's own check box works the other way, calling updateCheckState to recount
 * the children and set the header to unchecked, partly checked or all checked. The header draws
 * its title, date and photo from the first child's entry, and the selection listener hears of each
 * change.
 */
package com.velvovex.security.apps.antivirus;

import android.animation.Animator;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bridazo.test.view.ThreeStatesCheckBox;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CallLogHeader extends FlexibleItem implements ExpandableItem, ExpandableParent{

	private List<CallLogItem> items = new ArrayList<>();
	/**
	 * Only read and written through isChecked/setChecked. It is separate from checkState and is
	 * not changed by the selection methods below.
	 */
	private boolean checked = false;

	// 0 = unchecked, 1 = partly checked, 2 = all checked
	private int checkState = 0;

	private OnSelectionChangeListener listener;

	public interface OnSelectionChangeListener {
		void onSelectionChanged();
	}

	@Override
	public void onBindViewHolder(ItemAdapter adapter, RecyclerView.ViewHolder holder, int position, List payloads) {
		bindViewHolder(adapter, (HeaderViewHolder) holder, position, payloads);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ItemAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
		return createViewHolder(adapter, inflater, parent);
	}

	@Override
	public boolean equals(Object o) {
		// Identity equality: two headers are equal only if they are the same object.
		return this == o;
	}
	
	@Override
	public int getLayoutId() {
		return R.layout.dq;
	}
	
	public boolean isChecked() {
		return this.checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
	
	public int getItemType() {
		return 0;
	}
	
	public HeaderViewHolder createViewHolder(ItemAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
		return new HeaderViewHolder(inflater.inflate(getLayoutId(), parent, false), adapter);
	}

	public void setOnSelectionChangeListener(OnSelectionChangeListener listener) {
		this.listener = listener;
	}

	public int getCheckState() {
		return checkState;
	}

	public void setAllChecked(boolean checked) {
		Logger2.log("CallLogHead", "setChecked() checked is " + checked);
		// Sets the tri-state directly without recounting, and does not notify the listener;
		// callers notify if they need to.
		checkState = checked ? 2 : 0;
		for (CallLogItem item : items) {
			item.setChecked(checked);
		}
	}

	public void updateCheckState() {
		int checkedItemCount = 0;
		for (CallLogItem item : items) {
			if (item.isChecked()) {
				++checkedItemCount;
			}
		}

		// Example: with 3 items, 0 checked gives 0, 3 checked gives 2, and 1 or 2 checked gives 1.
		// With no items at all, the count of 0 gives 0.
		if (checkedItemCount == 0) {
			checkState = 0;
		} else if (checkedItemCount == items.size()) {
			checkState = 2;
		} else {
			checkState = 1;
		}

		if (listener != null) {
			listener.onSelectionChanged();
		}
	}



	public void bindViewHolder(ItemAdapter adapter, HeaderViewHolder holder, int position, List payloads) {

		// The count is formatted with an English locale, so its digits do not follow the device
		// language.
		holder.countView.setText(String.format(Locale.ENGLISH, MainApplication.getAppContext().getString(R.string.a6y),
				getItems().size()));

		// Needs at least one item, since get(0) on an empty list throws; the first item's entry
		// stands for the whole group.
		CallLogEntry info = getItems().get(0).getInfo();
		holder.titleView.setText(TextUtils.isEmpty(info.name) ? info.number : info.name);
		long millis = info.callTimeMillis;
		Date date = new Date(millis);
		// Date and time use the device's default locale in SHORT style, unlike the count above.
		String dateText = DateFormat.getDateInstance(DateFormat.SHORT).format(date);
		String timeText = DateFormat.getTimeInstance(DateFormat.SHORT).format(date);
		holder.dateView.setText(dateText);
		holder.timeView.setText(timeText);

		CallAssistantUtils.loadContactPhoto(holder.iconView, info.photoUri);

		holder.checkBox.setCheckedState(checkState);

		holder.checkBox.setOnCheckBoxClickListener(new ThreeStatesCheckBox.OnCheckBoxClickListener() {
			@Override
			public void onCheckedStateChanged(ThreeStatesCheckBox checkBox, int checkedState) {
				// The new state comes from the header's own checkState, not from the value passed
				// in: unchecked (0) or partly checked (1) ticks every child, and all checked (2)
				// clears them all.
				setAllChecked((checkState == 0 || checkState == 1));
				if (listener != null) {
					listener.onSelectionChanged();
				}
				// A full refresh is used so the children's check boxes redraw along with the
				// header.
				adapter.notifyDataSetChanged();
			}
		});
	}

	public void addItem(CallLogItem item) {
		items.add(item);
	}

	public List<CallLogItem> getItems() {
		return items;
	}

	public void removeItem(CallLogItem item) {
		items.remove(item);
	}
	
	class HeaderViewHolder extends BaseHeaderHolder {

		private AppCompatImageView iconView;
		private TextView titleView;
		private TextView countView;
		private TextView dateView;
		private TextView timeView;

		private ThreeStatesCheckBox checkBox;
		
		private HeaderViewHolder(View view, ItemAdapter adapter) {
			super(view, adapter, true);
			iconView = (AppCompatImageView) view.findViewById(R.id.a0c);
			checkBox = (ThreeStatesCheckBox) view.findViewById(R.id.a0h);
			titleView = (TextView) view.findViewById(R.id.a0d);
			countView = (TextView) view.findViewById(R.id.a0e);
			dateView = (TextView) view.findViewById(R.id.a0f);
			timeView = (TextView) view.findViewById(R.id.a0g);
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
			// After expanding, a selected header is rebound with a payload of true; on collapse
			// below, only an unselected one is.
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
}
