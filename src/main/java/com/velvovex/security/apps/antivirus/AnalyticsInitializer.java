/*
 * Starts AppsFlyer tracking for the given context; AnalyticsController.start calls it.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Context;

public class AnalyticsInitializer {
    public static void initialize(Context context) {
        AppsFlyerTracker.initialize(context);
    }
}
