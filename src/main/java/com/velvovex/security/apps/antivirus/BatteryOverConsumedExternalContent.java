/*
 * Offers an external notice about apps that consume battery, shown as a notification, an alert
 * activity or a banner. checkValid2 must run first. Its gate chain reads the stored display time
 * and count and bumps the count in memory. If an asynchronous app usage load then finds enough
 * apps, it fills appUsageList and reports true. display picks the presentation through
 * ExternalControlUtils, persists the time and count, shows the list and clears it. The count and
 * list are instance state shared by the check and display, so both calls need the same object.
 */
package com.velvovex.security.apps.antivirus;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatImageView;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.tormerio.device.common.HSAppUsageInfo;
import com.bridazo.test.view.RobotoMediumButton;
import com.bridazo.test.view.RobotoMediumTextView;

import java.util.ArrayList;
import java.util.List;

public class BatteryOverConsumedExternalContent implements TimedContent {
    /**
     * Preference file holding the last display time and the per-day display count; recordDisplay
     * writes them and isContentValid reads them.
     */
    private static final String prefsName = "optimizer_battery_over_consumed_external_content";
    private static final String prefKeyLastDisplayTime = "PREF_KEY_BATTERY_OVER_CONSUMED_LAST_DISPLAY_TIME";
    private static final String prefKeyDisplayCount = "PREF_KEY_BATTERY_OVER_CONSUMED_DISPLAY_COUNT";
    private static final int maxIconCount = 4;
    /**
     * Thirty minutes, or 1,800,000 ms, must pass after the last battery clean before the content
     * qualifies.
     */
    private static final long cleanExpireMillis = 30 * 60 * 1000L;
    /**
     * Today's count as computed by the last validity check; it reaches preferences only when
     * recordDisplay runs.
     */
    private int displayCount;
    /**
     * Filled only by a successful validity check and emptied at the end of display.
     */
    private List<HSAppUsageInfo> appUsageList = new ArrayList<>();

    @NonNull
    @Override
    public String getContentKey() {
        return "BatteryExternalUserPresentDelaydeABatteryOverConsumed";
    }

    @Override
    public void checkValid2(TimedContent.ValidityCallback callback) {
        Logger2.debug("EXTERNAL_RR_CONTENT", "BatteryOverConsumedExternalContent checkValidDelayde().");
        isContentValid(new ValidityCallback() {
            @Override
            public void onResult(boolean valid) {
                callback.onResult(valid);
            }
        });
    }

    @Override
    public void display() {
        // The way is fetched again here rather than reused from the check. Values other than 1, 2
        // and 3 show and record nothing, but the list is still cleared.
        switch (ExternalControlUtils.fetchValidExternalWay()) {
            case 1:
                ExternalNotification.handleSendAction();
                // Recording comes before showing, so the stored time and count change before
                // anything appears.
                recordDisplay("UserPresentDelayed", "Notification");
                showNotification("UserPresentDelayed");
                break;
            case 2:
                ExternalAlert.handleSendAction();
                recordDisplay("UserPresentDelayed", "Alert");
                showAlert("UserPresentDelayed");
                break;
            case 3:
                ExternalBanner.handleSendAction();
                recordDisplay("UserPresentDelayed", "Banner");
                showBanner("UserPresentDelayed");
                break;
            default:
                break;
        }

        // Because the list is cleared here, each display needs a fresh successful check to fill it
        // again.
        appUsageList.clear();
    }

    /**
     * For placement UserPresentDelayed and way Notification, the event value is
     * UserPresentDelayed_BatteryExternalUserPresentDelaydeABatteryOverConsumed, and the controller
     * value appends _Notification to it.
     */
    private void recordDisplay(String placementName, String externalContentViewWay) {
        String eventValue = placementName + "_" + getContentKey();
        AnalyticsFacade.logEventWithParams("External_Content_Viewed", "Placement_Content", eventValue,
                "Placement_Content_Controller", eventValue + "_" + externalContentViewWay);

        SettingsManager settings = SettingsManager.create(MainApplication.getAppContext(), prefsName);
        settings.saveLong(prefKeyLastDisplayTime, System.currentTimeMillis());
        // Saves the count prepared by isContentValid, so the next check on the same day compares
        // against it.
        settings.saveInt(prefKeyDisplayCount, this.displayCount);
    }

    private void showNotification(String source) {
        Logger2.debug("EXTERNAL_RR_CONTENT", "BatteryOverConsumedExternalContent showNotification()");
        NotificationManager notificationManager = (NotificationManager) MainApplication.getAppContext().getSystemService("notification");
        Intent intent = new Intent(MainApplication.getAppContext(), MainPageActivity.class);
        intent.addFlags(872480768);
        intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_BATTERY_SAVE");
        intent.putExtra("EXTRA_PLACEMENT_NAME", source);
        intent.putExtra("EXTRA_CONTENT_NAME", "BatteryExternalUserPresentDelaydeABatteryOverConsumed");
        intent.putExtra("INTENT_EXTRA_IS_FROM_EXTERNAL_NOTIFICATION", true);
        intent.putExtra("EXTRA_ORIGIN_NAME", "ExternalPush");
        intent.putExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME", source + "_" + "BatteryExternalUserPresentDelaydeABatteryOverConsumed");
        // The same number serves as the PendingIntent request code and the notification ID. With
        // FLAG_UPDATE_CURRENT, an existing matching PendingIntent takes these new extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(MainApplication.getAppContext(), 803023, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        RemoteViews views = new RemoteViews(MainApplication.getAppContext().getPackageName(), R.layout.ks);
        views.setImageViewBitmap(R.id.d4, BitmapUtils.vectorToBitmap(MainApplication.getAppContext(), R.drawable.uj));
        // The headline count is the size of appUsageList, so it depends on the check having filled
        // the list.
        views.setTextViewText(R.id.wq, formatCountText(appUsageList.size()));
        views.setTextViewText(R.id.ng, MainApplication.getAppContext().getString(R.string.ky));
        views.setOnClickPendingIntent(R.id.ng, pendingIntent);
        Notification notification = new NotificationHelper.NotificationBuilder(MainApplication.getAppContext()).setSmallIcon(R.drawable.a2a).setContent(views).setContentIntent(pendingIntent).setAutoCancel(true).setWhen(0L).build();
        notification.flags = notification.flags | Notification.FLAG_AUTO_CANCEL;
        // Cancelling and then notifying with the same ID replaces any earlier copy, so at most one
        // of these notifications is shown.
        notificationManager.cancel(803023);
        notificationManager.notify(803023, notification);

        AnalyticsDispatcher.logEvent("topic-1523342615701-158", "notification_view");
    }

    private void showAlert(String source) {
        Logger2.debug("EXTERNAL_RR_CONTENT", "BatteryOverConsumedExternalContent showAlert()");
        Intent intent = new Intent(MainApplication.getAppContext(), BatteryOverConsumedAlertActivity.class);
        intent.addFlags(805306368);
        intent.putExtra("EXTRA_PLACEMENT_NAME", source);
        // The cast holds because the field is only ever assigned an ArrayList; the list goes to
        // the alert activity as a parcelable extra.
        intent.putParcelableArrayListExtra("EXTRA_KEY_APP_INFO_LIST", (ArrayList) appUsageList);
        MainApplication.getAppContext().startActivity(intent);

        AnalyticsDispatcher.logEvent("topic-1523342615701-158", "alert_view");
    }

    private void showBanner(String source) {
        Logger2.debug("EXTERNAL_RR_CONTENT", "BatteryOverConsumedExternalContent showBanner()");
        View inflate = View.inflate(MainApplication.getAppContext(), R.layout.d8, null);
        ((AppCompatImageView) inflate.findViewById(R.id.xy)).setImageResource(R.drawable.sk);
        // There are five slots: the first four show app icons, and the fifth becomes visible only
        // when there are more than four apps.
        AppCompatImageView[] iconImages = new AppCompatImageView[5];
        iconImages[0] = (AppCompatImageView) inflate.findViewById(R.id.y3);
        iconImages[1] = (AppCompatImageView) inflate.findViewById(R.id.y4);
        iconImages[2] = (AppCompatImageView) inflate.findViewById(R.id.y5);
        iconImages[3] = (AppCompatImageView) inflate.findViewById(R.id.y6);
        iconImages[4] = (AppCompatImageView) inflate.findViewById(R.id.y7);
        int totalCount = appUsageList.size();
        // Example: with 6 apps, slots 0 to 3 load the icons of apps 0 to 3 and slot 4 becomes
        // visible. With 2 apps, only slots 0 and 1 are shown.
        for (int i = 0; i < 4 && i < totalCount; i++) {
            iconImages[i].setVisibility(View.VISIBLE);
            ImageLoader.createRequest(MainApplication.getAppContext()).load(appUsageList.get(i).getPackageName()).into(iconImages[i]);
        }

        if (totalCount > 4) {
            iconImages[4].setVisibility(View.VISIBLE);
        }

        RobotoMediumTextView storageUsedText = (RobotoMediumTextView) inflate.findViewById(R.id.y0);
        storageUsedText.setText(formatCountText(totalCount));
        TextView storageFreeText = (TextView) inflate.findViewById(R.id.y1);
        // Only one text line is used; the second is set GONE so it takes no space.
        storageFreeText.setVisibility(View.GONE);
        RobotoMediumButton button = (RobotoMediumButton) inflate.findViewById(R.id.y8);
        button.setText(MainApplication.getAppContext().getResources().getString(R.string.ky));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger2.debug("EXTERNAL_RR_CONTENT", "BatteryOverConsumedExternalContent showBanner() onClick() Click save button.");
                String placementName = source + "_" + "BatteryExternalUserPresentDelaydeABatteryOverConsumed";
                AnalyticsFacade.logEventWithParams("External_Content_Clicked", "Placement_Content", placementName,
                        "Placement_Content_Controller", placementName + "_Banner");
                // The click intent carries the jump target and origin, but not the content,
                // placement or notification extras that showNotification adds.
                Intent intent = new Intent(MainApplication.getAppContext(), MainPageActivity.class);
                intent.addFlags(872480768);
                intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_BATTERY_SAVE");
                intent.putExtra("EXTRA_ORIGIN_NAME", "ExternalPush");
                intent.putExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME", source + "_" + "BatteryExternalUserPresentDelaydeABatteryOverConsumed");
                MainApplication.getAppContext().startActivity(intent);
                // The banner is hidden after the page is launched, and the click is then reported
                // to ExternalBanner.
                BannerManager.getInstance().hideBanner();
                ExternalBanner.handleClickAction();
                AnalyticsDispatcher.logEvent("topic-1523342615701-158", "banner_click");
            }
        });
        inflate.findViewById(R.id.xz).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger2.debug("EXTERNAL_RR_CONTENT", "BatteryOverConsumedExternalContent showBanner() onClick() Click close button.");
                // Closing only hides the banner; it logs no click and makes no ExternalBanner
                // call.
                BannerManager.getInstance().hideBanner();
            }
        });
        BannerManager.getInstance().showBanner(inflate);

        AnalyticsDispatcher.logEvent("topic-1523342615701-158", "banner_view");
    }

    /**
     * Formats the count into string kx and colors the first occurrence of its digits. For example,
     * if count 12 is first found at index 5, the span covers indexes 5 to 7. If the digits are not
     * found, the text comes back uncolored.
     */
    private CharSequence formatCountText(int countText) {
        ForegroundColorSpan color = new ForegroundColorSpan(Color.parseColor("#4285f4"));
        String text = String.format(MainApplication.getAppContext().getResources().getString(R.string.kx), new Object[]{countText});
        String countString = String.valueOf(countText);
        int start = text.indexOf(countString);
        SpannableString spannableString = new SpannableString(text);
        if (start >= 0) {
            spannableString.setSpan(color, start, countString.length() + start, 33);
        }
        return spannableString;
    }

    /**
     * The gates run in order, and the first failure reports false. They check the battery
     * notification setting, an available external way, the config enable flag, the 30-minute clean
     * window, the hourly spacing and the daily cap, and last the app count from an asynchronous
     * load.
     */
    private void isContentValid(ValidityCallback callback) {
        Logger2.debug("EXTERNAL_RR_CONTENT", "BatteryOverConsumedExternalContent isContentValid().");
        if (!SettingsProvider.isNotificationBatteryOpened(MainApplication.getAppContext())) {
            Logger2.debug("EXTERNAL_RR_CONTENT", "BatteryOverConsumedExternalContent isContentValid() Setting Switch is close.Return");
            callback.onResult(false);
        } else if (ExternalControlUtils.fetchValidExternalWay() == -1) {
            Logger2.debug("EXTERNAL_RR_CONTENT", "BatteryOverConsumedExternalContent isContentValid() externalWay is none , Result is false.");
            callback.onResult(false);
        } else if (!ScanServiceBase.getBoolean(false, new String[]{"Application", "ContentRecommendRule", "ExternalContent", "Battery", "ConsumingBattery", "Enable"})) {
            Logger2.debug("EXTERNAL_RR_CONTENT", "BatteryOverConsumedExternalContent isContentValid() is not enabled in config , Result is false.");
            callback.onResult(false);
        } else if (System.currentTimeMillis() - BatterySaverProvider.getRealCleanTime() < cleanExpireMillis) {
            Logger2.debug("EXTERNAL_RR_CONTENT", "BatteryOverConsumedExternalContent isContentValid() battery clean is not expired , Result is false.");
            callback.onResult(false);
        } else {
            SettingsManager settings = SettingsManager.create(MainApplication.getAppContext(), prefsName);
            // A state with no earlier display reads time 0 and count 0.
            long time = settings.readLong(prefKeyLastDisplayTime, 0L);
            this.displayCount = settings.readInt(prefKeyDisplayCount, 0);
            // Multiplying by 60L makes the product a long, so large hour values do not overflow
            // int. For example, 3 hours gives 10,800,000 ms, and the check passes only when more
            // than that has elapsed; with the default 0, any positive gap passes.
            long interval = ScanServiceBase.getInt(0, new String[]{"Application", "ContentRecommendRule", "ExternalContent", "Battery", "TimeIntervalInHour"}) * 60L * 60 * 1000;
            if (System.currentTimeMillis() - time <= interval) {
                Logger2.debug("EXTERNAL_RR_CONTENT", "BatteryOverConsumedExternalContent isContentValid() limited by TimeIntervalInHour , Result is false.");
                callback.onResult(false);
            } else {
                // With the default cap of 0, any further display on the same calendar day is
                // refused.
                int maxDisplayCount = ScanServiceBase.getInt(0, new String[]{"Application", "ContentRecommendRule", "ExternalContent", "Battery", "ConsumingBattery", "DisplayCountLimitPerDay"});
                // Example: with a cap of 3 and a display earlier today with stored count 2, the
                // count becomes 3 here; a stored count of 3 is refused. A last display on another
                // day resets the count to 1 without checking the cap.
                if (TimeUtils.isSameDay(System.currentTimeMillis(), time)) {
                    if (this.displayCount >= maxDisplayCount) {
                        Logger2.debug("EXTERNAL_RR_CONTENT", "BatteryOverConsumedExternalContent isContentValid() limited by displayCount >= maxDisplayCount , Result is false.");
                        callback.onResult(false);
                        return;
                    }
                    // This increment stays in memory. If no display follows, the next check
                    // rereads the stored count, so the increment does not pile up.
                    this.displayCount++;
                } else {
                    this.displayCount = 1;
                }

                // With the default of 0, any app list is enough, even an empty one.
                final int triggerNumber = ScanServiceBase.getInt(0, new String[]{"Application", "ContentRecommendRule", "ExternalContent", "Battery", "ConsumingBattery", "TriggerNumber"});
                // The filter is set on the shared loader instance before monitoring starts.
                BatteryAppUsageLoader.getInstance().setAppFilter(AppFilterLists.createCleanFilter(false));
                BatteryAppUsageLoader.getInstance().startMonitoring(new BatteryAppUsageLoader.AppUsageCallback() {
                    @Override
                    public void onData(List<HSAppUsageInfo> apps) {
                        Logger2.debug("EXTERNAL_RR_CONTENT", "BatteryOverConsumedExternalContent isContentValid() AppUsageTaskListener onSucceeded().");
                        int restartAppsCount = apps.size();
                        if (restartAppsCount >= triggerNumber) {
                            // The list is replaced rather than appended to, so apps from an
                            // earlier check do not remain.
                            appUsageList.clear();
                            appUsageList.addAll(apps);
                            callback.onResult(true);
                        } else {
                            Logger2.debug("EXTERNAL_RR_CONTENT", "BatteryOverConsumedExternalContent isContentValid() AppUsageTaskListener onSucceeded() restartAppsCount is not enough.restartAppsCount = " + restartAppsCount);
                            callback.onResult(false);
                        }
                    }

                    @Override
                    public void onError(int code, String message) {
                        Logger2.debug("EXTERNAL_RR_CONTENT", "BatteryOverConsumedExternalContent isContentValid() AppUsageTaskListener onFailed().");
                        // A load error counts as invalid, and since the count increment above is
                        // never saved, nothing is used up.
                        callback.onResult(false);
                    }
                });
            }
        }
    }

    /**
     * Internal result type for isContentValid; checkValid2 adapts it to
     * TimedContent.ValidityCallback.
     */
    interface ValidityCallback {
        void onResult(boolean valid);
    }
}
