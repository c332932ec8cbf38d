/*
 * Shows a dialog about RAM use and ends as soon as the dialog closes. The used percent and a
 * placement name come from the starting intent. Confirming logs events, opens MainPageActivity
 * aimed at the memory feature and finishes. Cancelling or any other dismissal just finishes, with
 * R.anim.a7 as both transitions. The base activity's showDialog and dismissDialog own the dialog,
 * and onDestroy dismisses it so it does not outlive the activity.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.TextView;

import com.bridazo.test.view.RobotoMediumButton;
import com.bridazo.test.view.RobotoMediumTextView;

public class ExternalContentActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showAlert();
    }


    private void showAlert() {
        // Defaults to 0 when the extra is absent.
        int usedPercent = getIntent().getIntExtra("EXTERNAL_CONTENT_RAM_USED_PERCENT", 0);
        // May be null; string concatenation below then writes it as "null".
        final String placementName = getIntent().getStringExtra("EXTRA_PLACEMENT_NAME");

        final ExternalContentDialog alertDialog = new ExternalContentDialog(this, usedPercent);
        showDialog(alertDialog);

        // Set after showDialog, which still works because the buttons read listener only when
        // clicked.
        alertDialog.setActionListener(new ExternalContentDialog.OnDialogActionListener() {
            @Override
            public void onConfirm() {
                dismissDialog();
                ExternalAlert.handleClickAction();
                EventLogger.logEventWithParams("External_Content_Clicked", "Placement_Content",
                        placementName + "_BoostExternalUserPresentRamBoost", "Placement_Content_Controller",
                        placementName + "_BoostExternalUserPresentRamBoost_Alert");
                Intent intent = new Intent(ExternalContentActivity.this, MainPageActivity.class);
                // CLEAR_TOP with SINGLE_TOP reuses a running main page, removing activities above
                // it and handing it this intent instead of stacking a new instance; NEW_TASK and
                // NO_ANIMATION set the task and skip the transition.
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                // These extras tell the main page which function to open and where the launch came
                // from.
                intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_MEMORY");
                intent.putExtra("EXTRA_ORIGIN_NAME", "ExternalPush");
                intent.putExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME", placementName + "_BoostExternalUserPresentRamBoost");
                ExternalContentActivity.this.startActivity(intent);
                finish();
                AnalyticsTracker.logTopicEvent("topic-1523342615701-158", "alert_click");
            }

            @Override
            public void onCancel() {
                dismissDialog();
                finish();
                overridePendingTransition(R.anim.a7, R.anim.a7);
            }
        });

        // Back presses or any other dismissal also close the activity, so it never stays open
        // without its dialog.
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                finish();
                overridePendingTransition(R.anim.a7, R.anim.a7);
            }
        });
    }

    @Override
    public int getCurrentTheme() {
        return R.style.j7;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dialog window from leaking once the activity is destroyed.
        dismissDialog();
    }

    /**
     * Dialog with the RAM percent in its title, a confirm button and a close control, both
     * reported through OnDialogActionListener.
     */
    static class ExternalContentDialog extends BaseDialog {
        private Context context;
        private int ramPercent;
        private OnDialogActionListener listener;

        protected ExternalContentDialog(@NonNull Context context, int ramPercent) {
            super(context);
            this.context = context;
            this.ramPercent = ramPercent;
        }

        private void setActionListener(OnDialogActionListener listener) {
            this.listener = listener;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.d1);
            // Taps outside the dialog do not close it; its controls or the back key must.
            setCanceledOnTouchOutside(false);

            final TextView title = (RobotoMediumTextView) findViewById(R.id.wq);
            // The string resource is a format that receives ramPercent, for example 0 when the
            // intent carried no percent.
            title.setText(String.format(context.getString(R.string.l4), ramPercent));

            final TextView description = (TextView) findViewById(R.id.wr);
            description.setText(context.getString(R.string.l3));

            findViewById(R.id.ws).setVisibility(View.GONE);

            AppCompatImageView imageView = (AppCompatImageView) findViewById(R.id.d4);
            imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ln));

            RobotoMediumButton buttonDone = (RobotoMediumButton) findViewById(R.id.ng);
            buttonDone.setText(context.getString(R.string.py));
            buttonDone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clicks made before setActionListener do nothing.
                    if (listener != null) {
                        listener.onConfirm();
                    }
                }
            });

            findViewById(R.id.i4).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onCancel();
                    }
                }
            });
        }

        interface OnDialogActionListener {
            void onConfirm();

            void onCancel();
        }
    }
}
