/*
 * Shows the alert form of the external boost prompt. AppBoostExternalContent starts it with a
 * parcelable app list and a placement name, and onCreate shows AppBoostAlertDialog at once. The
 * activity finishes when the dialog is confirmed, cancelled or dismissed in any way. The dialog
 * draws up to four app icons, an overflow slot and a title with the count highlighted, and it
 * passes its button clicks back through AlertActionListener. Confirming logs the click and opens
 * MainPageActivity at the memory function.
 */
package com.velvovex.security.apps.antivirus;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.tormerio.device.clean.memory.HSAppMemory;
import com.bridazo.test.view.FlashButton;

import java.util.ArrayList;
import java.util.List;

public class BoostExternalAlertActivity extends ThemedActivity {
    /**
     * Extra key that the sender uses to attach the scanned app list.
     */
    public static final String APP_INFO_LIST_EXTRA = "EXTRA_KEY_APP_INFO_LIST";


    private List<HSAppMemory> appList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The empty default is replaced by whatever list the starting intent carries.
        appList = getIntent().getParcelableArrayListExtra(APP_INFO_LIST_EXTRA);
        showAlertDialog();
    }

    private void showAlertDialog() {
        final String placementName = getIntent().getStringExtra("EXTRA_PLACEMENT_NAME");
        // The listener can be set after showDialog because the dialog reads it only when a button
        // is clicked.
        AppBoostAlertDialog dialog = new AppBoostAlertDialog(this, appList);
        showDialog(dialog);
        dialog.setActionListener(new AppBoostAlertDialog.AlertActionListener() {
            @Override
            public void onConfirm() {
                // Dismisses the dialog, reports the click, logs the placement-specific event, then
                // opens the memory page and closes this activity.
                dismissDialog();
                ExternalAlert.handleClickAction();
                EventLogger.logEventWithParams("External_Content_Clicked", "Placement_Content", placementName +
                        "_BoostExternalUserPresentAppBoost", "Placement_Content_Controller", placementName + "_BoostExternalUserPresentAppBoost_Alert");

                Intent intent = new Intent(BoostExternalAlertActivity.this, MainPageActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_MEMORY");
                intent.putExtra("EXTRA_ORIGIN_NAME", "ExternalPush");
                intent.putExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME", placementName + "_BoostExternalUserPresentAppBoost");
                startActivity(intent);
                finish();
                AnalyticsTracker.trackEvent("topic-1523342615701-158", "alert_click");
            }

            @Override
            public void onCancel() {
                // Closes with the same animation as the dismiss path, so cancelling and backing
                // out look alike.
                dismissDialog();
                finish();
                overridePendingTransition(R.anim.a7, R.anim.a7);
            }
        });
        // Covers dismissals that are not button clicks, such as the back key, so the activity
        // never stays open without its dialog.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
                overridePendingTransition(R.anim.a7, R.anim.a7);
            }
        });

    }

    @Override
    protected int getCurrentTheme() {
        return R.style.j7;
    }

    /**
     * Dismissing here keeps the dialog window from outliving the activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissDialog();
    }

    /**
     * The dialog builds its own content in onCreate from the list it was given, and it knows
     * nothing about analytics or navigation.
     */
    static class AppBoostAlertDialog extends AlertDialog {
        private List<HSAppMemory> appList = new ArrayList<>();
        private AlertActionListener actionListener;
        private Context context;
        private static final int MAX_VISIBLE_ICONS = 4;
        /**
         * Four icon slots plus one overflow indicator.
         */
        private AppCompatImageView iconViews[] = new AppCompatImageView[MAX_VISIBLE_ICONS + 1];

        protected AppBoostAlertDialog(Context context, List<HSAppMemory> list) {
            super(context);
            this.context = context;
            appList = list;
        }

        private void setActionListener(AlertActionListener listener) {
            actionListener = listener;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.d0);
            // Outside touches are ignored, so the dialog closes only through its buttons or a
            // dismissal such as the back key.
            setCanceledOnTouchOutside(false);
            ((AppCompatImageView) findViewById(R.id.wv)).setImageDrawable(context.getResources().getDrawable(R.drawable.lm));

            iconViews[0] = (AppCompatImageView) findViewById(R.id.wz);
            iconViews[1] = (AppCompatImageView) findViewById(R.id.x0);
            iconViews[2] = (AppCompatImageView) findViewById(R.id.x1);
            iconViews[3] = (AppCompatImageView) findViewById(R.id.x2);
            iconViews[4] = (AppCompatImageView) findViewById(R.id.x3);

            int size = appList.size();
            // Loads icons into min(4, size) slots; for example, 2 apps fill slots 0 and 1, and the
            // other slots keep the visibility set in the layout.
            for (int index = 0; index < 4 && index < size; index++) {
                iconViews[index].setVisibility(View.VISIBLE);
                ImageLoader.createRequest(context)
                        .load(appList.get(index).getPackageName())
                        .into(iconViews[index]);
            }

            if (size > 4) {
                iconViews[4].setVisibility(View.VISIBLE);
            }

            // Uses the same count highlighting as the banner and notification title, but the span
            // is set directly on the TextView.
            String title = String.format(context.getResources().getString(R.string.ku), size);
            String appCount = String.valueOf(size);
            int index = title.indexOf(appCount);
            SpannableString span = new SpannableString(title);
            if (index >= 0)
                span.setSpan(
                        new ForegroundColorSpan(context.getResources().getColor(R.color.h8)),
                        index, index + appCount.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            ((TextView) findViewById(R.id.ww)).setText(span);
            FlashButton button = (FlashButton) findViewById(R.id.x4);
            button.setText(context.getResources().getString(R.string.py));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click before a listener is set does nothing.
                    if (actionListener != null) {
                        actionListener.onConfirm();
                    }
                }
            });

            findViewById(R.id.i4).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionListener != null) {
                        actionListener.onCancel();
                    }
                }
            });
        }

        interface AlertActionListener {
            void onConfirm();
            void onCancel();
        }
    }
}
