package com.velvovex.security.apps.antivirus;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * The view holder of an expandable item: a click on the row expands or collapses its group.
 */
public class BaseHeaderHolder extends BaseViewHolder {

    public BaseHeaderHolder(View itemView, ItemAdapter adapter) {
        super(itemView, adapter);
    }

    public BaseHeaderHolder(View itemView, ItemAdapter adapter, boolean stickyHeader) {
        super(itemView, adapter, stickyHeader);
    }

    @Override
    public void onClick(View view) {
        int position = getAdapterPosition();
        if (position != RecyclerView.NO_POSITION && adapter.getItem(position) instanceof ExpandableItem && isExpandable()) {
            if (adapter.isExpanded(position)) {
                collapseView(position);
            } else {
                expandView(position);
            }
        }
        super.onClick(view);
    }

    /**
     * Whether a click on the row expands and collapses its group.
     */
    protected boolean isExpandable() {
        return true;
    }

    protected void expandView(int position) {
        adapter.expand(position);
    }

    protected void collapseView(int position) {
        adapter.collapse(position);
    }
}
