/*
 * Represents an expandable group header in the battery detail list. It holds AppUsageItem children
 * and a three-state check box that mirrors their checked states. A click on the group check box
 * pushes the new state down to every child, asks the activity to refresh its optimize button and
 * redraws the whole adapter. In the other direction, children call updateCheckState to recompute
 * the group state from their own. The holder last bound is kept so that recomputation can update
 * the visible check box directly.
 */
package com.velvovex.security.apps.antivirus;

import android.animation.Animator;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridazo.test.view.ThreeStatesCheckBox;

import java.util.ArrayList;
import java.util.List;

public class AppGroupItem extends FlexibleItem implements ExpandableItem, ExpandableParent {

    /**
     * The activity supplies the title strings and is the callback told to refresh its optimize
     * button.
     */
    private BatteryDetailActivity listener;
    public static final int TYPE_FIRST = 1;
    public static final int TYPE_SECOND = 2;
    /**
     * Null until the first bind, and after that the most recently bound holder. updateCheckState
     * writes through it.
     */
    private GroupHolder holder;
    private List<AppUsageItem> children = new ArrayList<>();
    /**
     * Only chooses between the two icons in bindHolder. It is separate from checkState.
     */
    private boolean checked = false;
    private int type;
    /**
     * Check box state: 0 when no child is checked, 1 when some are, 2 when all are.
     */
    private int checkState;

    @Override
    public void bindViewHolder(RecyclerAdapter adapter, RecyclerView.ViewHolder holder, int position, List payloads) {
        bindHolder(adapter, (GroupHolder) holder, position, payloads);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(RecyclerAdapter adapter, LayoutInflater layoutInflater, ViewGroup parent) {
        return newHolder(adapter, layoutInflater, parent);
    }

    public AppGroupItem(BatteryDetailActivity listener, int type, boolean checked) {
        this.listener = listener;
        this.type = type;
        // TYPE_FIRST groups start fully checked, matching AppUsageItem, whose constructor checks
        // rows of that type. Every other type starts unchecked.
        checkState = (type == TYPE_FIRST) ? 2 : 0;
        setSelectable(false);
        setChecked(checked);
    }

    public GroupHolder newHolder(RecyclerAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return new GroupHolder(inflater.inflate(getLayoutId(), parent, false), adapter);
    }

    public void bindHolder(RecyclerAdapter adapter, final GroupHolder holder, final int position, List payloads) {
        this.holder = holder;
        switch (type) {
            case TYPE_FIRST:
                holder.title.setText(listener.getResources().getString(R.string.df));
                holder.typeIcon.setImageResource(R.drawable.bc);
                break;
            case TYPE_SECOND:
                holder.title.setText(listener.getResources().getString(R.string.vu));
                holder.typeIcon.setImageResource(R.drawable.bf);
                break;
        }
        holder.icon.setImageResource(isChecked() ? R.drawable.i8 : R.drawable.i9);
        // The listener reads the owning item back from this tag.
        holder.checkBox.setTag(AppGroupItem.this);
        holder.checkBox.setCheckedState(checkState);
        holder.checkBox.setOnCheckBoxClickListener(new ThreeStatesCheckBox.OnCheckBoxClickListener() {
            @Override
            public void onCheckedStateChanged(ThreeStatesCheckBox checkBox, int checkState) {
                AppGroupItem item = (AppGroupItem) checkBox.getTag();
                item.checkState = checkState;
                // A new state of 2 checks every child, and any other state unchecks all of them.
                item.setChildrenChecked(checkState == 2);
                listener.updateOptimizeButton();
                // A full data set refresh makes every child row rebind with its new checked state.
                adapter.notifyDataSetChanged();
                Analytics.logEvent("Battery_DetailPage_Checkbox_Clicked");
            }
        });
        // A count of exactly one uses its own string, and any other count, including 0, is
        // formatted into the dt string.
        holder.countText.setText(getChildCount() == 1 ? listener.getString(R.string.sm) : listener.getString(R.string.dt, getChildCount()));
        holder.divider.setVisibility(View.GONE);
        // Only a header bound at adapter position 0 shows its container. At any other position it
        // is hidden.
        holder.itemContainer.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
    }

    public int getType() {
        return type;
    }

    public int getChildCount() {
        return children == null ? 0 : children.size();
    }

    public void setChildrenChecked(boolean checked) {
        for (AppUsageItem item : children) {
            item.setChecked(checked);
        }
    }

    /**
     * Derives the group check box state from the children: 2 when all are checked,
     * 0 when none is checked, 1 otherwise.
     */
    public void updateCheckState() {
        boolean hasChecked = false;
        boolean hasUnchecked = false;
        for (AppUsageItem item : children) {
            if (item.isChecked()) {
                hasChecked = true;
            } else {
                hasUnchecked = true;
            }
        }
        // Example: children checked, unchecked, checked set both flags, so the state becomes 1.
        // With no children both flags stay false, which also gives 1.
        if (hasChecked && !hasUnchecked) {
            checkState = 2;
        } else if (!hasChecked & hasUnchecked) {
            checkState = 0;
        } else {
            checkState = 1;
        }
        // Before any bind only the field changes, and bindHolder applies it to the check box
        // later.
        if (holder != null) {
            holder.checkBox.setCheckedState(checkState);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.dd;
    }

    public void addChild(AppUsageItem applicationProcessItem) {
        // Only appends the child. The child's parent link, which AppUsageItem.notifyParent needs,
        // is set separately through setParent.
        children.add(applicationProcessItem);
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public int getLevel() {
        return 0;
    }

    public List<AppUsageItem> getChildren() {
        return children;
    }

    @Override
    public List getSubItems() {
        return children;
    }

    @Override
    public boolean equals(Object o) {
        // Equality depends on type alone, so two groups of the same type are equal even when their
        // children differ.
        return this == o || (o instanceof AppGroupItem && ((AppGroupItem) o).getType() == type);
    }

    /**
     * Looks up the header's views once per inflated layout and handles expanding and collapsing.
     */
    public class GroupHolder extends BaseHeaderHolder {
        View itemContainer;
        TextView title;
        ImageView icon;
        ThreeStatesCheckBox checkBox;
        TextView countText;
        View divider;
        ImageView typeIcon;

        public GroupHolder(View itemView, RecyclerAdapter adapter) {
            super(itemView, adapter);
            itemContainer = itemView.findViewById(R.id.z0);
            title = (TextView) itemView.findViewById(R.id.z3);
            icon = (ImageView) itemView.findViewById(R.id.z2);
            checkBox = (ThreeStatesCheckBox) itemView.findViewById(R.id.z4);
            countText = (TextView) itemView.findViewById(R.id.z7);
            divider = itemView.findViewById(R.id.z5);
            typeIcon = (ImageView) itemView.findViewById(R.id.z6);
        }

        @Override
        protected boolean isExpandable() {
            return true;
        }

        @Override
        protected void expandView(int position) {
            super.expandView(position);
            // After super.expandView, the row is notified with payload true only if the adapter
            // does not yet report the position as expanded.
            if (!this.adapter.isExpanded(position)) {
                this.adapter.notifyItemChanged(position, true);
            }
        }

        @Override
        protected void collapseView(int position) {
            super.collapseView(position);
            // Mirrors expandView: the row is notified only if the adapter still reports the
            // position as expanded after super.collapseView.
            if (this.adapter.isExpanded(position)) {
                this.adapter.notifyItemChanged(position, true);
            }
        }


        @Override
        public void addAnimators(@NonNull List<Animator> animators, int position, boolean isForward) {
            AnimationHelper.addSlideInAnimator(animators, itemView, this.adapter.getRecyclerView(), 0.2f);
        }
    }
}
