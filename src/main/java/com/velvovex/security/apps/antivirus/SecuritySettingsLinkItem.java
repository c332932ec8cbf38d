/*
 * A menu-style list row that is always visible and shows a fixed title with an empty subtitle.
 * Tapping it opens SecuritySettingsActivity. It holds no state, so release does nothing.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class SecuritySettingsLinkItem implements ListItem {
    @Override
    public RecyclerView.ViewHolder createViewHolder(Context context, AntivirusAdapter adapter, ViewGroup viewGroup) {
        return newViewHolder(context, adapter, viewGroup);
    }

    @Override
    public boolean isVisible() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return MenuItemHolder.getLayoutId();
    }

    public MenuItemHolder newViewHolder(Context context, AntivirusAdapter adapter, ViewGroup viewGroup) {
        return new MenuItemHolder(MenuItemHolder.inflate(context));
    }

    @Override
    public void bindViewHolder(final Context context, AntivirusAdapter adapter, RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof MenuItemHolder) {
            final MenuItemHolder menuItemHolder = (MenuItemHolder) viewHolder;
            menuItemHolder.titleView.setText(context.getResources().getString(R.string.nx));
            // The subtitle is cleared on every bind, so a reused holder keeps no text from an
            // earlier binding.
            menuItemHolder.subtitleView.setText("");
            menuItemHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The start uses the bind context without FLAG_ACTIVITY_NEW_TASK, so that
                    // context needs to be an activity for the launch to succeed.
                    context.startActivity(new Intent(context, SecuritySettingsActivity.class));
                }
            });
        }
    }

    @Override
    public void release() {

    }
}
