/*
 * Header of an expandable group that holds ExpandableChildCard rows and shows a three-state
 * checkbox summing them up. A click on the header checkbox pushes checked or unchecked to every
 * child, tells the CheckedChangeListener whether nothing is checked, and rebinds the whole
 * adapter. A change in a child calls updateCheckedState instead, which recomputes the summary from
 * the children and repaints the last bound holder. The header starts expanded and fully checked,
 * and can be neither selected nor dragged.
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

/**
 * expandable header card
 */
public class ExpandableHeaderCard extends FlexibleItem<ExpandableHeaderCard.HeaderViewHolder> implements ExpandableItem, ExpandableParent {

    private List<ExpandableChildCard> children;
    /**
     * The holder from the most recent bind, kept so updateCheckedState can repaint the checkbox
     * without a rebind.
     */
    private HeaderViewHolder currentHolder;
    // checkbox states: 2 = all checked, 1 = partly checked, 0 = none checked
    private int checkedState;
    private boolean expanded;
    private CheckedChangeListener listener;

    public ExpandableHeaderCard(CheckedChangeListener listener) {
        children = new ArrayList<>();
        checkedState = 2;
        expanded = true;
        this.setSelectable(false);
        this.setDraggable(false);
        // The listener is called with no null check in both the click handler and
        // updateCheckedState, so it must not be null.
        this.listener = listener;
    }

    @Override
    public HeaderViewHolder createViewHolder(final ItemAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return new HeaderViewHolder(inflater.inflate(R.layout.gi, parent, false), adapter);
    }

    @Override
    public void bindData(final ItemAdapter adapter, HeaderViewHolder holder, int position, List payloads) {
        currentHolder = holder;

        holder.checkBox.setTag(this);
        holder.checkBox.setCheckedState(checkedState);

        holder.checkBox.setOnCheckBoxClickListener(new ThreeStatesCheckBox.OnCheckBoxClickListener() {
            @Override
            public void onCheckedStateChanged(ThreeStatesCheckBox checkBox, int state) {
                ExpandableHeaderCard header = ((ExpandableHeaderCard) checkBox.getTag());

                header.checkedState = state;
                // Any state other than 2 unchecks every child.
                header.setChildrenChecked(state == 2);

                // Reports noneChecked as true only when the new state is 0.
                listener.onCheckedChanged(state == 0);

                // A full refresh rebinds the child rows, so their checkboxes show the flags that
                // were just changed.
                adapter.notifyDataSetChanged();
            }
        });

        // The divider is hidden only when the header is the first row of the list.
        holder.divider.setVisibility(position == 0 ? View.GONE : View.VISIBLE);

    }

    public void setChildrenChecked(boolean checked) {
        for (ExpandableChildCard child : children) {
            child.setChecked(checked);
        }
    }

    /**
     * called when the checked state of any ExpandableChildCard changed
     */
    public void updateCheckedState() {
        // Starts at 2 and drops to 1 when any child is unchecked, or to 0 when none is checked.
        // With children checked, unchecked, checked the result is 1. With no children, hasChecked
        // stays false and the state becomes 0.
        boolean hasChecked = false;
        checkedState = 2;
        for (ExpandableChildCard child : children) {
            if (child.isChecked()) {
                hasChecked = true;
            } else {
                checkedState = 1;
            }
        }
        if (!hasChecked) {
            checkedState = 0;
        }

        // The listener is called on every child change, even when the combined state did not
        // change.
        listener.onCheckedChanged(!hasChecked);
        if (currentHolder != null) {
            currentHolder.checkBox.setCheckedState(checkedState);
        }
    }

    @Override
    public int getLayoutId() {
        // createViewHolder inflates R.layout.gi directly and does not use this value.
        return super.getLayoutId();
    }

    @Override
    public boolean equals(Object o) {
        return this == o;
    }

    public void addChild(ExpandableChildCard item) {
        // Does not set the child's parent or recompute checkedState, so the caller must also call
        // setParent on the child.
        children.add(item);
    }

    @Override
    public boolean isExpanded() {
        return expanded;
    }

    @Override
    public void setExpanded(boolean b) {
        expanded = b;
    }

    @Override
    public int getLevel() {
        // Level 0 marks the header as the top level of the expandable hierarchy.
        return 0;
    }

    @Override
    public List<ExpandableChildCard> getSubItems() {
        // Returns the internal list itself, not a copy.
        return children;
    }

    public interface CheckedChangeListener {
        /**
         * noneChecked is true when no child, or for a header click when state 0, is checked.
         */
        void onCheckedChanged(boolean noneChecked);
    }

    public class HeaderViewHolder extends BaseHeaderHolder {

        TextView title;
        ThreeStatesCheckBox checkBox;
        View divider;

        public HeaderViewHolder(View view, ItemAdapter adapter) {
            super(view, adapter);
            divider = view.findViewById(R.id.z0);
            title = (TextView) view.findViewById(R.id.z3);
            checkBox = (ThreeStatesCheckBox) view.findViewById(R.id.z4);
        }

        @Override
        public void addAnimators(@NonNull List<Animator> animators, int pos, boolean isScrollingUp) {
            AnimationHelper.animateIn(animators, itemView, adapter.getSpanCount(), 0.2f);
        }
    }

}
