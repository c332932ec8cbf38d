/*
 * Decides whether a data-usage push may be shown outside the app, then shows it as a notification,
 * an alert activity or a banner. checkValid2 runs its gate checks in order and answers false at
 * the first that fails. When all pass, it queries app usage and keeps the filtered list, its total
 * bytes and the pending display time and count in fields. It then answers whether the total
 * exceeds a kilobyte trigger. display reads those fields and externalWay, so what it shows comes
 * from the last check that reached the scan. Only display writes the display time and count to
 * preferences.
 */
package com.velvovex.security.apps.antivirus;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v7.widget.AppCompatImageView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.tormerio.device.monitor.usage.HSAppMobileUsageInfo;
import com.bridazo.test.module.whostealdata.AppBackgroundUsageInfo;

import java.util.ArrayList;
import java.util.List;

public class DataThievesExternalContent implements TimedContent {

    public static final String EXTERNAL_PREF_NAME = "optimizer_data_thieves_external_content";
    private static final String LAST_DISPLAYED_TIME_KEY = "PREF_KEY_LAST_DISPLAYED_TIME";
    private static final String DISPLAYED_COUNT_KEY = "PREF_KEY_DISPLAYED_COUNT_ON_LAST_DISPLAYED_DAY";

    /**
     * Refilled by each successful scan and read by every display path, including as an intent
     * extra.
     */
    private final ArrayList<AppBackgroundUsageInfo> usageInfos = new ArrayList<>();
    /**
     * Set in checkValid2 and read by display: 1 leads to the notification, 2 to the alert and 3 to
     * the banner, while -1 stops the check.
     */
    private int externalWay;

    private long totalUsageBytes;
    /**
     * Pending values from the scan callback. They reach preferences only in display, so a check
     * with no display after it counts toward neither the interval nor the daily limit.
     */
    private long lastDisplayedTime;
    private int displayedCountToday;

    @Override
    public void checkValid2(final ValidityCallback validityCallback) {
        boolean result;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            result = false;
            validityCallback.onValidityChecked(result);
            return;
        }

        // The user's notification setting must be on before any other check runs.
        if (!SettingsProvider.isNotificationAbnormalDataUsageOpened(MainApplication.getAppContext())) {
            result = false;
            Logger2.debug("EXTERNAL_RR_CONTENT", "DataThievesExternalContent checkValidDelayed() result: " + result + ", reason: Setting switch is closed");
            validityCallback.onValidityChecked(result);
            return;
        }

        // Kept in a field because display chooses its path from it later.
        externalWay = ExternalControlUtils.fetchValidExternalWay();

        if (externalWay == -1) {
            result = false;
            Logger2.debug("EXTERNAL_RR_CONTENT", "DataThievesExternalContent checkValidDelayed() result: " + result + ", reason: EXTERNAL_WAY_NONE");
            validityCallback.onValidityChecked(result);
            return;
        }

        if (externalWay == 3) {
            result = false;
            Logger2.debug("EXTERNAL_RR_CONTENT", "DataThievesExternalContent checkValidDelayed() result: " + result + ", reason: EXTERNAL_WAY_BANNER");
            validityCallback.onValidityChecked(result);
            return;
        }

        if (!ScanServiceBase.getBoolean(true, new String[] {"Application", "ContentRecommendRule", "ExternalContent", "DataThieves", "DataStolen", "Enable"})) {
            result = false;
            Logger2.debug("EXTERNAL_RR_CONTENT", "DataThievesExternalContent checkValidDelayed() result: " + result + ", reason: disabled");
            validityCallback.onValidityChecked(result);
            return;
        }

        // The default allows two displays per day.
        int displayLimit = ScanServiceBase.getInt(2, new String[] {"Application", "ContentRecommendRule", "ExternalContent", "DataThieves", "DataStolen", "DisplayCountLimitPerDay"});

        SettingsManager contentPref = SettingsManager.create(MainApplication.getAppContext(), EXTERNAL_PREF_NAME);

        final long currentTime = System.currentTimeMillis();
        final long lastDisplayedTime = contentPref.getLong(LAST_DISPLAYED_TIME_KEY, 0L);
        // The stored count only applies to the day of the last display
        final int lastDisplayedCount = TimeUtils.isSameDay(lastDisplayedTime, currentTime) ? contentPref.getInt(DISPLAYED_COUNT_KEY, 0) : 0;

        // Example: with the limit 2 and two displays earlier today the count is 2, so the check
        // fails; if the last display was yesterday the count is taken as 0.
        if (lastDisplayedCount >= displayLimit) {
            result = false;
            Logger2.debug("EXTERNAL_RR_CONTENT", "DataThievesExternalContent checkValidDelayed() result: " + result + ", reason: displayedCount = " + lastDisplayedCount);
            validityCallback.onValidityChecked(result);
            return;
        }

        float timeInterval = ScanServiceBase.getFloat(3.0F, new String[] {"Application", "ContentRecommendRule", "ExternalContent", "DataThieves", "TimeIntervalInHour"});
        // 3.6E06 is milliseconds per hour, so the default 3.0 gives 10,800,000 ms; the comparison
        // is done in double. With no stored time (0) the check passes.
        if (currentTime - lastDisplayedTime < 3.6E06 * timeInterval) {
            result = false;
            Logger2.debug("EXTERNAL_RR_CONTENT", "DataThievesExternalContent checkValidDelayed() result: " + result + ", reason: timeInterval = " + (currentTime - lastDisplayedTime) / 1000 + "s");
            validityCallback.onValidityChecked(result);
            return;
        }

        BatteryAppUsageLoader.getInstance().queryAppUsage(0, Long.MAX_VALUE, new BatteryAppUsageLoader.UsageListCallback() {
            @Override
            public void onData(final List<HSAppMobileUsageInfo> rawList, final long totalUsage) {
                // Filtering runs directly inside onData, on whatever thread the loader calls back
                // on.
                usageInfos.clear();
                usageInfos.addAll(DataThievesUsageFilter.filterUsage(rawList));
                totalUsageBytes = 0;
                for (AppBackgroundUsageInfo info : usageInfos) {
                    totalUsageBytes += info.usageBytes;
                }
                // Example: with the default 100 KB trigger, 150,000 bytes is 146 KB after integer
                // division, and 146 - 100 = 46 > 0, so the content is valid.
                final long criticalKb = ScanServiceBase.getInt(100, new String[] {"Application", "ContentRecommendRule", "ExternalContent", "DataThieves", "DataStolen", "TriggerValue"});
                final boolean isValidDelayed = (totalUsageBytes / 1024 - criticalKb) > 0;
                // Stored even when the result is false; it has effect only if display runs
                // afterwards.
                DataThievesExternalContent.this.lastDisplayedTime = currentTime;
                // Built from the same-day count, so the first display on a new day stores 1.
                DataThievesExternalContent.this.displayedCountToday = lastDisplayedCount + 1;
                Logger2.debug("EXTERNAL_RR_CONTENT", "DataThievesExternalContent checkValidDelayed() after scan isValid = " + isValidDelayed);
                validityCallback.onValidityChecked(isValidDelayed);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                Logger2.debug("EXTERNAL_RR_CONTENT", "DataThievesExternalContent checkValidDelayed() result = false, reason: scan onFailed");
                // An error leaves the list, total and pending values from the previous scan in
                // place.
                validityCallback.onValidityChecked(false);
            }
        });
    }

    @Override
    public void display() {
        // Values with no case, such as -1, show nothing, yet the time and count below are still
        // written.
        switch (externalWay) {
            case 1:
                Logger2.debug("EXTERNAL_RR_CONTENT", "DataThievesExternalContent actForUserPresentDelayed EXTERNAL_WAY_NOTIFICATION");
                ExternalNotification.handleSendAction();
                showNotification();
                break;
            case 2:
                Logger2.debug("EXTERNAL_RR_CONTENT", "DataThievesExternalContent actForUserPresentDelayed EXTERNAL_WAY_ALERT");
                ExternalAlert.handleSendAction();
                showAlert();
                break;
            case 3:
                Logger2.debug("EXTERNAL_RR_CONTENT", "DataThievesExternalContent actForUserPresentDelayed EXTERNAL_WAY_BANNER");
                ExternalBanner.handleSendAction();
                showBanner();
                break;
        }

        SettingsManager contentPref = SettingsManager.create(MainApplication.getAppContext(), EXTERNAL_PREF_NAME);
        // Writing after showing means the interval and daily limit in checkValid2 count only real
        // displays.
        contentPref.putLong(LAST_DISPLAYED_TIME_KEY, lastDisplayedTime);
        contentPref.putInt(DISPLAYED_COUNT_KEY , displayedCountToday);
    }

    @NonNull
    @Override
    public String getContentKey() {
        return "DataThievesExternal";
    }

    private void showNotification() {
        // The fixed ID lets cancel then notify replace an earlier push of this content rather than
        // stack a new one. It is also the request code of the pending intent, so
        // FLAG_UPDATE_CURRENT refreshes that intent's extras.
        final int PUSH_ID = 803017;
        NotificationManager notificationManager = (NotificationManager) MainApplication.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);

        Intent intent = new Intent(MainApplication.getAppContext(), MainPageActivity.class);
        // These flags bring an existing MainPageActivity to the top instead of stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_DATA_THIEVES");
        intent.putExtra("INTENT_EXTRA_IS_FROM_EXTERNAL_NOTIFICATION", true);
        intent.putExtra("EXTRA_PLACEMENT_NAME", "UserPresentDelayed");
        intent.putExtra("EXTRA_CONTENT_NAME", "DataThievesExternal");
        intent.putExtra("EXTRA_DETAIL_DATA", usageInfos);
        intent.putExtra("EXTRA_ORIGIN_NAME", "ExternalPush");
        intent.putExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME", "UserPresentDelayed_DataThievesExternal");
        PendingIntent pendingIntent = PendingIntent.getActivity(MainApplication.getAppContext(), PUSH_ID,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);

        RemoteViews contentView = new RemoteViews(MainApplication.getAppContext().getPackageName(), R.layout.ks);
        // The header icon is drawn as a bitmap of 40 by 40 dp because RemoteViews are given a
        // bitmap here rather than the drawable resource.
        Bitmap headerIconBitmap = BitmapUtils.vectorToBitmapSized(MainApplication.getAppContext(), R.drawable.xq, BitmapUtils.dipToPx(40), BitmapUtils.dipToPx(40));
        contentView.setImageViewBitmap(R.id.d4, headerIconBitmap);

        // The formatted size is both part of the sentence and the substring that gets the color
        // span.
        MemorySizeFormatter sizeFormatter = new MemorySizeFormatter(totalUsageBytes);
        String usedData = sizeFormatter.formatted;
        contentView.setTextViewText(R.id.wq, SpanUtils.createSpannedText(MainApplication.getAppContext().getString(R.string.jf, usedData), usedData,
                new ForegroundColorSpan(ColorCompat.getColor(MainApplication.getAppContext(), R.color.h8)), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE));

        contentView.setTextViewText(R.id.ng, MainApplication.getAppContext().getString(R.string.rt));
        // The button and the whole notification open the same pending intent.
        contentView.setOnClickPendingIntent(R.id.ng, pendingIntent);

        Notification notification = new NotificationHelper.NotificationBuilder(MainApplication.getAppContext())
                .setSmallIcon(R.drawable.a2c)
                .setContent(contentView)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setWhen(0L)
                .build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        notificationManager.cancel(PUSH_ID);
        notificationManager.notify(PUSH_ID, notification);

        EventLogger.logEventWithParams("External_Content_Viewed",
                "Placement_Content", "UserPresentDelayed_DataThievesExternal",
                "Placement_Content_Controller", "UserPresentDelayed_DataThievesExternal_Notification");
        AnalyticsTracker.logTopicEvent("topic-1523342615701-158", "notification_view");

    }

    private void showBanner() {
        LayoutInflater inflater = LayoutInflater.from(MainApplication.getAppContext());
        View bannerLayout = inflater.inflate(R.layout.d8, null);

        ((ImageView) bannerLayout.findViewById(R.id.xy)).setImageResource(R.drawable.xq);
        // Slots are made visible one at a time, so with 2 apps only the first two are switched to
        // visible.
        final int appsCount = usageInfos.size();
        MemorySizeFormatter formatter = new MemorySizeFormatter(totalUsageBytes);
        String usedData = formatter.formatted;
        ((TextView) bannerLayout.findViewById(R.id.y0)).setText(SpanUtils.createSpannedText(MainApplication.getAppContext().getString(R.string.jf, usedData), usedData,
                new ForegroundColorSpan(ColorCompat.getColor(MainApplication.getAppContext(), R.color.h8)), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE));

        // This view is always hidden for this content.
        bannerLayout.findViewById(R.id.y1).setVisibility(View.GONE);

        AppCompatImageView[] appIcons = new AppCompatImageView[5];
        if (appsCount > 0) {
            appIcons[0] = bannerLayout.findViewById(R.id.y3);
            appIcons[0].setVisibility(View.VISIBLE);
            appIcons[0].setImageDrawable(AppIconLoader.getAppIcon(usageInfos.get(0).packageName));
        }
        if (appsCount > 1) {
            appIcons[1] = bannerLayout.findViewById(R.id.y4);
            appIcons[1].setVisibility(View.VISIBLE);
            appIcons[1].setImageDrawable(AppIconLoader.getAppIcon(usageInfos.get(1).packageName));
        }
        if (appsCount > 2) {
            appIcons[2] = bannerLayout.findViewById(R.id.y5);
            appIcons[2].setVisibility(View.VISIBLE);
            appIcons[2].setImageDrawable(AppIconLoader.getAppIcon(usageInfos.get(2).packageName));
        }
        if (appsCount > 3) {
            appIcons[3] = bannerLayout.findViewById(R.id.y6);
            appIcons[3].setVisibility(View.VISIBLE);
            appIcons[3].setImageDrawable(AppIconLoader.getAppIcon(usageInfos.get(3).packageName));
        }
        // Example: with exactly 5 apps the fifth slot gets the fifth app's icon; with 6 or more it
        // is only made visible.
        if (appsCount > 4) {
            if (appsCount == 5) {
                appIcons[4] = bannerLayout.findViewById(R.id.y7);
                appIcons[4].setVisibility(View.VISIBLE);
                appIcons[4].setImageDrawable(AppIconLoader.getAppIcon(usageInfos.get(4).packageName));
            } else {
                // More apps than slots: the last slot keeps its layout image
                appIcons[4] = bannerLayout.findViewById(R.id.y7);
                appIcons[4].setVisibility(View.VISIBLE);
            }
        }

        // The cancel control only hides the banner: it logs no click event and opens no activity.
        bannerLayout.findViewById(R.id.xz).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger2.debug("EXTERNAL_RR_CONTENT", "DataThievesExternalContent banner cancel button onClick");
                BannerController.getInstance().hideBanner();
            }
        });

        TextView cleanButton = bannerLayout.findViewById(R.id.y8);
        cleanButton.setText(R.string.rt);
        cleanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger2.debug("EXTERNAL_RR_CONTENT", "DataThievesExternalContent banner clean button onClick");

                // The banner is hidden before the main page is launched.
                BannerController.getInstance().hideBanner();
                ExternalBanner.handleClickAction();

                EventLogger.logEventWithParams("External_Content_Clicked",
                        "Placement_Content", "UserPresentDelayed_DataThievesExternal",
                        "Placement_Content_Controller", "UserPresentDelayed_DataThievesExternal_Banner");

                Intent intent = new Intent(MainApplication.getAppContext(), MainPageActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_DATA_THIEVES");
                // Unlike the notification intent, this one carries no external-notification flag,
                // placement name or content name extras.
                intent.putExtra("EXTRA_DETAIL_DATA", usageInfos);
                intent.putExtra("EXTRA_ORIGIN_NAME", "ExternalPush");
                intent.putExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME", "UserPresentDelayed_DataThievesExternal");
                MainApplication.getAppContext().startActivity(intent);

                AnalyticsTracker.logTopicEvent("topic-1523342615701-158", "banner_click");

            }
        });
        BannerController.getInstance().showBanner(bannerLayout);

        EventLogger.logEventWithParams("External_Content_Viewed",
                "Placement_Content", "UserPresentDelayed_DataThievesExternal",
                "Placement_Content_Controller", "UserPresentDelayed_DataThievesExternal_Banner");
        AnalyticsTracker.logTopicEvent("topic-1523342615701-158", "banner_view");
    }

    private void showAlert() {
        // The alert activity gets only the app list; this method logs the view, and nothing here
        // logs a click.
        Intent intent = new Intent(MainApplication.getAppContext(), DataThievesAlertActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("EXTRA_DETAIL_DATA", usageInfos);
        MainApplication.getAppContext().startActivity(intent);

        EventLogger.logEventWithParams("External_Content_Viewed",
                "Placement_Content", "UserPresentDelayed_DataThievesExternal",
                "Placement_Content_Controller", "UserPresentDelayed_DataThievesExternal_Alert");
        AnalyticsTracker.logTopicEvent("topic-1523342615701-158", "alert_view");
    }
}
