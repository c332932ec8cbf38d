/*
 * Supplies an always-visible settings row whose switch turns the battery high-temperature notice
 * on or off. Binding copies the stored state into the switch and wires a tap to flip and save it.
 * The row is then enabled or greyed out according to whether smart charging is on.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class SmartLockerAltToggleItem implements ListItem {
    @Override
    public RecyclerView.ViewHolder createViewHolder(Context context, AntivirusAdapter adapter, ViewGroup parent) {
        return createHolder(context, adapter, parent);
    }

    @Override
    public boolean isVisible() {
        return true;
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
        if (holder instanceof TitleSwitchItemHolder) {
            final TitleSwitchItemHolder holder2 = (TitleSwitchItemHolder) holder;
            holder2.title.setText(context.getResources().getString(R.string.z9));
            holder2.toggle.setChecked(SettingsProvider.isBatteryHighTemperatureNoticeOpened(context));
            holder2.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The switch is flipped first, then the value it now shows is saved, so stored
                    // and visible state agree.
                    holder2.toggle.setChecked(!holder2.toggle.isChecked());
                    SettingsProvider.setBatteryHighTemperatureNoticeSwitch(context, holder2.toggle.isChecked());
                }
            });
            // This must follow setOnClickListener, which makes the view clickable again. With
            // smart charging off, the row ignores taps and is drawn at 38% opacity, and it
            // refreshes only when it is rebound.
            if (SettingsProvider.isSmartChargingOpened(context)) {
                holder2.container.setClickable(true);
                holder2.container.setAlpha(1f);
            } else {
                holder2.container.setClickable(false);
                holder2.container.setAlpha(0.38f);
            }
        }
    }

    @Override
    public void release() {

    }

}
