/*
 * Visible menu row whose title comes from R.string.a0a and whose tap opens PushSettingsActivity.
 * It shares MenuItemHolder's layout id, so the adapter may create its holder through another item
 * with that id; bindViewHolder therefore sets every view it uses on whatever holder it is given.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class FeedbackItem implements ListItem {

    @Override
    public RecyclerView.ViewHolder createViewHolder(Context context, AntivirusAdapter adapter, ViewGroup parent) {
        return newMenuHolder(context, adapter, parent);
    }

    @Override
    public boolean isVisible() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return MenuItemHolder.getLayoutId();
    }

    public MenuItemHolder newMenuHolder(Context context, AntivirusAdapter adapter, ViewGroup parent) {
        return new MenuItemHolder(MenuItemHolder.inflate(context));
    }

    @Override
    public void bindViewHolder(final Context context, AntivirusAdapter adapter, RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MenuItemHolder) {
            MenuItemHolder itemHolder = (MenuItemHolder) holder;
            itemHolder.titleView.setText(context.getResources().getString(R.string.a0a));
            // Cleared on each bind, because the holder may be reused from a row that had a
            // subtitle.
            itemHolder.subtitleView.setText("");
            itemHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Uses the context captured at bind time; no intent flags are added.
                    Intent intent = new Intent(context, PushSettingsActivity.class);
                    context.startActivity(intent);
                }
            });
        }
    }

    @Override
    public void release() {
    }
}
