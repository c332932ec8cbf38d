/*
 * Shows a "last scan" reminder dialog in a themed activity that finishes when the dialog is
 * dismissed or the activity stops. The placement name extra flows into the dialog's analytics
 * strings and into the main page extra. The dialog text states how many whole days have passed
 * since BrowsingHistoryCounter's last scan time, or 3 when none is recorded, with that number in
 * blue. Its action view records the click, logs analytics with the "_SecurityExternalSecurity"
 * suffix and opens MainPageActivity on its security function.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

public class ExternalSecurityAlertActivity extends BaseActivity {

    @Override
    protected int getCurrentTheme() {
        return R.style.j7;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // A null extra turns into the text "null" in every concatenated placement string below.
        String placementName = intent.getStringExtra("EXTRA_PLACEMENT_NAME");
        ExternalSecurityDialog dialog = new ExternalSecurityDialog(this, placementName);
        showDialog(dialog);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                ExternalSecurityAlertActivity.this.finish();
                ExternalSecurityAlertActivity.this.overridePendingTransition(R.anim.a7, R.anim.a7);
            }
        });
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Finishing on stop keeps the alert from staying in the back stack after the user leaves.
        finish();
        overridePendingTransition(R.anim.a7, R.anim.a7);
    }

    class ExternalSecurityDialog extends BaseDialog {

        private String placementName;

        public ExternalSecurityDialog(Context context, String placementName) {
            super(context);
            this.placementName = placementName;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Outside touches do not close the dialog; only the close view and action view do.
            setCanceledOnTouchOutside(false);
            setContentView(R.layout.f7);
            View close = findViewById(R.id.i4);
            close.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    dismiss();
                }
            });

            // The action target is looked up as a plain View, so any clickable view type in the
            // layout works here.
            View button = findViewById(R.id.m_);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    // Because dismiss runs first, the activity's dismiss listener also finishes it
                    // after this click, while the main page is started.
                    AlertCounter.handleClickAction();
                    AnalyticsFacade.logEventWithParams(
                            "External_Content_Clicked",
                            "Placement_Content",
                            placementName + "_SecurityExternalSecurity",
                            "Placement_Content_Controller",
                            placementName + "_SecurityExternalSecurity_Alert");

                    Intent jumpIntent = new Intent(ExternalSecurityAlertActivity.this,MainPageActivity.class);
                    jumpIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    jumpIntent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO","EXTRA_VALUE_SECURITY");
                    jumpIntent.putExtra("EXTRA_ORIGIN_NAME", "ExternalPush");
                    jumpIntent.putExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME", placementName + "_SecurityExternalSecurity");

                    ExternalSecurityAlertActivity.this.startActivity(jumpIntent);
                    AnalyticsDispatcher.logTopicEvent("topic-1523342615701-158", "alert_click");
                }
            });

            TextView textView = (TextView) findViewById(R.id.a43);
            String text = AppContext.getAppContext().getString(R.string.l1);
            // Three days is the value shown when no scan time has been stored, that is, when
            // lastTime is zero or less.
            int days = 3;
            long lastTime = BrowsingHistoryCounter.getLastScanTime(AppContext.getAppContext());
            if (lastTime > 0L) {
                // Elapsed milliseconds are divided down to whole days with truncation. For
                // example, 90 hours is 324,000,000 ms, which gives 3.75 and shows 3. Anything
                // under a full day shows 0.
                days = (int) ((System.currentTimeMillis() - lastTime) / 24 / 3600 /1000);
            }
            // The position of "%d" in the unformatted string marks where the digits start after
            // formatting. For example, a pattern "Last scan %d days ago" gives pos 10; with days
            // 3, the span 10 to 11 colours "3".
            int pos = text.indexOf("%d");
            if (pos >= 0) {
                String content = AppContext.getAppContext().getString(R.string.l1, days);
                SpannableString spannableString = new SpannableString(content);
                ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#4285f4"));
                spannableString.setSpan(span, pos, pos + String.valueOf(days).length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                textView.setText(spannableString);
            } else {
                // Without a placeholder the string is still formatted with days, but nothing is
                // highlighted.
                textView.setText(AppContext.getAppContext().getString(R.string.l1, days));
            }
        }
    }
}
