/*
 * Shows the low-battery alert as a dialog inside an activity started with a placement name. The
 * dialog's save button opens the main page at the battery-saving function, counts the click and
 * logs it; its close button only dismisses. Every dismissal finishes the activity through the
 * listener set in onCreate.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class BatteryTooLowAlertActivity extends BaseActivity {
    @Override
    protected int getCurrentTheme() {
        return R.style.j7;
    }

    @Override
    protected void onCreate(@ParameterAnnotation Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.log("EXTERNAL_RR_CONTENT", "BatteryTooLowExternalContentAlertActivity onCreate()");

        // A missing extra leaves this null, and Java string concatenation then builds names that
        // begin with "null_".
        String placementName = getIntent().getStringExtra("EXTRA_PLACEMENT_NAME");

        BatteryTooLowAlertDialog dialog = new BatteryTooLowAlertDialog(this, placementName);
        showDialog(dialog);
        // The close button relies on this listener, since it only dismisses and the activity
        // finishes here.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Logger.log("EXTERNAL_RR_CONTENT", "BatteryTooLowExternalContentAlertActivity onCreate() onDismiss()");
                finish();
                BatteryTooLowAlertActivity.this.overridePendingTransition(R.anim.a7,R.anim.a7);
            }
        });
        // Fades in on entry; the exit uses R.anim.a7 from the dismiss listener.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.log("EXTERNAL_RR_CONTENT", "BatteryTooLowExternalContentAlertActivity onStop()");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.log("EXTERNAL_RR_CONTENT", "BatteryTooLowExternalContentAlertActivity onDestroy()");
        dismissDialog();
    }

    /**
     * A non-static inner class, so its handlers can call startActivity and finish on the enclosing
     * activity directly.
     */
    class BatteryTooLowAlertDialog extends BaseDialog {
        private String placementName;

        public BatteryTooLowAlertDialog(Context context, String placementName) {
            super(context);
            this.placementName = placementName;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.d2);
            // The R.id.ws view in the layout is hidden for this alert.
            findViewById(R.id.ws).setVisibility(View.GONE);
            // Outside taps do not dismiss, so the activity finishes only through the buttons or a
            // dismiss from elsewhere.
            setCanceledOnTouchOutside(false);

            findViewById(R.id.i4).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing triggers the activity's dismiss listener, which finishes it.
                    dismiss();
                    Logger.log("EXTERNAL_RR_CONTENT", "BatteryTooLowExternalContentAlertActivity BatteryTooLowExternalContentAlertDialog onCreate() closeButton has been clicked.");
                }
            });

            Button saveButton = (Button)findViewById(R.id.ng);
            saveButton.setText(getString(R.string.ky));
            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logger.log("EXTERNAL_RR_CONTENT", "BatteryTooLowExternalContentAlertActivity BatteryTooLowExternalContentAlertDialog onCreate() positiveButton has been clicked.");
                    Intent intent = new Intent(BatteryTooLowAlertActivity.this, MainPageActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_BATTERY_SAVE");
                    intent.putExtra("EXTRA_ORIGIN_NAME", "ExternalPush");
                    // This origin name matches the one the notification path in
                    // BatteryLevelChangedExternalContent uses, so both report under one name.
                    intent.putExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME", placementName + "_BatteryExternalLevelChangedLowBattery");
                    startActivity(intent);
                    // Finishing leads to onDestroy, which calls dismissDialog.
                    finish();

                    // Counted after the page has started, through the same alert counter the
                    // over-consumption alert bumps on its positive button.
                    AlertCounter.handleClickAction();
                    Analytics.logEventWithParams("External_Content_Clicked", "Placement_Content", placementName + "_BatteryExternalLevelChangedLowBattery",
                            "Placement_Content_Controller", placementName + "_BatteryExternalLevelChangedLowBattery_Alert");

                    TopicAnalytics.logEvent("topic-1523342615701-158", "alert_click");
                }
            });

            ((TextView) findViewById(R.id.wq)).setText(getString(R.string.kw));
            ((ImageView) findViewById(R.id.d4)).setImageResource(R.drawable.sm);
        }
    }
}
