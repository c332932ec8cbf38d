/*
 * Shows a clipboard warning dialog in a themed activity that lives only as long as the dialog.
 * onCreate passes the placement name extra to the dialog, shows it, and finishes the activity on
 * dismissal; onStop finishes it as well. The dialog text is a fixed string resource in dark grey.
 * Its action button records the click, logs analytics with the "_SecurityExternalClipboard" suffix
 * and opens MainPageActivity on its security function.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class ExternalClipboardAlertActivity extends BaseActivity {

    @Override
    public int getCurrentTheme() {
        return R.style.j7;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // A missing extra leaves this null, and the concatenated analytics and extra values then
        // start with "null".
        String placementName = intent.getStringExtra("EXTRA_PLACEMENT_NAME");
        ExternalClipboardDialog dialog = new ExternalClipboardDialog(this, placementName);
        showDialog(dialog);
        // Either dismiss path, through the close view or the action button, ends the activity
        // here.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                ExternalClipboardAlertActivity.this.finish();
                ExternalClipboardAlertActivity.this.overridePendingTransition(R.anim.a7, R.anim.a7);
            }
        });
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void onStop() {
        super.onStop();
        // The activity is finished once it stops being visible, so it is never resumed later.
        finish();
        overridePendingTransition(R.anim.a7, R.anim.a7);
    }

    class ExternalClipboardDialog extends BaseDialog {
        private String placementName;

        public ExternalClipboardDialog(Context context, String placementName) {
            super(context);
            this.placementName = placementName;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Outside touches are ignored, so the dialog closes only through its own views.
            setCanceledOnTouchOutside(false);
            setContentView(R.layout.eq);
            TextView textView = (TextView) findViewById(R.id.wq);
            // The colour is set in code over whatever the layout defines, and the text has no
            // count or highlight.
            textView.setTextColor(Color.parseColor("#424242"));
            textView.setText(AppContext.getAppContext().getString(R.string.kz));
            View close = findViewById(R.id.i4);
            close.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    dismiss();
                }
            });

            Button button = (Button) findViewById(R.id.a2j);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    // dismiss comes first, so the activity's dismiss listener also finishes it
                    // while this handler logs and starts the main page.
                    AlertCounter.handleClickAction();
                    AnalyticsFacade.logEventWithParams(
                            "External_Content_Clicked",
                            "Placement_Content",
                            placementName + "_SecurityExternalClipboard",
                            "Placement_Content_Controller",
                            placementName + "_SecurityExternalClipboard_Alert");

                    Intent jumpIntent = new Intent(ExternalClipboardAlertActivity.this,MainPageActivity.class);
                    // CLEAR_TOP with SINGLE_TOP reuses an existing main page instance in the task.
                    // NEW_TASK allows the start from this standalone alert, and NO_ANIMATION skips
                    // the transition.
                    jumpIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    jumpIntent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO","EXTRA_VALUE_SECURITY");
                    jumpIntent.putExtra("EXTRA_ORIGIN_NAME", "ExternalPush");
                    jumpIntent.putExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME", placementName + "_SecurityExternalClipboard");

                    ExternalClipboardAlertActivity.this.startActivity(jumpIntent);
                    AnalyticsDispatcher.logTopicEvent("topic-1523342615701-158", "alert_click");
                }
            });
        }
    }
}
