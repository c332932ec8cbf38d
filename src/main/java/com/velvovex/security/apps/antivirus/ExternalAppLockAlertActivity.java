/*
 * Hosts a dialog, over a translucent status bar, that offers app lock for one app named by the
 * launching intent's package, label, description and placement extras. The extras are read into
 * fields before the dialog is created, because the inner dialog class reads them when it builds
 * its views. The close button, the enable button, any dismissal and onStop each end the activity.
 * The enable button also opens the main page with extras asking it to jump to app lock for that
 * package, then records the click.
 */
package com.velvovex.security.apps.antivirus;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class ExternalAppLockAlertActivity extends BaseThemedActivity {

    /**
     * Keys the launching intent fills in; a missing extra is read as null.
     */
    public static final String EXTRA_APP_PACKAGE_NAME = "INTENT_EXTRA_APP_PACKAGE_NAME";
    public static final String EXTRA_APP_LABEL = "INTENT_EXTRA_APP_LABEL";
    public static final String EXTRA_APP_DESC = "INTENT_EXTRA_APP_DESC";
    public static final String EXTRA_PLACEMENT_NAME = "INTENT_EXTRA_PLACEMENT_NAME";

    private String appPackageName;
    private String appLabel;
    private String appDesc;
    private String placementName;

    /**
     * An inner, non-static class, so it reads the activity's fields and calls its finish.
     */
    class AppLockAlertDialog extends AlertDialog {

        AppLockAlertDialog(Context context) {
            super(context);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Touches outside the dialog do not dismiss it.
            setCanceledOnTouchOutside(false);

            setContentView(R.layout.cz);
            findViewById(R.id.i4).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing also fires the dismiss listener set in onCreate, which calls
                    // finish as well.
                    dismiss();
                    finish();
                    Logger2.log("EXTERNAL_RR_CONTENT", "ExternalAppLockAlertActivity ExternalAppLockAlert onCreate() closeButton has been clicked.");
                }
            });

            ((ImageView) findViewById(R.id.d4)).setImageResource(R.drawable.tb);
            ((ImageView) findViewById(R.id.wp)).setImageDrawable(AppIconUtils.getAppIcon(appPackageName));
            ((TextView) findViewById(R.id.wq)).setText(getResources().getString(R.string.kv, appLabel));
            ((TextView) findViewById(R.id.wr)).setText(appDesc);

            Button enableButton = (Button) findViewById(R.id.ng);
            enableButton.setText(getResources().getString(R.string.sl));
            enableButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logger2.log("EXTERNAL_RR_CONTENT", "ExternalAppLockAlertActivity ExternalAppLockAlert onCreate() positiveButton has been clicked.");
                    // The intent is built from the application context and carries NEW_TASK;
                    // CLEAR_TOP with SINGLE_TOP reuses an existing main page instead of stacking
                    // another, and the extras name the app lock feature plus the package and label
                    // to act on.
                    ExternalAppLockAlertActivity.this.startActivity(new Intent(MainApplication.getAppContext(), MainPageActivity.class)
                            .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                                    | Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                    | Intent.FLAG_ACTIVITY_NO_ANIMATION)
                            .putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_APP_LOCK")
                            .putExtra("EXTRA_PACKAGE_NAME", appPackageName)
                            .putExtra("EXTRA_APP_LABEL", appLabel));

                    // The main page launch is requested before the dialog and activity close.
                    dismiss();
                    finish();
                    ExternalAlert.handleClickAction();
                    // Event names include the placement: placementName Home gives
                    // Home_AppLockExternal, and a null placement gives null_AppLockExternal.
                    EventLogger.logEventWithParams("External_Content_Clicked", "Placement_Content", placementName + "_AppLockExternal"
                            , "Placement_Content_Controller", placementName + "_AppLockExternal_Alert");

                    AnalyticsTracker.trackTopicEvent("topic-1523342615701-158", "alert_click");
                }
            });
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger2.log("EXTERNAL_RR_CONTENT", "ExternalAppLockAlertActivity onCreate()");

        appLabel = getIntent().getStringExtra(EXTRA_APP_LABEL);
        appPackageName = getIntent().getStringExtra(EXTRA_APP_PACKAGE_NAME);
        appDesc = getIntent().getStringExtra(EXTRA_APP_DESC);
        placementName = getIntent().getStringExtra(EXTRA_PLACEMENT_NAME);

        StatusBarHelper.setTranslucentStatusBar(this);
        AlertDialog dialog = new AppLockAlertDialog(this);
        // Any dismissal, including a back press that cancels the dialog, finishes the activity, so
        // it does not stay open behind a closed dialog.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Logger2.log("EXTERNAL_RR_CONTENT", "ExternalAppLockAlertActivity onCreate() onDismiss()");
                finish();
            }
        });


        showDialog(dialog);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger2.log("EXTERNAL_RR_CONTENT", "ExternalAppLockAlertActivity onStop()");
        // Finishing once the activity is no longer visible means the alert does not reappear when
        // the user returns to the task.
        finish();
    }

    @Override
    protected int getCurrentTheme() {
        return R.style.j7;
    }
}
