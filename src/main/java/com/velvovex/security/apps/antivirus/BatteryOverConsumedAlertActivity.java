/*
 * Shows an over-consumption alert as a dialog inside an activity started with a list of app usage
 * records and a placement name. onCreate reads both extras and shows BatteryOverConsumedDialog,
 * which draws up to four app icons, an overflow marker and a message with the app count
 * highlighted. The dialog reports its two buttons through ButtonListener. The activity answers by
 * logging and opening the main page, or by just closing, and it finishes in every path, including
 * a plain dismissal.
 */
package com.velvovex.security.apps.antivirus;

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

import com.tormerio.device.common.HSAppUsageInfo;
import com.bridazo.test.view.FlashButton;

import java.util.ArrayList;
import java.util.List;

public class BatteryOverConsumedAlertActivity extends BaseActivity {

    /**
     * Key under which callers put the parcelable list of usage records.
     */
    public static final String EXTRA_APP_INFO_LIST = "EXTRA_KEY_APP_INFO_LIST";

    private ArrayList<HSAppUsageInfo> appUsageInfoList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.log("EXTERNAL_RR_CONTENT", "BatteryOverConsumedExternalContentAlertActivity onCreate().");

        // Replaces the empty initial list with the intent's list. getParcelableArrayListExtra
        // returns null when the extra is absent, and the dialog calls size() on what it gets, so
        // callers must supply the extra.
        appUsageInfoList = getIntent().getParcelableArrayListExtra(EXTRA_APP_INFO_LIST);
        String placementName = getIntent().getStringExtra("EXTRA_PLACEMENT_NAME");
        showBatteryOverConsumedDialog(placementName);
    }

    @Override
    protected int getCurrentTheme() {
        return R.style.j7;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.log("EXTERNAL_RR_CONTENT", "BatteryOverConsumedExternalContentAlertActivity onDestroy().");
        dismissDialog();
    }

    private void showBatteryOverConsumedDialog(String placementName) {
        final BatteryOverConsumedDialog dialog = new BatteryOverConsumedDialog(this, appUsageInfoList);
        showDialog(dialog);
        // The listener is attached after showDialog; this works because the button handlers read
        // the listener field at click time and skip it while it is null.
        dialog.setListener(new BatteryOverConsumedDialog.ButtonListener() {
            @Override
            public void onPositiveClick() {
                dismissDialog();

                // The placement name plus this fixed suffix matches the origin extra passed to
                // MainPageActivity, so the click event and the opened page report the same
                // name.
                Analytics.logEventWithParams("External_Content_Clicked", "Placement_Content", placementName + "_BatteryExternalUserPresentDelaydeABatteryOverConsumed",
                        "Placement_Content_Controller", placementName + "_BatteryExternalUserPresentDelaydeABatteryOverConsumed_Alert");
                // Opens the main page at the battery-saving function, then finishes this activity
                // so it does not stay behind the page.
                Intent intent = new Intent(BatteryOverConsumedAlertActivity.this, MainPageActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_BATTERY_SAVE");
                intent.putExtra("EXTRA_ORIGIN_NAME", "ExternalPush");
                intent.putExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME", placementName + "_BatteryExternalUserPresentDelaydeABatteryOverConsumed");
                startActivity(intent);
                finish();

                TopicAnalytics.logEvent("topic-1523342615701-158", "alert_click");
            }

            @Override
            public void onCloseClick() {
                // Closing only dismisses and finishes; no counter or event is logged.
                dismissDialog();
                finish();
            }
        });

        // Any dismissal, including those from the button paths, finishes the activity and uses
        // R.anim.a7 for both sides of the exit transition.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Logger.log("EXTERNAL_RR_CONTENT", "BatteryOverConsumedExternalContentAlertActivity showBatteryOverConsumedDialog() onDismiss()");
                finish();
                BatteryOverConsumedAlertActivity.this.overridePendingTransition(R.anim.a7,R.anim.a7);
            }
        });
    }

    static class BatteryOverConsumedDialog extends BaseDialog {
        /**
         * At most four app icons are drawn; the fifth slot in appIconViews is the overflow marker.
         */
        private static final int MAX_APP_ICONS = 4;

        private Context context;
        private List<HSAppUsageInfo> appUsageInfos;
        private ButtonListener listener;
        /**
         * Sized MAX_APP_ICONS + 1: indexes 0 to 3 hold app icons, and index 4 is the view made
         * visible when more than four apps are listed.
         */
        private AppCompatImageView[] appIconViews = new AppCompatImageView[MAX_APP_ICONS + 1];

        protected BatteryOverConsumedDialog(Context context, List<HSAppUsageInfo> appUsageInfos) {
            super(context);
            this.context = context;
            this.appUsageInfos = appUsageInfos;
        }

        private void setListener(ButtonListener listener) {
            this.listener = listener;
        }

        interface ButtonListener {
            void onPositiveClick();

            void onCloseClick();
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            setContentView(R.layout.d0);
            // Outside taps do not cancel the dialog, so it closes only through its buttons or a
            // dismiss call.
            setCanceledOnTouchOutside(false);

            ((AppCompatImageView)findViewById(R.id.wv)).setImageResource(R.drawable.sk);

            appIconViews[0] = (AppCompatImageView) findViewById(R.id.wz);
            appIconViews[1] = (AppCompatImageView) findViewById(R.id.x0);
            appIconViews[2] = (AppCompatImageView) findViewById(R.id.x1);
            appIconViews[3] = (AppCompatImageView) findViewById(R.id.x2);
            appIconViews[4] = (AppCompatImageView) findViewById(R.id.x3);

            // Example: with 6 apps, icons 0 to 3 are made visible and loaded by package name, and
            // index 4 is shown. With 2 apps, only icons 0 and 1 are touched, and the rest keep
            // their layout visibility.
            int numOfOverConsumed = appUsageInfos.size();
            for (int i = 0; i < MAX_APP_ICONS && i < numOfOverConsumed; i++) {
                appIconViews[i].setVisibility(View.VISIBLE);
                ImageLoader.createRequest(context).load(appUsageInfos.get(i).getPackageName())
                           .into(appIconViews[i]);
            }

            if (numOfOverConsumed > MAX_APP_ICONS) {
                appIconViews[MAX_APP_ICONS].setVisibility(View.VISIBLE);
            }

            // The count is formatted into the message, and its first occurrence is coloured; a
            // count of 6 colours the first "6" in the text. If the number text is not found, the
            // message stays uncoloured.
            String message = String.format(context.getResources().getString(R.string.kx), numOfOverConsumed);
            String colorText = String.valueOf(numOfOverConsumed);
            int firstIndex = message.indexOf(colorText);
            SpannableString ss = new SpannableString(message);
            if (firstIndex >= 0) {
                ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.h8)),
                        firstIndex,
                        firstIndex + colorText.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            ((TextView) findViewById(R.id.ww)).setText(ss);

            FlashButton positiveButton = (FlashButton) findViewById(R.id.x4);
            positiveButton.setText(context.getResources().getString(R.string.ky));
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logger.log("EXTERNAL_RR_CONTENT", "BatteryOverConsumedExternalContentAlertActivity BatteryOverConsumedDialog onCreate() positiveButton has been clicked.");
                    if (listener != null) {
                        listener.onPositiveClick();
                    }
                    // The click counter is bumped after the listener runs, so it counts even when
                    // no listener is set.
                    AlertCounter.handleClickAction();
                }
            });

            // The close view only forwards to the listener; with none set, a tap does nothing.
            findViewById(R.id.i4).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logger.log("EXTERNAL_RR_CONTENT", "BatteryOverConsumedExternalContentAlertActivity BatteryOverConsumedDialog onCreate() closeButton has been clicked.");
                    if (listener != null) {
                        listener.onCloseClick();
                    }
                }
            });
        }
    }
}
