/*
 * Header of a collapsible group of AppChildItem rows in the memory-boost list, with a three-state
 * checkbox that sums up which children are selected. A click on the group's checkbox pushes its
 * state down to all children and redraws the whole adapter. A child's change comes up through
 * updateCheckState, which recounts the children. Both paths tell the OnGroupCheckListener whether
 * nothing is left checked. addChild only appends and does not set the child's parent, so setParent
 * must be called on each child before that child is clicked.
 */
package com.velvovex.security.apps.antivirus;

import android.animation.Animator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bridazo.test.view.ThreeStatesCheckBox;

import java.util.ArrayList;
import java.util.List;

public class MemoryBoostAppGroupItem extends FlexibleItem<MemoryBoostAppGroupItem.AppGroupViewHolder> implements ExpandableItem, ExpandableParent {
    private List<AppChildItem> children = new ArrayList<>();
    /**
     * Starts expanded, so the children are shown from the start.
     */
    private boolean expanded = true;
    private String title;
    private String subtitle;
    // 2 = checked, 1 = partially checked, 0 = unchecked
    private int checkState = 2;
    /**
     * Called without a null check, so the constructor must receive a non-null listener.
     */
    private OnGroupCheckListener listener;

    public interface OnGroupCheckListener {
        void onChildrenChecked(boolean isAllUnChecked);
    }

    public MemoryBoostAppGroupItem(OnGroupCheckListener listener, String title, String subtitle) {
        // The header is shown and cannot be selected as an adapter item.
        setHidden(false);
        setSelectable(false);
        this.title = title;
        this.subtitle = subtitle;
        this.listener = listener;
    }

    @Override
    public int getLayoutId() {
        // createViewHolder does not use this; it inflates its own layout directly.
        return super.getLayoutId();
    }

    @Override
    public boolean equals(Object obj) {
        // A group item is equal only to itself.
        return this == obj;
    }

    @Override
    public AppGroupViewHolder createViewHolder(ItemAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return new AppGroupViewHolder(inflater.inflate(R.layout.gd, parent, false), adapter);
    }

    @Override
    public void bindViewHolder(final ItemAdapter adapter, AppGroupViewHolder holder, final int position, List payloads) {
        // The tag lets the listener reach the group bound now, as with the child rows.
        holder.checkBox.setTag(this);
        holder.titleView.setText(title);
        holder.subtitleView.setText(subtitle);
        holder.checkBox.setCheckedState(checkState);
        holder.checkBox.setOnCheckBoxClickListener(new ThreeStatesCheckBox.OnCheckBoxClickListener() {
            @Override
            public void onCheckedStateChanged(ThreeStatesCheckBox checkBox, int state) {
                MemoryBoostAppGroupItem group = (MemoryBoostAppGroupItem) checkBox.getTag();
                group.checkState = state;
                // Only state 2 selects the children; 1 or 0 deselects every child.
                group.setAllChildrenChecked(state == 2);
                listener.onChildrenChecked(state == 0);
                // Rebinds every row so each child's checkbox shows its new selected flag.
                adapter.notifyDataSetChanged();
            }
        });
        // The first row in the adapter gets no divider above it.
        holder.divider.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * Counts the children: [selected, unselected] gives 1, all selected gives 2, and none selected
     * gives 0 with isAllUnChecked true. An empty group also gives 0 and true. Only the field
     * changes, so the header checkbox shows the new state at its next bind.
     */
    public void updateCheckState() {
        boolean isAllUnChecked = false;
        int state = 2;
        boolean hasChecked = false;
        for (AppChildItem item : children) {
            if (item.isSelected()) {
                hasChecked = true;
            } else {
                state = 1;
            }
        }
        if (!hasChecked) {
            state = 0;
            isAllUnChecked = true;
        }
        checkState = state;
        listener.onChildrenChecked(isAllUnChecked);
    }

    private void setAllChildrenChecked(boolean checked) {
        for (AppChildItem itemSale : children) {
            itemSale.setSelected(checked);
        }
    }

    public void addChild(AppChildItem item) {
        children.add(item);
    }

    @Override
    public boolean isExpanded() {
        return expanded;
    }

    @Override
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    @Override
    public int getLevel() {
        return 0;
    }

    @Override
    public List<AppChildItem> getSubItems() {
        // Returns the live list, not a copy.
        return children;
    }

    public class AppGroupViewHolder extends BaseHeaderHolder {
        View divider;
        TextView titleView;
        TextView subtitleView;
        ThreeStatesCheckBox checkBox;

        public AppGroupViewHolder(View itemView, ItemAdapter adapter) {
            super(itemView, adapter);
            this.divider = itemView.findViewById(R.id.z0);
            this.titleView = (TextView) itemView.findViewById(R.id.z3);
            this.checkBox = (ThreeStatesCheckBox) itemView.findViewById(R.id.z4);
            this.subtitleView = (TextView) itemView.findViewById(R.id.a8a);
        }

        @Override
        public void addAnimators(@NonNull List<Animator> animators, int position, boolean isScrolledDown) {
            AnimationHelper.addSlideInAnimator(animators, this.itemView, this.adapter.getRecyclerView(), 0.2f);
        }
    }
}
