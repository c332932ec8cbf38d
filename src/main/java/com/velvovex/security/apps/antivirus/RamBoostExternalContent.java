/*
 * Decides whether a RAM-usage prompt may be shown, then shows it as a notification, an alert
 * activity or an overlay banner. checkValid2 evaluates, synchronously, the same kind of gates as
 * the memory-size content: user setting, delivery way, time since the last real clean, remote
 * enable flag, hour interval and per-day count. It ends by comparing the current share of used RAM
 * with a configured percentage. display relies on validWay, ramUsedPercent and displayCount left
 * in the fields by a passing check; it persists the time and count, then resets the percentage.
 * The daily count has its own key, but the last-display time is shared with
 * MemoryBoostExternalContent.
 */
package com.velvovex.security.apps.antivirus;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

public class RamBoostExternalContent implements TimedContent {

    /**
     * Config path segment that selects this content's enable flag, daily limit and trigger
     * percentage.
     */
    private static final String RAM_USED_NAME = "RAMUsed";

    /**
     * Preference key for today's display count. It is separate from the memory-size content's key,
     * so each content has its own daily limit.
     */
    private static final String RAM_DISPLAY_COUNT_KEY = "PREF_RAM_BOOST_DISPLAY_COUNT";

    /**
     * Extra under which the used percentage is passed to ExternalContentActivity.
     */
    public static final String EXTERNAL_CONTENT_RAM_USED_PERCENT_KEY = "EXTERNAL_CONTENT_RAM_USED_PERCENT";

    /**
     * Whole percentage computed in isContentValid and shown by display(); reset to 0 after each
     * display.
     */
    private int ramUsedPercent;

    /**
     * Set by the check. display handles 1, 2 and 3, and a check that yields -1 reports invalid.
     */
    private int validWay;

    /**
     * Today's count including the upcoming display, written to preferences only when display
     * reports a view.
     */
    private int displayCount;

    /**
     * 30 × 60 × 1000 ms.
     */
    private static final long THIRTY_MINUTES_MILLIS = 1800000L;

    @Override
    public void display() {
        // Unlike the memory-size content, way 3 is shown here as a banner.
        switch (validWay) {
            case 1:
                ExternalNotification.handleSendAction();
                reportPlacementViewed("UserPresentDelayed", "Notification");
                showNotification("UserPresentDelayed");
                break;
            case 2:
                ExternalAlert.handleSendAction();
                reportPlacementViewed("UserPresentDelayed", "Alert");
                showAlertActivity("UserPresentDelayed");
                break;
            case 3:
                ExternalBanner.handleSendAction();
                reportPlacementViewed("UserPresentDelayed", "Banner");
                showBanner("UserPresentDelayed");
                break;
            default:
                break;
        }

        // Reset after each display whatever the way, so a stale value is not shown by a later
        // display.
        ramUsedPercent = 0;
    }

    /**
     * Saving the count and the shared last-display time here means both the daily limit and the
     * hour interval count only actual displays.
     */
    private void reportPlacementViewed(String placementName, String externalWay) {
        String extName = placementName + "_" + getContentKey();
        EventLogger.logEventWithParams("External_Content_Viewed", "Placement_Content",
                extName, "Placement_Content_Controller", extName + "_" + externalWay);
        SettingsManager settingsManager = SettingsManager.create(MainApplication.getAppContext(),
                "optimizer_boost_external_content");
        settingsManager.saveInt(RAM_DISPLAY_COUNT_KEY, displayCount);
        settingsManager.saveLong("PREF_KEY_LAST_DISPLAY_TIME", System
                .currentTimeMillis());
    }

    private void showAlertActivity(String placementName) {
        // Starts ExternalContentActivity, not ExternalAlertActivity, and passes a percentage
        // instead of a byte count.
        Intent intent = new Intent(MainApplication.getAppContext(), ExternalContentActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(EXTERNAL_CONTENT_RAM_USED_PERCENT_KEY, ramUsedPercent);
        intent.putExtra("EXTRA_PLACEMENT_NAME", placementName);
        MainApplication.getAppContext().startActivity(intent);
        AnalyticsTracker.trackEvent("topic-1523342615701-158", "alert_view");
    }

    private void showNotification(String placementName) {
        NotificationManager notificationManager = (NotificationManager) MainApplication.getAppContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        String name = "BoostExternalUserPresentRamBoost";
        // Tapping opens MainPageActivity at its memory function from the application context,
        // hence NEW_TASK. CLEAR_TOP with SINGLE_TOP reuses an existing instance.
        Intent contentIntent = new Intent(MainApplication.getAppContext(), MainPageActivity.class);
        contentIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        contentIntent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_MEMORY");
        contentIntent.putExtra("INTENT_EXTRA_IS_FROM_EXTERNAL_NOTIFICATION", true);
        contentIntent.putExtra("EXTRA_PLACEMENT_NAME", placementName);
        contentIntent.putExtra("EXTRA_CONTENT_NAME", name);
        contentIntent.putExtra("EXTRA_ORIGIN_NAME", "ExternalPush");
        contentIntent.putExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME",placementName + "_" + "BoostExternalUserPresentMemoryBoost");
        // 803020 is used both as request code and notification id. It differs from the memory-size
        // content's 803019, so the two notifications and their pending intents do not replace each
        // other.
        PendingIntent pendingIntent = PendingIntent.getActivity(MainApplication.getAppContext(), 803020,
                contentIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        RemoteViews remoteViews = new RemoteViews(MainApplication.getAppContext()
                .getPackageName(), R.layout.kr);

        // A bitmap 40 dp on each side is rendered from the vector icon for the RemoteViews image.
        Bitmap bitmap = BitmapUtils.vectorToBitmapSized(MainApplication.getAppContext(), R
                .drawable.un, BitmapUtils.dipToPx(MainApplication.getAppContext(), 40), BitmapUtils
                .dipToPx(MainApplication.getAppContext(), 40));
        remoteViews.setImageViewBitmap(R.id.d4, bitmap);
        // The title template is filled with the whole-number percentage, for example 63.
        remoteViews.setTextViewText(R.id.wq, String.format(MainApplication.getAppContext()
                .getString(R.string.l4), ramUsedPercent));
        remoteViews.setTextViewText(R.id.wr, MainApplication.getAppContext().getString(R.string
                .l3));
        remoteViews.setTextViewText(R.id.ng, MainApplication.getAppContext().getString(R.string
                .py));
        remoteViews.setOnClickPendingIntent(R.id.ng, pendingIntent);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat
                .Builder(MainApplication.getAppContext())
                .setSmallIcon(R.drawable.a2f)
                .setContent(remoteViews)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setWhen(0L);
        Notification notification = notificationBuilder.build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // Cancelling the same id first clears any earlier copy before the new one is posted.
        notificationManager.cancel(803020);
        notificationManager.notify(803020, notification);
        AnalyticsTracker.trackEvent("topic-1523342615701-158", "notification_view");
    }

    /**
     * Inflates an overlay view with no parent. The main button logs a click event, hides the
     * banner, calls ExternalBanner.handleClickAction and opens the main page with origin extras.
     */
    private void showBanner(final String placementName) {
        View view = LayoutInflater.from(MainApplication.getAppContext()).inflate
                (R.layout.d9, null);
        ((ImageView) view.findViewById(R.id.d4)).setImageResource(R.drawable.ln);
        ((TextView) view.findViewById(R.id.wq)).setText(String.format(
                MainApplication.getAppContext().getString(R.string.l4), ramUsedPercent));
        ((TextView) view.findViewById(R.id.wr)).setText(MainApplication.getAppContext()
                .getString(R.string.a4h));
        view.findViewById(R.id.me).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The close control hides the overlay with no logging or navigation.
                BannerOverlay.getInstance().hideBanner();
            }
        });
        Button button = (Button) view.findViewById(R.id.ng);
        button.setText(R.string.py);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String extName = placementName + "_" + "BoostExternalUserPresentRamBoost";
                EventLogger.logEventWithParams("External_Content_Clicked",
                        "Placement_Content", extName, "Placement_Content_Controller",
                        extName + "_Banner");
                BannerOverlay.getInstance().hideBanner();
                ExternalBanner.handleClickAction();

                Intent intent = new Intent(MainApplication.getAppContext(), MainPageActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_MEMORY");
                intent.putExtra("EXTRA_ORIGIN_NAME", "ExternalPush");
                intent.putExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME", placementName + "_" + "BoostExternalUserPresentMemoryBoost");
                MainApplication.getAppContext().startActivity(intent);
                AnalyticsTracker.trackEvent("topic-1523342615701-158", "banner_click");
            }
        });
        BannerOverlay.getInstance().showBanner(view);
        AnalyticsTracker.trackEvent("topic-1523342615701-158", "banner_view");
    }

    @Override
    public void checkValid2(final ValidityCallback validityCallback) {
        // isContentValid runs synchronously, so the callback fires before this method returns.
        validityCallback.onValidityChecked(isContentValid());
    }

    private boolean isContentValid() {
        // Never changed, so reaching the end of the method returns true.
        boolean result = true;

        if (!SettingsProvider.isNotificationBoostOpened(MainApplication.getAppContext())) {
            Logger2.log("EXTERNAL_RR_CONTENT", "RAMBoostExternalContent isContentValid() Setting switch is closed , result is false, Return");
            return false;
        }

        // Only -1 is rejected here; any other value, including 3, continues to the remaining
        // gates.
        validWay = ExternalControlUtils.fetchValidExternalWay();
        if (validWay == -1) {
            Logger2.log("EXTERNAL_RR_CONTENT", "RAMBoostExternalContent isContentValid ExternalControlUtils.fetchValidExternalWay() = NONE, result is false!");
            return false;
        } else if (System.currentTimeMillis() - PackageLists.getRealCleanTime() < THIRTY_MINUTES_MILLIS) {
            Logger2.log("EXTERNAL_RR_CONTENT", "RAMBoostExternalContent isContentValid has showed in 30 minutes, result is false!");
            return false;
        }

        // Defaults to false, so the content stays off without a config entry.
        boolean isEnabled = ScanServiceBase.getBooleanValue(false, new String[]{"Application",
                "ContentRecommendRule", "ExternalContent", "Boost", RAM_USED_NAME, "Enable"});
        if (!isEnabled) {
            Logger2.log("EXTERNAL_RR_CONTENT", "RAMBoostExternalContent isContentValid() is not enabled in config, result is false!");
            return false;
        }

        SettingsManager settingsManager = SettingsManager.create(MainApplication.getAppContext(),
                "optimizer_boost_external_content");
        // Same key as MemoryBoostExternalContent. It is 0 when unset, which lets the interval
        // check pass.
        long lastDisplayTime = settingsManager.readLong("PREF_KEY_LAST_DISPLAY_TIME", 0L);
        displayCount = settingsManager.readInt(RAM_DISPLAY_COUNT_KEY, 0);

        // Hours to ms: 2 gives 7,200,000. An elapsed time equal to the interval is still rejected
        // because of <=.
        long displayInterval = ScanServiceBase.getIntValue(0, new String[]{"Application",
                "ContentRecommendRule", "ExternalContent", "Boost", "TimeIntervalInHour"}) * 60L * 60 * 1000;
        if ((System.currentTimeMillis() - lastDisplayTime) <= displayInterval) {
            Logger2.log("EXTERNAL_RR_CONTENT", "RAMBoostExternalContent isContentValid()  limited by TimeIntervalInHour, result is false! ");
            return false;
        }

        int maxDisplayCount = ScanServiceBase.getIntValue(0, new String[]{"Application",
                "ContentRecommendRule", "ExternalContent", "Boost", RAM_USED_NAME, "DisplayCountLimitPerDay"});
        // On the same day, a stored count below the limit is incremented; with a limit of 4, a
        // stored 1 becomes 2. At or above the limit the check fails. A different day, or no
        // earlier display, starts the count at 1.
        if (TimeUtils.isSameDay(System.currentTimeMillis(), lastDisplayTime)) {
            if (displayCount >= maxDisplayCount) {
                Logger2.log("EXTERNAL_RR_CONTENT", "RAMBoostExternalContent isContentValid()  displayCount >= maxDisplayCount, result is false, Return! ");
                return false;
            } else {
                displayCount++;
            }
        } else {
            displayCount = 1;
        }

        // Trigger in whole percent, defaulting to 0 when unset.
        int mixRAMUsedPercent = ScanServiceBase.getIntValue(0, new String[]{"Application",
                "ContentRecommendRule", "ExternalContent", "Boost", RAM_USED_NAME, "TriggerPercentage"});
        // The used share is 100 less the truncated free share. Example: getFreeMemory 1,500 and
        // getTotalMemory 4,000 give 37.5 free, stored as 63 used.
        ramUsedPercent = 100 - (int) (MemoryUtils.getFreeMemory() / (double) MemoryUtils.getTotalMemory
                () * 100);
        Logger2.log("EXTERNAL_RR_CONTENT", "ramUsedPercent is " + ramUsedPercent);
        // Equality passes: a used share of 80 with a trigger of 80 is valid.
        if (ramUsedPercent < mixRAMUsedPercent) {
            Logger2.log("EXTERNAL_RR_CONTENT", "RAMBoostExternalContent isContentValid() ramUsedPercent < mixRAMUsedPercent, result is false, Return!");
            return false;
        }
        Logger2.log("EXTERNAL_RR_CONTENT", "RAMBoostExternalContent isContentValid() result = true.");
        return result;
    }

    @Override
    @NonNull
    public String getContentKey() {
        // Used by reportPlacementViewed to build the viewed-event name.
        return "BoostExternalUserPresentRamBoost";
    }

}
