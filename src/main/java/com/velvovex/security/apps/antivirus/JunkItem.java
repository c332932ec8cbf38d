/*
 * A leaf row for one ignored entry, either a system package or an app-junk file path. It keeps a
 * link to its JunkGroup, set by JunkCleanActivity2, and a separate parent reference managed by the
 * adapter. Binding sets the title and icon by type and wires a delete button. Delete removes the
 * row from the adapter and from its group, then removes the matching entry from JunkCleanChecker's
 * ignore list. For app junk it also drops a group that has become empty and collapses a category
 * left with no groups.
 */
package com.velvovex.security.apps.antivirus;

import android.animation.Animator;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class JunkItem extends FlexibleItem<JunkItem.JunkItemViewHolder> implements ChildCheckable {
    /**
     * The junk type decides both what bindViewHolder displays and which ignore list the delete
     * button updates.
     */
    public static final String SYSTEM_JUNK_TYPE = "SYSTEM_JUNK";
    public static final String APK_JUNK_TYPE = "APK_JUNK";
    public static final String APP_JUNK_TYPE = "APP_JUNK";

    private String junkType;
    /**
     * Set by JunkCleanActivity2 when the tree is built; the delete handler uses it, not the
     * adapter's parent item.
     */
    private JunkGroup group;

    private String packageName;
    private String filePath;
    private ExpandableParent flexibleParent;

    public JunkItem(String junkType) {
        this.junkType = junkType;
    }

    public JunkGroup getGroup() {
        return group;
    }

    public void setGroup(JunkGroup group) {
        this.group = group;
    }

    public String getJunkType() {
        // These getters turn null into an empty string, so the switch in bindViewHolder and the
        // TextUtils comparisons never receive null.
        return junkType == null ? "" : junkType;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName == null ? "" : packageName;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath == null ? "" : filePath;
    }

    @Override
    public ExpandableParent getParentItem() {
        return flexibleParent;
    }

    @Override
    public void setParentItem(ExpandableParent flexibleParent) {
        this.flexibleParent = flexibleParent;
    }

    @Override
    public boolean equals(Object obj) {
        return this == obj;
    }

    @Override
    public int hashCode() {
        return junkType.hashCode();
    }

    @Override
    public int getLayoutRes() {
        return R.layout.hb;
    }

    @Override
    public JunkItemViewHolder createViewHolder(ItemAdapter itemAdapter, LayoutInflater inflater, ViewGroup parent) {
        return new JunkItemViewHolder(inflater.inflate(getLayoutRes(), parent, false), itemAdapter);
    }

    @Override
    public void bindViewHolder(ItemAdapter itemAdapter, JunkItemViewHolder holder, int position, List list) {
        // The item is stored as the button's tag, and the click handler reads it back. After the
        // holder is recycled and rebound, a click acts on the item currently shown.
        holder.deleteView.setTag(this);
        holder.deleteView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        JunkItem item = (JunkItem) view.getTag();
                        // The row is taken out of the adapter first and then out of the group's
                        // list, so the group's child count drops by one.
                        itemAdapter.removeItemWithDelay(item, 0, true);
                        item.getGroup().removeItem(item);

                        if (TextUtils.equals(item.getJunkType(), SYSTEM_JUNK_TYPE)) {
                            JunkCleanChecker.removeIgnoredSystemJunk(item.getPackageName());
                        } else if (TextUtils.equals(item.getJunkType(), APP_JUNK_TYPE)) {
                            // A rule holding only this item's package and file path, so the
                            // ignore-list removal concerns this entry alone.
                            IgnoreRule rule = new IgnoreRule(item.getPackageName(), null);
                            rule.addIgnoredName(item.getFilePath());
                            JunkCleanChecker.removeIgnoredAppJunk(rule);

                            // Drop the group and collapse the category once they run empty
                            if (item.getGroup().getSubItems().isEmpty()) {
                                // The category's group list is the same list its getSubItems
                                // returns, so removing the group here also lowers the count the
                                // header shows on its next bind.
                                item.getGroup().getCategory().removeGroup(item.getGroup());
                                itemAdapter.removeItemWithDelay(item.getGroup(), 0, true);

                                // An app-junk category left with no groups is marked collapsed. On
                                // its next bind JunkCategoryItem then shows the collapse container
                                // and the collapsed arrow.
                                if (item.getGroup().getCategory().getSubItems().isEmpty()) {
                                    item.getGroup().getCategory().setExpanded(false);
                                }
                            }
                        }

                        // A full refresh rebinds the category headers, so group counts and arrows
                        // reflect the removals made above.
                        itemAdapter.notifyDataSetChanged();
                    }
                }
        );

        switch (getJunkType()) {
            case SYSTEM_JUNK_TYPE:
                // The icon is loaded using the package name as the source.
                ImageLoader.createRequest(itemAdapter.getRecyclerView().getContext())
                        .load(getPackageName())
                        .into(holder.iconView);
                // The title is only set when a label is found; otherwise the recycled holder keeps
                // its previous text.
                String appName = AppLabelProvider.getInstance().getAppLabel(getPackageName());
                if (appName != null) {
                    holder.titleView.setText(appName);
                }
                break;

            case APP_JUNK_TYPE:
                String filePath = getFilePath();
                if (filePath != null) {
                    holder.titleView.setText(filePath);
                }

                break;
        }
    }

    class JunkItemViewHolder extends BaseViewHolder {
        AppCompatImageView iconView;
        TextView titleView;
        AppCompatImageView deleteView;

        public JunkItemViewHolder(View itemView, ItemAdapter itemAdapter) {
            super(itemView, itemAdapter);
            titleView = itemView.findViewById(R.id.a98);
            iconView = itemView.findViewById(R.id.a97);
            deleteView = itemView.findViewById(R.id.a_i);
        }

        @Override
        public void scrollAnimators(@NonNull List<Animator> appearanceAnimators, int position, boolean isForward) {
            AnimationHelper.addSlideInAnimator(appearanceAnimators, itemView, this.adapter.getRecyclerView(), 0.2f);
        }
    }
}
