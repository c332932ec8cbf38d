/*
 * A section header in the flexible list that holds SettingItem children and an expanded flag that
 * starts true. Its key selects one of two header setups in bindViewHolder. The date category shows
 * an expand icon and takes touches normally. The blacklist category hides the icon, shows a
 * divider and installs a listener that consumes every touch. After an expand or collapse that
 * takes effect, the view holder rebinds the header so the icon follows the new state.
 */
package com.velvovex.security.apps.antivirus;

import android.animation.Animator;
import android.support.v7.widget.AppCompatImageView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class CategoryItem extends BaseFlexibleItem<CategoryItem.CategoryViewHolder> implements ExpandableItem, ExpandableParent {

    /**
     * The live list returned by getSubItems. addChild and removeChild change it directly, which is
     * how BlacklistFragment drops an unblocked row.
     */
    private List<SettingItem> subItems = new ArrayList<>();
    private boolean expanded = true;

    public static final String DATE_CATEGORY = "CATEGORY_DATE";
    public static final String BLACKLIST_CATEGORY = "CATEGORY_BLACKLIST";

    /**
     * Compared against the two constants in bindViewHolder; any other key leaves the title, icon
     * visibility and divider as they were.
     */
    private String categoryKey;

    public CategoryItem(String categoryKey) {
        this.categoryKey = categoryKey;
    }

    public void addChild(SettingItem item) {
        subItems.add(item);
    }

    public void removeChild(SettingItem item) {
        subItems.remove(item);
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
    public List<SettingItem> getSubItems() {
        return subItems;
    }

    /**
     * Equality is by identity while hashCode uses the key, so two categories with the same key
     * hash alike but are not equal.
     */
    @Override
    public boolean equals(Object o) {
        return this == o;
    }

    @Override
    public int hashCode() {
        return categoryKey.hashCode();
    }

    @Override
    public int getLayoutRes() {
        return R.layout.g5;
    }

    @Override
    public CategoryViewHolder createViewHolder(RecyclerAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return new CategoryViewHolder(inflater.inflate(getLayoutRes(), parent, false), adapter);
    }

    @Override
    public void bindViewHolder(final RecyclerAdapter adapter, CategoryViewHolder holder, int position, List payloads) {
        // The icon comes from the expanded flag on every bind, before the key-specific setup.
        holder.iconView.setImageResource(isExpanded() ? R.drawable.i8 : R.drawable.i9);
        switch (categoryKey) {
            case DATE_CATEGORY:
                holder.titleView.setText(AppContext.getAppContext().getString(R.string.ee));
                holder.iconView.setVisibility(View.VISIBLE);
                holder.dividerView.setVisibility(View.GONE);
                // Clearing the listener matters because a holder may be recycled from the
                // blacklist header, which installs a listener that consumes touches.
                holder.touchArea.setOnTouchListener(null);
                break;
            case BLACKLIST_CATEGORY:
                holder.titleView.setText(AppContext.getAppContext().getString(R.string.e0));
                holder.iconView.setVisibility(View.GONE);
                holder.dividerView.setVisibility(View.VISIBLE);
                // swallow touches so the blacklist header cannot be collapsed
                holder.touchArea.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return true;
                    }
                });
                break;
        }
    }

    class CategoryViewHolder extends BaseHeaderHolder {
        View touchArea;
        TextView titleView;
        AppCompatImageView iconView;
        View dividerView;

        public CategoryViewHolder(View view, RecyclerAdapter adapter) {
            super(view, adapter, true);
            touchArea = view.findViewById(R.id.a7b);
            iconView = (AppCompatImageView) view.findViewById(R.id.a7d);
            titleView = (TextView) view.findViewById(R.id.a7c);
            dividerView = view.findViewById(R.id.a68);
        }

        /**
         * Left empty so the header gets no item animators.
         */
        @Override
        public void addAnimators(@NonNullParam List<Animator> animators, int direction, boolean first) {
        }

        @Override
        protected void expandView(int position) {
            // After the base expand, the header is notified with a payload only if the adapter
            // reports it expanded, so the icon updates.
            super.expandView(position);
            if (adapter.isExpanded(position)) {
                adapter.notifyItemChanged(position, true);
            }
        }

        @Override
        protected void collapseView(int position) {
            // Mirrors expandView: the header is refreshed only when the adapter reports the
            // collapse took effect.
            super.collapseView(position);
            if (!adapter.isExpanded(position)) {
                adapter.notifyItemChanged(position, true);
            }
        }
    }
}
