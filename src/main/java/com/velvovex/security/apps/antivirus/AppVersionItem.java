/*
 * Menu row that shows a fixed text title in a MenuItemHolder, with an empty subtitle and a
 * non-clickable root. isVisible returns false, so MenuSection.getItems leaves it out and
 * AntivirusAdapter never shows it while that holds.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

public class AppVersionItem implements ListItem {

    @Override
    public RecyclerView.ViewHolder createViewHolder(Context context, AntivirusAdapter adapter, ViewGroup parent) {
        return newMenuHolder(context, adapter, parent);
    }

    @Override
    public boolean isVisible() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return MenuItemHolder.getLayoutId();
    }

    public MenuItemHolder newMenuHolder(Context context, AntivirusAdapter adapter, ViewGroup parent) {
        return new MenuItemHolder(MenuItemHolder.inflate(context));
    }

    @Override
    public void bindViewHolder(Context context, AntivirusAdapter adapter, RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MenuItemHolder) {
            MenuItemHolder itemHolder = (MenuItemHolder) holder;
            itemHolder.titleView.setText("App: HEAD_47eaad4_modified");
            // Cleared on each bind, because the holder may be reused from a row that had a
            // subtitle.
            itemHolder.subtitleView.setText("");
            // Turns off clicks that a reused holder could still have from a row that set a click
            // listener.
            itemHolder.rootLayout.setClickable(false);
        }
    }

    @Override
    public void release() {
    }
}
