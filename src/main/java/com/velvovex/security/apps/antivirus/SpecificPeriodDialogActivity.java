/*
 * Activity that only hosts an alert dialog promoting the specific-period organizer, then finishes.
 * onCreate shows the dialog through the base class. The close button dismisses the dialog and
 * finishes with a custom transition. The confirm button dismisses it, runs the external alert
 * click action, logs the click, and opens the main page with extras that route to the
 * specific-period organizer screen. Any dismissal also finishes the activity, and onDestroy
 * dismisses the dialog so it does not outlive the activity.
 */
package com.velvovex.security.apps.antivirus;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class SpecificPeriodDialogActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showAlertDialog();
    }

    private void showAlertDialog() {
        // Read from the launching intent. If it is absent, Java string concatenation makes the
        // logged names start with "null_".
        final String placementName = getIntent().getStringExtra("EXTRA_PLACEMENT_NAME");
        final OrganizerDialog dialog = new OrganizerDialog(this);
        showDialog(dialog);
        // The listener is read only when a button is clicked, so setting it after showDialog still
        // applies to every click.
        dialog.setListener(new OrganizerDialog.DialogListener() {
            @Override
            public void onCloseClick() {
                dismissDialog();
                finish();
                overridePendingTransition(R.anim.a7, R.anim.a7);
            }

            @Override
            public void onConfirmClick() {
                dismissDialog();
                ExternalAlert.handleClickAction();
                EventLogger.logEventWithParams("External_Content_Clicked",
                        "Placement_Content", placementName + "_NotificationOrganizerSpecificPeriodOrganizer",
                        "Placement_Content_Controller", placementName + "_NotificationOrganizerSpecificPeriodOrganizer_Alert");
                // Started from the application context, so FLAG_ACTIVITY_NEW_TASK is required.
                // CLEAR_TOP together with SINGLE_TOP brings an existing main page to the front and
                // delivers the intent to it, instead of stacking a new copy.
                Intent intent = new Intent(MainApplication.getAppContext(), MainPageActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);

                intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO",
                        "EXTRA_VALUE_ORGANIZER_SPECIFIC_PERIOD");
                intent.putExtra("EXTRA_ORIGIN_NAME",
                        "ExternalPush");
                intent.putExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME",
                        placementName + "_NotificationOrganizerSpecificPeriodOrganizer");
                MainApplication.getAppContext().startActivity(intent);
                finish();
                AnalyticsTracker.logEvent("topic-1523342615701-158",
                        "alert_click");
            }
        });
        // Finishing here covers dismissals that don't go through the two buttons, such as a
        // back-press cancel, which also dismisses the dialog.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
                overridePendingTransition(R.anim.a7, R.anim.a7);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dialog from staying attached to the window of a destroyed
        // activity.
        dismissDialog();
    }

    @Override
    protected int getCurrentTheme() {
        return R.style.j7;
    }

    /**
     * Dialog with a custom layout that forwards its close and confirm clicks to the listener. If
     * no listener is set, the clicks do nothing.
     */
    static class OrganizerDialog extends AlertDialog {

        interface DialogListener {
            void onCloseClick();
            void onConfirmClick();
        }


        private DialogListener listener;

        private OrganizerDialog(Context context) {
            super(context);
        }

        private void setListener(DialogListener listener) {
            this.listener = listener;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Outside touches do not close the dialog, so the user must press a button or back.
            setCanceledOnTouchOutside(false);
            setContentView(R.layout.f9);

            findViewById(R.id.i4).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onCloseClick();
                    }
                }
            });
            findViewById(R.id.i9).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onConfirmClick();
                    }
                }
            });
        }
    }
}
