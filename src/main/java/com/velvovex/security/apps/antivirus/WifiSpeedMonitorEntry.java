/*
 * Registers the speed monitor's done page under a fixed key and passes the launch arguments to it
 * as intent extras.
 */
package com.velvovex.security.apps.antivirus;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens WiFiSpeedMonitorDoneActivity with no transition animation. title goes in as the module name and
 * subtitle as the origin.
 */
public class WifiSpeedMonitorEntry implements DonePageContent {
    @NonNull
    @Override
    public String getContentKey() {
        return "WiFiSpeedMonitor";
    }

    @Override
    public void launch(Activity activity, String title, String subtitle, String toolBarTitle,
                       CharSequence labelTitle, CharSequence labelSubtitle) {
        Intent intent = new Intent(activity, WiFiSpeedMonitorDoneActivity.class);
        intent.putExtra("EXTRA_KEY_TOOLBAR_TITLE", toolBarTitle);
        // Null labels become empty strings, so both label extras are always present.
        intent.putExtra("EXTRA_KEY_LABEL_TITLE", labelTitle == null ? "" : labelTitle);
        intent.putExtra("EXTRA_KEY_LABEL_SUBTITLE", labelSubtitle == null ? "" : labelSubtitle);
        intent.putExtra("EXTRA_KEY_MODULE_NAME", title);
        intent.putExtra("EXTRA_KEY_ORIGIN", subtitle);
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }
}
