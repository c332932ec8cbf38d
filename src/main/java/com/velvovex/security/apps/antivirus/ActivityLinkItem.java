/*
 * A menu row for the antivirus list that is always visible and has no switch. It reuses the
 * MenuItemHolder layout, fills in the title and clears the subtitle when bound, and opens
 * JunkCleanActivity2 when tapped.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class ActivityLinkItem implements ListItem {

    @Override
    public boolean isVisible() {
        return true;
    }

    public boolean hasSwitch() {
        return false;
    }

    @Override
    public int getLayoutId() {
        // Shares recycled holders with every other item that uses MenuItemHolder.
        return MenuItemHolder.getLayoutId();
    }

    public MenuItemHolder createLinkViewHolder(Context context, AntivirusAdapter adapter, ViewGroup parent) {
        return new MenuItemHolder(MenuItemHolder.inflate(context));
    }

    @Override
    public void bindViewHolder(final Context context, AntivirusAdapter adapter, RecyclerView.ViewHolder holder, int position) {
        // Holders of any other type are left untouched, so a mismatched layout id does nothing
        // here instead of throwing a ClassCastException.
        if (holder instanceof MenuItemHolder) {
            MenuItemHolder viewHolder = ((MenuItemHolder) holder);
            viewHolder.titleView.setText(context.getResources().getString(R.string.nx));
            // The subtitle is cleared explicitly because the holder may be recycled from another
            // menu row that showed a subtitle.
            viewHolder.subtitleView.setText("");

            viewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The activity is started with the bind-time context that the listener
                    // captured.
                    Intent jumpIntent = new Intent(context, JunkCleanActivity2.class);
                    context.startActivity(jumpIntent);
                }
            });
        }
    }

    @Override
    public void release() {
        // Ignored
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(Context context, AntivirusAdapter adapter, ViewGroup parent) {
        // The adapter-facing factory delegates to the typed factory, so both produce the same kind
        // of holder.
        return createLinkViewHolder(context, adapter, parent);
    }
}
