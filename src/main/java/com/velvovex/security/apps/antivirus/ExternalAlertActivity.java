/*
 * Shows a modal prompt that reports how much memory is in use and turns the user's answer into
 * navigation. The byte count and placement name come from the launching intent. The nested dialog
 * formats the count, highlights it in its title and forwards its two buttons to a listener that
 * the activity sets. Confirm logs the click, opens MainPageActivity on its memory function and
 * finishes; cancel or any dismissal just finishes with a fixed transition. onDestroy also calls
 * dismissDialog, pairing the showDialog call made at creation.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.bridazo.test.view.RobotoMediumButton;
import com.bridazo.test.view.RobotoMediumTextView;

public class ExternalAlertActivity extends BaseThemedActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showAlert();
    }

    private void showAlert() {
        // May be null when the extra is absent; the string concatenation below then yields text
        // such as "null_ExternalCpu" rather than failing.
        final String placementName = getIntent().getStringExtra("EXTRA_PLACEMENT_NAME");
        // Defaults to 0 when the extra is missing. MemoryBoostExternalContent puts the byte total
        // it summed from its memory scan under this key.
        int memoryUsed = getIntent().getIntExtra(MemoryBoostExternalContent.EXTRA_MEMORY_USED_KEY, 0);
        AlertDialog2 alertDialog = new AlertDialog2(this, memoryUsed);
        showDialog(alertDialog);
        // The listener is attached after showDialog. Both button handlers check it for null, so a
        // click before this point does nothing.
        alertDialog.setListener(new AlertDialog2.AlertListener() {
            @Override
            public void onConfirm() {
                dismissDialog();
                ExternalAlert.handleClickAction();
                // With placement "UserPresentDelayed" this gives "UserPresentDelayed_ExternalCpu"
                // and a controller value of
                // "UserPresentDelayed_BoostExternalUserPresentMemoryBoost_Alert".
                String extName = placementName + "_" + "ExternalCpu";
                EventLogger.logEventWithParams("External_Content_Clicked",
                        "Placement_Content", extName,
                        "Placement_Content_Controller",
                        placementName + "_BoostExternalUserPresentMemoryBoost_Alert");

                // Started from the application context, so FLAG_ACTIVITY_NEW_TASK is required.
                // CLEAR_TOP with SINGLE_TOP brings an existing MainPageActivity forward instead of
                // stacking a new copy.
                Intent intent = new Intent(MainApplication.getAppContext(), MainPageActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_MEMORY");
                intent.putExtra("EXTRA_ORIGIN_NAME", "ExternalPush");
                intent.putExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME", placementName + "_" + "BoostExternalUserPresentMemoryBoost");
                startActivity(intent);
                finish();
                AnalyticsTracker.trackEvent("topic-1523342615701-158", "alert_click");
            }

            @Override
            public void onCancel() {
                dismissDialog();
                finish();
                overridePendingTransition(R.anim.a7, R.anim.a7);
            }
        });
        // Closing the dialog with the back key also reaches this listener, since only outside
        // touches are disabled, so that path ends the activity with the same transition.
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                finish();
                overridePendingTransition(R.anim.a7, R.anim.a7);
            }
        });

    }

    @Override
    protected int getCurrentTheme() {
        return R.style.j7;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissDialog();
    }



    static class AlertDialog2 extends BaseDialog {
        private int memoryUsed;
        private AlertListener listener;
        private Context context;

        protected AlertDialog2(Context context, int memoryUsed) {
            super(context);
            this.context = context;
            this.memoryUsed = memoryUsed;
        }

        private void setListener(AlertListener listener) {
            this.listener = listener;
        }

        interface AlertListener {
            void onConfirm();

            void onCancel();
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            setContentView(R.layout.d1);

            // Outside touches are ignored, which leaves the two buttons and the back key as the
            // ways to close the dialog.
            setCanceledOnTouchOutside(false);

            RobotoMediumTextView title = findViewById(R.id.wq);

            final FileSizeFormatter formatSize = new FileSizeFormatter(memoryUsed);
            final String rawText = String.format(context.getString(R.string.l2), formatSize.formatted);
            // indexOf finds the first occurrence of the formatted size; if the template lacks it,
            // the result is -1 and no span is set. Example: a 6-character size found at index 10
            // is colored from 10 up to 16, exclusive.
            final int highLightStart = rawText.indexOf(formatSize.formatted);
            final SpannableString spannableString = new SpannableString(rawText);
            if (highLightStart >= 0) {
                spannableString.setSpan(new ForegroundColorSpan(MainApplication.getAppContext().getResources().getColor(R.color.h8)), highLightStart, formatSize.formatted.length() + highLightStart, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            title.setText(spannableString);

            TextView content = findViewById(R.id.wr);
            content.setText(context.getString(R.string.a4h));

            findViewById(R.id.ws).setVisibility(View.GONE);


            AppCompatImageView icon = findViewById(R.id.d4);
            icon.setImageDrawable(context.getResources().getDrawable(R.drawable.ln));

            RobotoMediumButton confirmButton = findViewById(R.id.ng);
            confirmButton.setText(context.getString(R.string.py));
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onConfirm();
                    }
                }
            });

            View cancelButton = findViewById(R.id.i4);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onCancel();
                    }
                }
            });

        }
    }

}
