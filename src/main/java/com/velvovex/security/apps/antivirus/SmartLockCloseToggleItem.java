/*
 * Supplies a settings row whose switch turns the smart locker on or off, shown under the same
 * four-flag condition as the smart charging row. Binding copies the stored state into the switch.
 * A tap flips the switch, logs an event when it turns off, and saves the new state. Unlike the
 * smart charging row, it does not ask the adapter to rebind.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class SmartLockCloseToggleItem implements ListItem {
    @Override
    public RecyclerView.ViewHolder createViewHolder(Context context, AntivirusAdapter adapter, ViewGroup parent) {
        return createHolder(context, adapter, parent);
    }

    @Override
    public boolean isVisible() {
        return SmartLockerPrefs.isForceStateOpen() || SmartLockerPrefs.isUpgradedFromOldLocker()
                || SettingsProvider.wasSmartChargingOpenedBefore(MainApplication.getAppContext())
                || SettingsProvider.wasSmartLockerOpenedBefore(MainApplication.getAppContext());
    }

    @Override
    public int getLayoutId() {
        return TitleSwitchItemHolder.getLayoutId();
    }

    public TitleSwitchItemHolder createHolder(Context context, AntivirusAdapter adapter, ViewGroup parent) {
        return new TitleSwitchItemHolder(TitleSwitchItemHolder.inflate(context));
    }

    @Override
    public void bindViewHolder(final Context context, AntivirusAdapter adapter, RecyclerView.ViewHolder holder, int position) {
        // Holders of any other type are ignored, so this item binds only the TitleSwitchItemHolder
        // that createHolder builds.
        if (holder instanceof TitleSwitchItemHolder) {
            final TitleSwitchItemHolder holder2 = (TitleSwitchItemHolder) holder;
            holder2.title.setText(context.getResources().getString(R.string.a1j));
            holder2.toggle.setChecked(SettingsProvider.isSmartLockerOpened(context));
            holder2.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder2.toggle.setChecked(!holder2.toggle.isChecked());
                    // The switch is read after flipping, so the close event is logged only for an
                    // on-to-off tap on this row, never for turning it on.
                    if (!holder2.toggle.isChecked()) {
                        AnalyticsFacade.logEventWithParams("SmartLock_close", "access", "settings");
                    }
                    SettingsProvider.setSmartLockerSwitch(context, holder2.toggle.isChecked());
                }
            });
        }
    }

    @Override
    public void release() {

    }

}
