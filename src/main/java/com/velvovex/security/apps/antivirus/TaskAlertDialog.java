/*
 * Builds a two-button AlertDialog from a task config whose "title", "body", "button1" and
 * "button2" objects each supply "text". Each button click reports an event for the task through
 * RtotManager.reportEvent, with "button1_click" or "button2_click" as the action. The click then
 * dismisses the dialog and opens the button's "url" when one is set.
 */
package com.velvovex.security.apps.antivirus;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import org.json.JSONObject;

public class TaskAlertDialog {
    private Activity activity;
    private JSONObject config;
    private String taskName;

    public TaskAlertDialog(final Activity activity, final JSONObject config, final String taskName) {
        this.activity = activity;
        this.config = config;
        this.taskName = taskName;
    }

    /**
     * button1 becomes the negative button and button2 the positive one.
     */
    public AlertDialog createDialog() {
        final JSONObject title = config.optJSONObject("title");
        final JSONObject body = config.optJSONObject("body");
        final JSONObject button1 = config.optJSONObject("button1");
        final JSONObject button2 = config.optJSONObject("button2");

        AlertDialog alertDialog = new AlertDialog.Builder(activity)
                .setTitle(title.optString("text"))
                .setMessage(body.optString("text"))
                .setNegativeButton(button1.optString("text"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        RtotManager.reportEvent(taskName, "button1_click");
                        dialog.dismiss();

                        // optString returns "" for a missing url, so a button without one only
                        // reports and dismisses.
                        if (!button1.optString("url").isEmpty()) {
                            openUrl(activity, button1.optString("url"));
                        }
                    }
                }).setPositiveButton(button2.optString("text"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        RtotManager.reportEvent(taskName, "button2_click");
                        dialog.dismiss();

                        if (!button2.optString("url").isEmpty()) {
                            openUrl(activity, button2.optString("url"));
                        }
                    }
                }).create();

        return alertDialog;
    }

    /**
     * Any exception, such as no app being able to handle the URI, is logged instead of thrown.
     */
    private void openUrl(Activity activity, String url) {
        try {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            activity.startActivity(i);
        } catch (Exception e) {
            Logger.error(e.getLocalizedMessage());
        }
    }
}
