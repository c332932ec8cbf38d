/*
 * Shows one dialog over a themed activity and ties the activity's life to that dialog. onCreate
 * reads the placement name extra, builds the dialog with it and shows it; any dismissal finishes
 * the activity, and so does onStop, so the screen never lingers in the back stack. The dialog
 * shows how many browser history entries BrowsingHistoryCounter reports, with the number drawn in
 * blue. Its action button records the click, logs analytics under the placement name and opens
 * MainPageActivity on its security function.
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
import android.widget.Button;
import android.widget.TextView;

public class AlertActivity extends BaseActivity {

    @Override
    public int getCurrentTheme() {
        return R.style.j7;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // If the extra is absent this is null, and string concatenation below then yields names
        // such as "null_SecurityExternalBrowsingHistory".
        String placementName = intent.getStringExtra("EXTRA_PLACEMENT_NAME");
        ExternalBrowsingHistoryDialog dialog = new ExternalBrowsingHistoryDialog(this, placementName);
        showDialog(dialog);
        // Both the close view and the action button call dismiss, so either path reaches this
        // listener and ends the activity with the a7 animation.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                AlertActivity.this.finish();
                AlertActivity.this.overridePendingTransition(R.anim.a7, R.anim.a7);
            }
        });
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Finishing here means that once the activity is no longer visible it is closed rather
        // than kept for a later return.
        finish();
        overridePendingTransition(R.anim.a7, R.anim.a7);
    }

    class ExternalBrowsingHistoryDialog extends BaseDialog {
        private String placementName;

        public ExternalBrowsingHistoryDialog(Context context, String placementName) {
            super(context);
            this.placementName = placementName;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Touches outside the dialog do not close it, so the close view and the action button
            // are the intended ways out.
            setCanceledOnTouchOutside(false);
            setContentView(R.layout.ep);
            View close = findViewById(R.id.i4);
            close.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    dismiss();
                }
            });
            int count = BrowsingHistoryCounter.getBrowserHistoryCount(AppContext.getAppContext());
            TextView textView = (TextView) findViewById(R.id.wq);
            // The pattern is first fetched without a format argument only to find where "%d" sits.
            // Formatting puts the digits at that same index when nothing before it changes length.
            // For example, with a pattern "Found %d items", pos is 6; with count 12 the text
            // becomes "Found 12 items" and the span 6 to 8 covers "12".
            String text = AppContext.getAppContext().getResources().getQuantityString(R.plurals.k, count);
            int pos = text.indexOf("%d");
            // If the chosen plural form has no placeholder, the formatted text is shown plainly
            // with no highlight.
            if (pos < 0) {
                textView.setText(AppContext.getAppContext().getResources().getQuantityString(R.plurals.k, count, count));
            } else {
                String content = AppContext.getAppContext().getResources().getQuantityString(R.plurals.k, count, count);
                SpannableString spannableString = new SpannableString(content);
                ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#4285f4"));
                spannableString.setSpan(span, pos, pos + String.valueOf(count).length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                textView.setText(spannableString);
            }

            Button button = (Button) findViewById(R.id.a2j);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    // Dismissing here also leads to the activity's dismiss listener finishing it,
                    // while this handler goes on to start the main page.
                    AlertCounter.handleClickAction();
                    AnalyticsFacade.logEventWithParams(
                            "External_Content_Clicked",
                            "Placement_Content",
                            placementName + "_SecurityExternalBrowsingHistory",
                            "Placement_Content_Controller",
                            placementName + "_SecurityExternalBrowsingHistory_Alert");

                    Intent jumpIntent = new Intent(AlertActivity.this,MainPageActivity.class);
                    // With CLEAR_TOP and SINGLE_TOP, an existing MainPageActivity in the task is
                    // reused and the activities above it are cleared. NEW_TASK lets the start
                    // happen from this standalone alert, and NO_ANIMATION suppresses the
                    // transition.
                    jumpIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    jumpIntent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO","EXTRA_VALUE_SECURITY");
                    jumpIntent.putExtra("EXTRA_ORIGIN_NAME", "ExternalPush");
                    // The origin push name repeats the placement string used in the analytics
                    // call, so the main page reports the same identifier.
                    jumpIntent.putExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME", placementName + "_SecurityExternalBrowsingHistory");

                    AlertActivity.this.startActivity(jumpIntent);
                    AnalyticsDispatcher.logTopicEvent("topic-1523342615701-158", "alert_click");
                }
            });
        }
    }
}
