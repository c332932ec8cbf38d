/*
 * Represents one app row inside a memory-boost group: the app's icon, name and memory size, plus a
 * three-state checkbox that this class only sets to checked (2) or unchecked (0). Selection lives
 * in the item's selected field, not in the view, so it survives row recycling, and each bind
 * copies it into the checkbox. A tap on the row or on the checkbox updates that field and then
 * asks the parent group to recompute its own check state. So setParent must have run before the
 * row can be clicked.
 */
package com.velvovex.security.apps.antivirus;

import android.animation.Animator;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormerio.device.clean.memory.HSAppMemory;
import com.bridazo.test.view.ThreeStatesCheckBox;

import java.util.List;

public class AppChildItem extends FlexibleItem<AppChildItem.AppChildViewHolder> implements FilterableItem, ChildCheckable {
    private MemoryBoostAppGroupItem parent;
    private HSAppMemory appMemory;
    /**
     * Starts true, so a newly built item counts as selected until the user or its group clears it.
     */
    private boolean selected = true;

    public AppChildItem(HSAppMemory appMemory) {
        this.appMemory = appMemory;
    }

    /**
     * Changes only the field; a checkbox on screen shows the new value after the next bind, which
     * the group's notifyDataSetChanged triggers.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public HSAppMemory getAppMemory() {
        return appMemory;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Throws a NullPointerException if setParent has not been called yet.
     */
    private void notifyParent() {
        parent.updateCheckState();
    }

    @Override
    public int getLayoutId() {
        return R.layout.ge;
    }

    @Override
    public AppChildViewHolder createViewHolder(ItemAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return new AppChildViewHolder(inflater.inflate(getLayoutId(), parent, false), adapter);
    }

    @Override
    public void bindViewHolder(ItemAdapter adapter, final AppChildViewHolder holder, int position, List payloads) {
        ImageLoader.createRequest(MainApplication.getAppContext())
                .load(appMemory.getPackageName())
                .noAnimation()
                .into(holder.icon);
        holder.nameView.setText(appMemory.getAppName());
        // From API 26 on the size is hidden; INVISIBLE still reserves its space, so the row layout
        // stays the same, and the text below is set anyway.
        if (Build.VERSION.SDK_INT >= 26) {
            holder.sizeView.setVisibility(View.INVISIBLE);
        }
        holder.sizeView.setText(new FileSizeFormatter(appMemory.getSize()).formatted);
        // The tag ties the recycled checkbox to the item bound now, so the checkbox listener
        // updates that item and not one bound to this view earlier.
        holder.checkBox.setTag(this);
        holder.checkBox.setCheckedState(selected ? 2 : 0);
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A row tap flips between 2 and 0; any state other than 2 is treated as unchecked
                // and becomes 2.
                if (holder.checkBox.getCheckedState() == 2) {
                    holder.checkBox.setCheckedState(0);
                    selected = false;
                } else {
                    holder.checkBox.setCheckedState(2);
                    selected = true;
                }
                notifyParent();
            }
        });
        holder.checkBox.setOnCheckBoxClickListener(new ThreeStatesCheckBox.OnCheckBoxClickListener() {
            @Override
            public void onCheckedStateChanged(ThreeStatesCheckBox checkBox, int state) {
                AppChildItem app = (AppChildItem) checkBox.getTag();
                // Only state 2 counts as selected; 0 or 1 both clear it.
                app.selected = (state == 2);
                app.notifyParent();
            }
        });
    }

    @Override
    public boolean filter(String s) {
        // Reports no match for any filter string.
        return false;
    }

    @Override
    public boolean equals(Object obj) {
        // An item equals only itself.
        return this == obj;
    }

    @Override
    public ExpandableParent getParent() {
        return parent;
    }

    @Override
    public void setParent(ExpandableParent parent) {
        // The parent must be an MemoryBoostAppGroupItem, or the cast throws.
        this.parent = (MemoryBoostAppGroupItem) parent;
    }

    /**
     * Holds the row's views, looked up once per inflated layout.
     */
    public class AppChildViewHolder extends BaseViewHolder {
        LinearLayout container;
        ImageView icon;
        TextView nameView;
        TextView sizeView;
        ThreeStatesCheckBox checkBox;

        public AppChildViewHolder(View itemView, ItemAdapter adapter) {
            super(itemView, adapter);
            this.container = (LinearLayout) itemView.findViewById(R.id.a8b);
            this.icon = (ImageView) itemView.findViewById(R.id.gh);
            this.nameView = (TextView) itemView.findViewById(R.id.y9);
            this.sizeView = (TextView) itemView.findViewById(R.id.a8_);
            this.checkBox = (ThreeStatesCheckBox) itemView.findViewById(R.id.a8c);
        }

        @Override
        public void addAnimators(@NonNull List<Animator> animators, int position, boolean isScrolledDown) {
            AnimationHelper.addSlideInAnimator(animators, this.itemView, this.adapter.getRecyclerView(), 0.2f);
        }
    }
}
