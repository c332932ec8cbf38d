package com.velvovex.security.apps.antivirus;

import android.app.Activity;

/**
 * Tells the user how many data thieves were stopped, on the data thieves done page.
 */
public class WhoStealDataNotifier {

    public static void showStealCountDialog(Activity activity, int stealCount) {
        PromoteUtil.startPromoteActivity(activity, "DataThieves",
                activity.getString(R.string.a5t),
                activity.getString(R.string.sp),
                stealCount > 1 ? activity.getString(R.string.je, stealCount) : activity.getString(R.string.jd));
    }
}
