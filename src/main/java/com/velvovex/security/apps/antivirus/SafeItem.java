package com.velvovex.security.apps.antivirus;

import android.support.v7.widget.RecyclerView;

/**
 * A row of the security result's "safe" list: its name, layout and holder.
 */
public interface SafeItem {
    String getName();

    int getLayoutRes();

    RecyclerView.ViewHolder createViewHolder(BaseActivity context);

    void bindViewHolder(BaseActivity context, RecyclerView.ViewHolder holder, int position);
}
