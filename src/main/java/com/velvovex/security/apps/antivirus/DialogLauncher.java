/*
 * Wraps the title, reason and placement name in a RateAlertDialog and hands it to the given
 * activity's showDialog.
 */
package com.velvovex.security.apps.antivirus;

public class DialogLauncher {

    public static void show(BaseActivity context, String title, String reason, String placementName) {
        RateAlertDialog dialog = new RateAlertDialog(context, title, reason, placementName);
        context.showDialog(dialog);
    }

}
