/*
 * A list row whose switch mirrors the security report notification preference kept by
 * SecurityReportPrefs. The subtitle appends a second string unless external ads are configured for
 * the SecurityReport placement, the same rule SecurityReportSettingActivity uses. Tapping flips
 * the stored value, updates the switch and logs an event on turn-off. release has nothing to free.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class SecurityReportItem implements ListItem {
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
    public void bindViewHolder(Context context, AntivirusAdapter adapter, RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof SwitchItemHolder) {
            final SwitchItemHolder switchItemHolder = (SwitchItemHolder) viewHolder;
            switchItemHolder.titleView.setText(context.getResources().getString(R.string.x5));

            String subtitle;
            // With external ads for this placement only the base string is shown. Otherwise a
            // second string is appended after a space.
            if (ExternalAdsConfig.shouldShowExternalAds("SecurityReport")) {
                subtitle = context.getResources().getString(R.string.a16);
            } else {
                subtitle = context.getResources().getString(R.string.a16) + " " + context.getResources().getString(R.string.gt);
            }

            switchItemHolder.subtitleView.setText(subtitle);
            switchItemHolder.switchView.setChecked(SecurityReportPrefs.isNotificationEnabled());
            switchItemHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The new state comes from storage rather than from the switch, so a switch
                    // out of step with the preference still toggles correctly. A stored true
                    // yields false, which both the switch and storage receive.
                    boolean switchState = !SecurityReportPrefs.isNotificationEnabled();

                    switchItemHolder.switchView.setChecked(switchState);
                    SecurityReportPrefs.setNotificationEnabled(switchState);

                    // Only the turn-off transition is logged. Turning the switch on sends no
                    // event.
                    if (!switchState) {
                        EventLogger.logEventWithParams("Setting_CallAss_TurnOff",
                                "SwitchType", "SecurityReport");
                    }
                }
            });
        }
    }

    @Override
    public void release() {

    }
}
