/*
 * The header row for one junk category in the expandable ignore list. It owns the JunkGroup
 * children that the adapter reads through getSubItems, plus an expanded flag that starts true.
 * Binding turns that flag into the arrow icon and the visibility of the collapse container, shows
 * the group count, hides the divider on the first row, and picks the title and icon by category
 * type. The view holder asks the adapter to rebind the row after each expand or collapse so those
 * visuals follow the new state.
 */
package com.velvovex.security.apps.antivirus;

import android.animation.Animator;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatImageView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class JunkCategoryItem extends FlexibleItem<JunkCategoryItem.JunkCategoryViewHolder>
        implements ExpandableItem, ExpandableParent {

    /**
     * bindViewHolder switches on these four values. A type string outside them matches no case, so
     * the title and icon keep whatever the holder already showed.
     */
    public static final String CATEGORY_SYSTEM_JUNK_TYPE = "CATEGORY_SYSTEM_JUNK";
    public static final String CATEGORY_RESIDUAL_JUNK_TYPE = "CATEGORY_RESIDUAL_JUNK";
    public static final String CATEGORY_APP_JUNK_TYPE = "CATEGORY_APP_JUNK";
    public static final String CATEGORY_AD_JUNK_TYPE = "CATEGORY_AD_JUNK";

    private String categoryType;
    /**
     * getSubItems returns this list itself, so addGroup and removeGroup directly change the
     * children the adapter sees.
     */
    private List<JunkGroup> groups = new ArrayList<>();
    /**
     * Starts true, which matches the adapter's expandItemsAtStartUp in JunkCleanActivity2, so
     * every category opens expanded.
     */
    private boolean expanded = true;

    public JunkCategoryItem(String categoryType) {
        this.categoryType = categoryType;
    }

    public void addGroup(JunkGroup group) {
        this.groups.add(group);
    }

    public int getGroupCount() {
        return groups.size();
    }

    public void removeGroup(JunkGroup group) {
        this.groups.remove(group);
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
    public int getExpansionLevel() {
        // Categories are the top level of the tree, so their expansion level is 0.
        return 0;
    }

    @Override
    public List<JunkGroup> getSubItems() {
        return groups;
    }

    @Override
    public boolean equals(Object obj) {
        // Equality is by identity, while hashCode is derived from the type. Two categories of the
        // same type hash alike but never compare equal, which still meets the equals/hashCode
        // contract.
        return this == obj;
    }

    @Override
    public int hashCode() {
        return categoryType.hashCode();
    }

    @Override
    public int getLayoutRes() {
        return R.layout.gv;
    }

    @Override
    public JunkCategoryViewHolder createViewHolder(ItemAdapter itemAdapter, LayoutInflater inflater, ViewGroup parent) {
        return new JunkCategoryViewHolder(inflater.inflate(getLayoutRes(), parent, false), itemAdapter);
    }

    @Override
    public void bindViewHolder(ItemAdapter itemAdapter, JunkCategoryViewHolder holder, int position, List list) {
        // The collapse container is the inverse of expansion: it is hidden while expanded and
        // shown while collapsed, for example once JunkItem collapses a category that has run out
        // of groups.
        holder.arrowView.setImageResource(isExpanded() ? R.drawable.i8 : R.drawable.i9);
        holder.collapseContainer.setVisibility(isExpanded() ? View.GONE : View.VISIBLE);
        // One string resource is used when there is exactly one group and another otherwise. Both
        // are formatted with the group count, so three groups produce the second string filled
        // with 3.
        holder.countView.setText(MainApplication.getAppContext().getString(
                groups.size() == 1 ? R.string.or : R.string.os, groups.size()));
        // The first row in the list has no divider above it; every later header shows one.
        holder.dividerView.setVisibility(position == 0 ? View.GONE : View.VISIBLE);

        switch (categoryType) {
            case CATEGORY_SYSTEM_JUNK_TYPE:
                holder.titleView.setText(MainApplication.getAppContext().getString(R.string.a4a));
                holder.iconView.setImageResource(R.drawable.ik);
                break;

            case CATEGORY_RESIDUAL_JUNK_TYPE:
                holder.titleView.setText(MainApplication.getAppContext().getString(R.string.bt));
                holder.iconView.setImageResource(R.drawable.ij);
                break;

            case CATEGORY_APP_JUNK_TYPE:
                holder.titleView.setText(MainApplication.getAppContext().getString(R.string.bs));
                holder.iconView.setImageResource(R.drawable.ih);
                break;

            case CATEGORY_AD_JUNK_TYPE:
                holder.titleView.setText(MainApplication.getAppContext().getString(R.string.st));
                holder.iconView.setImageResource(R.drawable.id);
                break;
        }
    }

    class JunkCategoryViewHolder extends BaseHeaderHolder {
        AppCompatImageView iconView;
        TextView countView;
        AppCompatImageView arrowView;
        View collapseContainer;
        TextView titleView;
        View dividerView;

        public JunkCategoryViewHolder(View itemView, ItemAdapter itemAdapter) {
            super(itemView, itemAdapter, true);
            iconView = itemView.findViewById(R.id.a9d);
            countView = itemView.findViewById(R.id.a9e);
            arrowView = itemView.findViewById(R.id.a7d);
            collapseContainer = itemView.findViewById(R.id.a9c);
            titleView = itemView.findViewById(R.id.a7c);
            dividerView = itemView.findViewById(R.id.a68);
        }

        @Override
        public void scrollAnimators(@NonNull List<Animator> appearanceAnimators, int position, boolean isForward) {
            // Adds a slide-in animation for this row when it appears during scrolling.
            AnimationHelper.addSlideInAnimator(appearanceAnimators, itemView, this.adapter.getRecyclerView(), 0.2f);
        }

        @Override
        protected void expandView(int position) {
            // After the base class toggles the state, a change is posted with a payload only if
            // the adapter now reports the row as expanded. That makes bindViewHolder run again,
            // refreshing the arrow and the collapse container.
            super.expandView(position);
            if (this.adapter.isExpanded(position)) {
                this.adapter.notifyItemChanged(position, true);
            }
        }

        @Override
        protected void collapseView(int position) {
            // This mirrors expandView: the row is rebound only when the adapter really reports it
            // collapsed, so the arrow and the container follow the new state.
            super.collapseView(position);
            if (!this.adapter.isExpanded(position)) {
                this.adapter.notifyItemChanged(position, true);
            }
        }
    }
}
