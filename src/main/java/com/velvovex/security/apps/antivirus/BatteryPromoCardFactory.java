package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Settings row that promotes the battery saver and opens its scan.
 */
public class BatteryPromoCardFactory implements ListItem {

    @Override
    public int getLayoutId() {
        return MenuItemHolder.getLayoutId();
    }

    @Override
    public boolean isVisible() {
        return true;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(Context context, AntivirusAdapter adapter, ViewGroup parent) {
        return new MenuItemHolder(MenuItemHolder.inflate(context));
    }

    @Override
    public void bindViewHolder(final Context context, AntivirusAdapter adapter, RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MenuItemHolder) {
            MenuItemHolder viewHolder = (MenuItemHolder) holder;
            viewHolder.titleView.setText(context.getString(R.string.dz));
            viewHolder.subtitleView.setText(context.getString(R.string.ty));
            viewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(new Intent(context, BatteryScanActivity.class));
                }
            });
        }
    }

    @Override
    public void release() {
    }
}
