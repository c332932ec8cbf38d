package com.velvovex.security.apps.antivirus;

import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * One app or rule in a junk category of the ignore list, with its ignored items below it.
 */
public class JunkGroup extends FlexibleItem<JunkGroup.JunkGroupViewHolder>
        implements ExpandableItem, ExpandableParent, ChildCheckable {

    private final String categoryType;
    private final List<JunkItem> items = new ArrayList<>();
    private JunkCategoryItem category;
    private ExpandableParent parentItem;
    private String name;
    private String packageName;
    private boolean expanded = true;

    public JunkGroup(String categoryType) {
        this.categoryType = categoryType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public JunkCategoryItem getCategory() {
        return category;
    }

    public void setCategory(JunkCategoryItem category) {
        this.category = category;
    }

    public void addItem(JunkItem item) {
        items.add(item);
    }

    public void removeItem(JunkItem item) {
        items.remove(item);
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
        return 1;
    }

    @Override
    public List<JunkItem> getSubItems() {
        return items;
    }

    @Override
    public ExpandableParent getParentItem() {
        return parentItem;
    }

    @Override
    public void setParentItem(ExpandableParent parentItem) {
        this.parentItem = parentItem;
    }

    @Override
    public boolean equals(Object obj) {
        return this == obj;
    }

    @Override
    public int hashCode() {
        return categoryType.hashCode();
    }

    @Override
    public int getLayoutRes() {
        return R.layout.junk_group_item;
    }

    @Override
    public JunkGroupViewHolder createViewHolder(ItemAdapter itemAdapter, LayoutInflater inflater, ViewGroup parent) {
        return new JunkGroupViewHolder(inflater.inflate(getLayoutRes(), parent, false), itemAdapter);
    }

    @Override
    public void bindViewHolder(ItemAdapter itemAdapter, JunkGroupViewHolder holder, int position, List list) {
        // The system-junk group stands for the whole category and shows no title of its own.
        if (!TextUtils.isEmpty(name)) {
            holder.titleView.setText(name);
        } else if (!TextUtils.isEmpty(packageName)) {
            holder.titleView.setText(AppLabelProvider.getInstance().getAppLabel(packageName));
        }
        holder.itemView.setVisibility(TextUtils.isEmpty(name) && TextUtils.isEmpty(packageName) ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(packageName)) {
            ImageLoader.createRequest(itemAdapter.getRecyclerView().getContext())
                    .load(packageName)
                    .into(holder.iconView);
        } else {
            GlideRegistry.clear(holder.iconView);
        }
    }

    class JunkGroupViewHolder extends BaseHeaderHolder {
        AppCompatImageView iconView;
        TextView titleView;

        public JunkGroupViewHolder(View itemView, ItemAdapter itemAdapter) {
            super(itemView, itemAdapter, true);
            iconView = itemView.findViewById(R.id.junk_group_icon);
            titleView = itemView.findViewById(R.id.junk_group_title);
        }
    }
}
