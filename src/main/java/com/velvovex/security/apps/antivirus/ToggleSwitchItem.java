/*
 * A title-and-switch row, always visible, for SecurityProvider's security-enabled flag. Each bind
 * loads the switch from storage, and each tap inverts it and stores the result. It uses the same
 * holder type as DialogSwitchItem but saves directly instead of going through an updater.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class ToggleSwitchItem implements ListItem {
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
        return TitleSwitchItemHolder.getLayoutId();
    }

    public TitleSwitchItemHolder newViewHolder(Context context, AntivirusAdapter adapter, ViewGroup viewGroup) {
        return new TitleSwitchItemHolder(TitleSwitchItemHolder.inflate(context));
    }

    @Override
    public void bindViewHolder(final Context context, AntivirusAdapter adapter, RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof TitleSwitchItemHolder) {
            final TitleSwitchItemHolder switchItemHolder = (TitleSwitchItemHolder) viewHolder;
            switchItemHolder.title.setText(context.getResources().getString(R.string.a14));
            switchItemHolder.toggle.setChecked(SecurityProvider.isSecurityEnabled(context));
            // Alpha is set to 1 on each bind, so the row appears fully opaque whatever value the
            // holder carried.
            switchItemHolder.container.setAlpha(1);
            switchItemHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips the visible switch, and the next line saves its new state, so a tap on
                    // an unchecked row stores true.
                    switchItemHolder.toggle.setChecked(!switchItemHolder.toggle.isChecked());
                    SecurityProvider.setSecurityEnabled(context, switchItemHolder.toggle.isChecked());
                }
            });
        }
    }

    @Override
    public void release() {

    }
}
