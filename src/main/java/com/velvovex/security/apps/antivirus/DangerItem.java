package com.velvovex.security.apps.antivirus;

import android.support.v7.widget.RecyclerView;

/**
 * An issue card of the security result list: whether it shows, its row, and turning on the
 * feature that resolves it.
 */
public interface DangerItem {

    interface CardActionCallback extends com.velvovex.security.apps.antivirus.CardActionCallback {
    }

    interface CardEnableCallback extends com.velvovex.security.apps.antivirus.CardEnableCallback {
    }

    int getType();

    String getName();

    boolean isVisible(BaseActivity context);

    void onShown(BaseActivity context);

    boolean isIgnorable();

    int getLayoutRes();

    RecyclerView.ViewHolder createViewHolder(BaseActivity context);

    void bindViewHolder(BaseActivity context, RecyclerView.ViewHolder holder, int position, CardActionCallback callback);

    void enable(BaseActivity context, CardEnableCallback callback);

    void release();
}
