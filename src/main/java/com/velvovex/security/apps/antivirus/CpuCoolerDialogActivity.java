/*
 * Hosts a CPU temperature alert dialog in its own themed activity. Closing the dialog finishes the
 * activity, and so does stopping it. The dialog's action button opens MainPageActivity on the CPU
 * function, carrying the placement name from the launching intent, and logs the click. The dialog
 * text shows the current battery temperature in the unit the user chose.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

public class CpuCoolerDialogActivity extends ThemedActivity {
    @Override
    protected int getCurrentTheme() {
        return R.style.j7;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // May be null if the extra is absent; the string concatenations below would then produce
        // "null_ExternalCpu".
        String placementName = getIntent().getStringExtra("EXTRA_PLACEMENT_NAME");
        CpuCoolerAlertDialog dialog = new CpuCoolerAlertDialog(this, placementName);
        showDialog(dialog);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
                overridePendingTransition(R.anim.a7, R.anim.a7);
            }
        });
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Finishing on stop means the alert does not wait in the background to be shown again.
        finish();
        overridePendingTransition(R.anim.a7, R.anim.a7);
    }

    class CpuCoolerAlertDialog extends BaseDialog {

        private String placementName;

        public CpuCoolerAlertDialog(Context context, String placementName) {
            super(context);
            this.placementName = placementName;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Touches outside do not close the dialog, so it is closed through its two buttons.
            setCanceledOnTouchOutside(false);

            setContentView(R.layout.er);

            findViewById(R.id.i4).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            findViewById(R.id.a2m).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    // Dismissing leads to the host's dismiss listener, which finishes the
                    // activity; the rest of this handler still runs and starts the main page.
                    dismiss();

                    ExternalAlert.handleClickAction();

                    EventLogger.logEventWithParams(
                            "External_Content_Clicked",
                            "Placement_Content", placementName + "_ExternalCpu",
                            "Placement_Content_Controller", placementName + "_ExternalCpu_Alert");
                    Intent startMainPageIntent = new Intent(MainApplication.getAppContext(), MainPageActivity.class);
                    // With CLEAR_TOP and SINGLE_TOP, an existing MainPageActivity in the task is
                    // reused and gets the extras through onNewIntent. NEW_TASK lets the launch
                    // start from a finishing activity.
                    startMainPageIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startMainPageIntent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_CPU");
                    startMainPageIntent.putExtra("EXTRA_ORIGIN_NAME", "ExternalPush");
                    startMainPageIntent.putExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME", placementName + "_ExternalCpu");
                    CpuCoolerDialogActivity.this.startActivity(startMainPageIntent);

                    AnalyticsTracker.trackEvent("topic-1523342615701-158", "alert_click");

                }
            });

            TextView tmpTxt = (TextView) findViewById(R.id.a2k);
            String temResult = null;
            // Cast to int, which truncates rather than rounds: 36.8 °C shows as 36. The Fahrenheit
            // path converts the truncated value and truncates again, so 36 gives 96.8 and shows as
            // 96.
            int t = (int) BatteryStatusProvider.getInstance().getTemperature();
            String temDegree = null;

            if (AppSettings.isCelsiusTemperatureUnit(MainApplication.getAppContext())) {
                temResult = String.valueOf(t) + MainApplication.getAppContext().getString(R.string.a4i);
            } else {
                temDegree = String.valueOf((int) BatteryEstimator.celsiusToFahrenheit(t));
                temResult = temDegree + MainApplication.getAppContext().getString(R.string.a4j);
            }
            // The formatted message embeds temResult, and the same substring gets a blue
            // foreground span.
            tmpTxt.setText(SpanUtils.createSpannedText(MainApplication.getAppContext().getString(R.string.l0, temResult), temResult, new ForegroundColorSpan(Color.parseColor("#4285f4")), 17));


        }
    }


}
