package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * A row of a settings list: whether it shows, and how its holder is made and filled.
 */
public interface ListItemDelegate {
    int getLayoutId();

    boolean isVisible();

    default boolean isEnabled() {
        return true;
    }

    RecyclerView.ViewHolder createViewHolder(Context context, ViewHolderContext viewHolderContext, ViewGroup parent);

    void bindViewHolder(Context context, ViewHolderContext viewHolderContext, RecyclerView.ViewHolder holder, int position);

    void release();
}
