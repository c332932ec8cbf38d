/*
 * Done-page content for the charging report. launch forwards the caller's titles, module name and
 * origin as extras to ChargingDoneActivity, opens it without a transition animation, and records a
 * display under the "DonePage" placement. Each launch therefore counts toward the limits checked
 * by ChargingReportContentUtils.isAvailable.
 */
package com.velvovex.security.apps.antivirus;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;

public class ChargingDonePageNavigator implements DonePageContent {

    @Override
    @NonNull
    public String getNavigatorName() {
        return "ChargingReport";
    }

    @Override
    public void launch(Activity activity, String moduleName, String origin, String toolbarTitle, CharSequence labelTitle, CharSequence labelSubtitle) {
        Intent intent = new Intent(activity, ChargingDoneActivity.class);
        intent.putExtra("EXTRA_KEY_TOOLBAR_TITLE", toolbarTitle);
        intent.putExtra("EXTRA_KEY_LABEL_TITLE", labelTitle);
        intent.putExtra("EXTRA_KEY_LABEL_SUBTITLE", labelSubtitle);
        intent.putExtra("EXTRA_KEY_MODULE_NAME", moduleName);
        intent.putExtra("EXTRA_KEY_ORIGIN", origin);
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);

        ChargingReportContentUtils.recordDisplay("DonePage");
    }

}
