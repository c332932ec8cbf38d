/*
 * Settings list row for the charging report. It is visible only while
 * ChargingReportConfig.isSwitchOn() is true, is built as a MenuItemHolder, and is bound with title
 * fk and an empty subtitle. A click opens ChargingReportSettingsActivity using the bind-time
 * context. release has nothing to free.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class SettingsEntryCardFactory implements ListItemDelegate {

    @Override
    public boolean isVisible() {
        return ChargingReportConfig.isSwitchOn();
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(final Context context, ViewHolderContext viewHolderContext, ViewGroup parent) {
        return createHolder(context, viewHolderContext, parent);
    }

    @Override
    public int getLayoutId() {
        return MenuItemHolder.getLayoutId();
    }

    public MenuItemHolder createHolder(final Context context, ViewHolderContext viewHolderContext, ViewGroup parent) {
        // parent and viewHolderContext are unused; inflation goes through MenuItemHolder with the
        // context only.
        return new MenuItemHolder(MenuItemHolder.inflate(context));
    }

    @Override
    public void bindViewHolder(final Context context, ViewHolderContext viewHolderContext, RecyclerView.ViewHolder holder, int position) {
        // Holders of any other type are skipped instead of cast, so they stay unbound.
        if (holder instanceof MenuItemHolder) {
            MenuItemHolder cardContentViewHolder = (MenuItemHolder) holder;
            cardContentViewHolder.titleView.setText(context.getResources().getString(R.string.fk));
            // Clearing the subtitle keeps a recycled holder from showing text left over from its
            // previous binding.
            cardContentViewHolder.subtitleView.setText(null);
            cardContentViewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(new Intent(context, ChargingReportSettingsActivity.class));
                }
            });
        }
    }

    /**
     * Empty; this delegate holds no resources.
     */
    @Override
    public void release() {
    }

}
