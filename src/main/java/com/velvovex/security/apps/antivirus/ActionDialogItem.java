/*
 * A list row for the antivirus adapter that always reports itself visible and uses the menu-item
 * layout with an empty subtitle. On tap it builds a VirusDatabaseUpdater on the hosting activity
 * and asks it to check for updates. The updater is kept in a field so that release can dismiss its
 * dialogs when the row is torn down.
 */
package com.velvovex.security.apps.antivirus;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class ActionDialogItem implements ListItem {
    /**
     * Holds the updater from the most recent tap. Each tap replaces it, so release only reaches
     * the latest one.
     */
    private VirusDatabaseUpdater dialog;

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
            menuItemHolder.titleView.setText(context.getResources().getString(R.string.a1b));
            menuItemHolder.subtitleView.setText("");
            menuItemHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The bind context is cast to Activity, so binding this row with a
                    // non-activity context throws ClassCastException on the first tap.
                    dialog = new VirusDatabaseUpdater((Activity) context);
                    dialog.checkForUpdates();
                }
            });
        }
    }

    @Override
    public void release() {
        // The null check makes release a no-op when the row was never tapped. Clearing the field
        // makes a repeated release call do nothing.
        if (dialog != null) {
            dialog.dismissDialogs();
            dialog = null;
        }
    }
}
