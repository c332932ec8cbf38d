/*
 * Provides the settings-list row that toggles the auto booster. The row's visibility follows a
 * remote flag, and bindViewHolder shows the stored state on the switch. A tap anywhere on the row
 * flips the switch, saves the new state and logs either an on event or an off event.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class AutoBoosterSettingsItem implements ListItemDelegate {
    @Override
    public int getLayoutId() {
        return SettingViewHolder.getLayoutId();
    }

    public SettingViewHolder createHolder(Context context, ViewHolderContext viewHolderContext, ViewGroup parent) {
        return new SettingViewHolder(SettingViewHolder.inflate12(context));
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(Context context, ViewHolderContext viewHolderContext, ViewGroup parent) {
        return createHolder(context, viewHolderContext, parent);
    }

    @Override
    public boolean isVisible() {
        // The flag defaults to true, so the row is listed unless the remote config turns it off.
        return RemoteConfig.getBoolean(true, new String[]{"Application","Modules","AutoBooster", "SetSwitch"});
    }

    @Override
    public void bindViewHolder(final Context context, ViewHolderContext viewHolderContext, RecyclerView.ViewHolder viewBinder, int position) {
        if (viewBinder instanceof SettingViewHolder) {
            final SettingViewHolder holder = (SettingViewHolder) viewBinder;

            // 数据填充
            holder.titleView.setText(context.getResources().getString(R.string.z0));
            if(!FeatureGate2.shouldShowExternalAds("AutoBooster")){
                holder.subtitleView.setText(context.getResources().getString(R.string.gs));

            }else{
                // Clearing the subtitle in this branch keeps a reused holder from showing text
                // left over from an earlier bind.
                holder.subtitleView.setText("");
            }
            holder.switchView.setChecked(AppSettings.isAutoBoosterOpened(context));

            holder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The switch is flipped first so that isChecked holds the new state, which is
                    // then saved and logged. For example, a switch showing off becomes on, the
                    // setting is stored as true and "AutoBoost_On" is logged.
                    holder.switchView.setChecked(!holder.switchView.isChecked());
                    AppSettings.setAutoBoosterSwitch(context,holder.switchView.isChecked());

                    if (holder.switchView.isChecked()) {
                        AnalyticsFacade.logEventWithParams("AutoBoost_On", "From", "Settings");
                    } else {
                        AnalyticsFacade.logEvent("Settings_AutoBoost_Off");
                    }
                }
            });

        }
    }

    @Override
    public void release() {

    }
}
