/*
 * A list row whose switch reflects SecurityProvider's protection flag. Each bind loads the switch
 * from storage. Each tap flips the switch and writes its new checked state back, so storage
 * follows the switch. It holds no state, so release does nothing.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class SwitchPrefItem implements ListItem {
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
        return SwitchItemHolder.getLayoutId();
    }

    public SwitchItemHolder newViewHolder(Context context, AntivirusAdapter adapter, ViewGroup viewGroup) {
        return new SwitchItemHolder(SwitchItemHolder.inflate(context));
    }

    @Override
    public void bindViewHolder(final Context context, AntivirusAdapter adapter, RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof SwitchItemHolder) {
            final SwitchItemHolder switchItemHolder = (SwitchItemHolder) viewHolder;
            switchItemHolder.titleView.setText(context.getResources().getString(R.string.a0r));
            switchItemHolder.subtitleView.setText(context.getString(R.string.a0s));
            // Seeded from storage on each bind, so a reused holder starts from the stored value
            // rather than its previous state.
            switchItemHolder.switchView.setChecked(SecurityProvider.isProtectionEnabled(context));
            switchItemHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The switch is toggled first, and then whatever it now shows is persisted. A
                    // checked switch becomes unchecked, and false is saved.
                    switchItemHolder.switchView.setChecked(!switchItemHolder.switchView.isChecked());
                    SecurityProvider.setProtectionEnabled(context, switchItemHolder.switchView.isChecked());
                }
            });
        }
    }

    @Override
    public void release() {

    }
}
