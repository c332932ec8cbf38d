/*
 * Defines the contract every adapter row keeps. getLayoutId doubles as the RecyclerView view type,
 * and isVisible decides whether MenuSection lists the row. createViewHolder builds the holder,
 * bindViewHolder fills any holder of that type, and release frees what the row holds.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

public interface ListItem<VH extends RecyclerView.ViewHolder> {
    @LayoutRes
    int getLayoutId();

    boolean isVisible();

    VH createViewHolder(Context context, AntivirusAdapter adapter, ViewGroup parent);

    void bindViewHolder(Context context, AntivirusAdapter adapter, RecyclerView.ViewHolder holder, int position);

    void release();
}
