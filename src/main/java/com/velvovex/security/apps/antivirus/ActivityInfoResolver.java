/*
 * Looks up an activity's manifest info through the package manager, giving null instead of
 * throwing when the component cannot be resolved.
 */
package com.velvovex.security.apps.antivirus;

import android.content.ComponentName;
import android.content.pm.ActivityInfo;

public class ActivityInfoResolver {

    public static ActivityInfo resolveActivityInfo(ComponentName component) {
        ActivityInfo activityInfo = null;
        try {
            activityInfo = MainApplication.getAppContext().getPackageManager().getActivityInfo(component, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return activityInfo;
    }
}
