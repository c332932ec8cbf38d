/*
 * Supplies a settings row whose switch turns smart charging on or off. The row appears only when
 * at least one of four smart locker or smart charging flags is set. Binding reads the stored state
 * into the switch, and a tap flips it, saves it and rebinds the whole list.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class SmartChargingToggleItem implements ListItem {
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
    public void bindViewHolder(final Context context, final AntivirusAdapter adapter, RecyclerView.ViewHolder holder, int position) {
        // Holders of any other type are left untouched.
        if (holder instanceof TitleSwitchItemHolder) {
            final TitleSwitchItemHolder holder2 = (TitleSwitchItemHolder) holder;
            holder2.title.setText(context.getResources().getString(R.string.za));
            holder2.toggle.setChecked(SettingsProvider.isSmartChargingOpened(context));
            holder2.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The switch is flipped first and then read back, so the saved value matches
                    // what the user sees; the 3 is passed on as it stands.
                    holder2.toggle.setChecked(!holder2.toggle.isChecked());
                    SettingsProvider.setSmartChargingSwitch(context, holder2.toggle.isChecked(), 3);
                    // Rebinding every row lets items whose binding reads isSmartChargingOpened
                    // refresh their enabled look at once.
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public void release() {

    }

}
