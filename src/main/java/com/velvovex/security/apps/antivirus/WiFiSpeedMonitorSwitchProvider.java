/*
 * A settings-list row that shows and toggles the WiFi speed monitor. The row is listed only while
 * the remote module switch is on. Its holder is a SettingViewHolder created through
 * createViewHolder. Binding sets the title and subtitle and sets the switch from the stored
 * preference; tapping anywhere on the row flips that preference.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class WiFiSpeedMonitorSwitchProvider implements ListItemDelegate {

    @Override
    public RecyclerView.ViewHolder createViewHolder(Context context, ViewHolderContext viewHolderContext,
                                                    ViewGroup parent) {
        return createSwitchHolder(context, viewHolderContext, parent);
    }

    @Override
    public boolean isVisible() {
        return RemoteConfig.getBooleanValueOrDefault(false,
                new String[]{"Application", "Modules", "WiFiSpeedMonitor", "SetSwitch"});
    }

    @Override
    public int getLayoutId() {
        return SettingViewHolder.getLayoutId();
    }

    public SettingViewHolder createSwitchHolder(Context context, ViewHolderContext viewHolderContext, ViewGroup parent) {
        return new SettingViewHolder(
                SettingViewHolder.inflate12(context));
    }

    @Override
    public void release() {

    }

    @Override
    public void bindViewHolder(final Context context, final ViewHolderContext viewHolderContext, RecyclerView.ViewHolder holder,
                               int position) {
        // This cast assumes the holder came from createSwitchHolder.
        final SettingViewHolder viewHolder = (SettingViewHolder) holder;
        viewHolder.titleView.setText(context.getResources().getString(R.string.a_a));
        viewHolder.subtitleView.setText(context.getResources().getString(R.string.a__));
        viewHolder.switchView.setChecked(WifiSpeedMonitorPrefs.isMonitorOpen());
        viewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The new state is the negation of the stored preference, not of the switch view.
                // For example, a stored false gives true, which checks the switch and is saved
                // with the "SettingSwitch" argument.
                boolean isOpen = !WifiSpeedMonitorPrefs.isMonitorOpen();
                viewHolder.switchView.setChecked(isOpen);
                WifiSpeedMonitorPrefs.setMonitorOpen(isOpen, "SettingSwitch");
            }
        });
    }
}
