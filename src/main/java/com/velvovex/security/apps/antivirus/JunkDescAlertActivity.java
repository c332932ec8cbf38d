/*
 * Hosts a dialog that shows a junk description and offers to open the junk-clean page. The
 * activity only carries the dialog: it finishes when the dialog is dismissed, when the activity
 * stops, or when either button is pressed. The dialog builds its content from the intent extras: a
 * subtitle picks one of two layouts, the head text keeps any spans its sender set, and a package
 * name adds that app's icon. The main button opens the main page on the junk function with an
 * origin made from the placement and content extras.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class JunkDescAlertActivity extends ThemedActivity {
    public static final String EXTRA_KEY_JUNK_DESC_HEAD = "EXTRA_JUNK_DESC_HEAD";
    public static final String EXTRA_KEY_JUNK_DESC_SUB = "EXTRA_JUNK_DESC_SUB";
    public static final String EXTRA_KEY_JUNK_PACKAGE_NAME = "EXTRA_JUNK_PACKAGE_NAME";

    @Override
    protected void onCreate(@MaybeNull Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarHelper.applyStatusBarStyle(this);

        JunkDescAlertDialog dialog = new JunkDescAlertDialog(this);
        // Touches outside the dialog do not close it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Logger2.log("EXTERNAL_RR_CONTENT", "Alert onDismiss()");
                // Finishing on dismiss stops the host from remaining as an empty window after the
                // dialog closes.
                finish();
            }
        });
        dialog.show();

        Logger2.log("EXTERNAL_RR_CONTENT", "onCreate()");
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Finishing in onStop means that leaving the screen ends the alert instead of keeping it
        // for later.
        finish();
        Logger2.log("EXTERNAL_RR_CONTENT", "onStop()");
    }

    @Override
    protected int getCurrentTheme() {
        return R.style.j7;
    }

    class JunkDescAlertDialog extends BaseDialog {
        protected JunkDescAlertDialog(@NeverNull Context context) {
            super(context);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            Logger2.log("EXTERNAL_RR_CONTENT", "Alert onCreate()");

            // The subtitle is read as a String, but the head below is read as a CharSequence so
            // that spans such as the highlighted size survive.
            String descSub = getIntent().getStringExtra(EXTRA_KEY_JUNK_DESC_SUB);
            setContentView(TextUtils.isEmpty(descSub) ? R.layout.d2 : R.layout.d1);
            findViewById(R.id.ws).setVisibility(View.GONE);
            findViewById(R.id.i4).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    finish();
                }
            });

            CharSequence descHead = getIntent().getCharSequenceExtra(EXTRA_KEY_JUNK_DESC_HEAD);
            Logger2.log("EXTERNAL_RR_CONTENT", "Alert descHead: " + descHead);
            if (!TextUtils.isEmpty(descHead)) {
                TextView descHeadTextView = findViewById(R.id.wq);
                descHeadTextView.setText(descHead);
            }

            Logger2.log("EXTERNAL_RR_CONTENT", "Alert descSub: " + descSub);
            if (!TextUtils.isEmpty(descSub)) {
                TextView descSubTextView = findViewById(R.id.wr);
                descSubTextView.setText(descSub);
            }

            String packageName = getIntent().getStringExtra(EXTRA_KEY_JUNK_PACKAGE_NAME);
            Logger2.log("EXTERNAL_RR_CONTENT", "Alert packageName: " + packageName);
            // With a package name the app icon is loaded into its view and made visible, and a
            // different image is used than in the no-package case.
            if (!TextUtils.isEmpty(packageName)) {
                ImageView appIconImageView = findViewById(R.id.gh);
                appIconImageView.setVisibility(View.VISIBLE);
                ImageLoader.createRequest(JunkDescAlertActivity.this).load(packageName).into(appIconImageView);
                ((ImageView) findViewById(R.id.d4)).setImageResource(R.drawable.dt);

            } else {
                ((ImageView) findViewById(R.id.d4)).setImageResource(R.drawable.c6);
            }

            findViewById(R.id.ng).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    finish();

                    String placementName = getIntent().getStringExtra("EXTRA_PLACEMENT_NAME");
                    String contentName = getIntent().getStringExtra("EXTRA_CONTENT_NAME");
                    Intent intent = new Intent(MainApplication.getAppContext(), MainPageActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_JUNK");
                    intent.putExtra("EXTRA_ORIGIN_NAME", "ExternalPush");
                    // If the extras are absent, string concatenation yields "null_null" as the
                    // origin name.
                    intent.putExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME", placementName + "_" + contentName);
                    startActivity(intent);

                    ExternalAlert.handleClickAction();
                    // The click is logged only when both names are present, although navigation
                    // happens either way.
                    if (!TextUtils.isEmpty(placementName) && !TextUtils.isEmpty(contentName)) {
                        EventLogger.logEventWithParams("External_Content_Clicked", "Placement_Content",
                                placementName + "_" + contentName, "Placement_Content_Controller", placementName + "_" + contentName + "_Alert");
                        AnalyticsTracker.trackEvent("topic-1523342615701-158", "alert_click");
                    }
                }
            });
        }
    }
}
