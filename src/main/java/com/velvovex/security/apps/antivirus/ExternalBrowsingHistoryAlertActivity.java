package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * Activity that only hosts the browsing-history alert dialog: the number of history entries
 * and a button to the security page. It finishes when the dialog is dismissed or when it stops.
 */
public class ExternalBrowsingHistoryAlertActivity extends BaseActivity {

    @Override
    protected int getCurrentTheme() {
        return R.style.j7;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String placementName = getIntent().getStringExtra("EXTRA_PLACEMENT_NAME");
        BrowsingHistoryDialog dialog = new BrowsingHistoryDialog(this, placementName);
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
        finish();
        overridePendingTransition(R.anim.a7, R.anim.a7);
    }

    class BrowsingHistoryDialog extends BaseDialog {
        private final String placementName;

        BrowsingHistoryDialog(Context context, String placementName) {
            super(context);
            this.placementName = placementName;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setCanceledOnTouchOutside(false);
            setContentView(R.layout.eq);
            int count = SecurityProvider.getBrowsingHistoryCount(MainApplication.getAppContext());
            TextView textView = (TextView) findViewById(R.id.wq);
            textView.setTextColor(Color.parseColor("#424242"));
            textView.setText(getResources().getQuantityString(R.plurals.k, count, count));
            findViewById(R.id.i4).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
            Button button = (Button) findViewById(R.id.a2j);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    AlertCounter.handleClickAction();
                    Intent jumpIntent = new Intent(ExternalBrowsingHistoryAlertActivity.this, MainPageActivity.class);
                    jumpIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    jumpIntent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_SECURITY");
                    jumpIntent.putExtra("EXTRA_ORIGIN_NAME", "ExternalPush");
                    jumpIntent.putExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME", placementName + "_SecurityExternalBrowsingHistory");
                    startActivity(jumpIntent);
                    AnalyticsTracker.track("topic-1523342615701-158", "alert_click");
                }
            });
        }
    }
}
