/*
 * A switch row that turns the residual-junk setting on and off, and it is always visible. Each
 * bind copies the stored value into the switch. Tapping the row flips the switch, persists the new
 * state through SettingsProvider and logs an analytics event when the setting is turned off.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class AppUninstalledSettingItem implements ListItem {

    @Override
    public boolean isVisible() {
        return true;
    }

    public boolean hasSwitch() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return SettingViewHolder.getLayoutId();
    }

    public SettingViewHolder createSettingViewHolder(Context context, AntivirusAdapter adapter, ViewGroup parent) {
        return new SettingViewHolder(SettingViewHolder.inflate12(context));
    }

    @Override
    public void bindViewHolder(final Context context, AntivirusAdapter adapter, RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SettingViewHolder) {
            final SettingViewHolder viewHolder = ((SettingViewHolder) holder);

            viewHolder.titleView.setText(context.getResources().getString(R.string.a0f));
            viewHolder.subtitleView.setText(context.getResources().getString(R.string.zf));
            // The persisted value is reloaded on each bind, so recycled SettingViewHolders match
            // the current setting rather than the row that used them before.
            viewHolder.switchView.setChecked(SettingsProvider.isResidualJunkOpened(context));
            viewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The switch is flipped first and the saved value is read back from it, which
                    // keeps the UI and storage equal after every tap. For example, unchecked
                    // becomes checked, true is saved, and no event is logged.
                    viewHolder.switchView.setChecked(!viewHolder.switchView.isChecked());
                    SettingsProvider.setResidualJunkSwitch(context, viewHolder.switchView.isChecked());
                    // Analytics only records the disable transition.
                    if (!viewHolder.switchView.isChecked()) {
                        Analytics.logEvent("App_Uninstalled_Setting_Closed");
                    }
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
        return createSettingViewHolder(context, adapter, parent);
    }
}
