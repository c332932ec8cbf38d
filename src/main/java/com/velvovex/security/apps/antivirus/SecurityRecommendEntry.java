/*
 * Offers the promote alert as back-to-launcher content, with validity and key taken from
 * PromoteAlertRule.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Intent;

public class SecurityRecommendEntry implements MainBackLauncherContent {

    @Override
    public boolean isValid() {
        return PromoteAlertRule.isValid11();
    }

    @MainThread
    @Override
    public String getContentKey() {
        return PromoteAlertRule.getPlacementName();
    }

    @Override
    public void show(BaseActivity baseActivity) {
        // The host activity's intent is tagged with Recommend as origin before the variant alert
        // is shown, so the origin is already set when it appears.
        Intent intent = baseActivity.getIntent();
        if (intent != null) {
            intent.putExtra("EXTRA_ORIGIN_NAME",
                    "Recommend");
        }
        PromoteAlertRule.showPromoteAlertVariant(baseActivity);
    }
}
