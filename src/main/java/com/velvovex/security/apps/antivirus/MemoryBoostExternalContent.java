/*
 * Decides whether a memory-usage prompt may be shown, then shows it as a notification or an alert
 * activity. checkValid2 runs a chain of gates: user setting, chosen delivery way, time since the
 * last real clean, a remote enable flag, hours since the last display and a per-day count. It then
 * starts an asynchronous app memory scan and reports valid when the summed size reaches the
 * configured megabytes. display must follow a passing check, because it reads validWay, memoryUsed
 * and displayCount left in the fields by that check. The last-display time uses the same
 * preference file and key as RamBoostExternalContent, so showing either content delays the other's
 * interval check.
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
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.tormerio.device.clean.memory.HSAppMemory;

import java.util.List;

public class MemoryBoostExternalContent implements TimedContent {

    private static final String MEMORY_USED_NAME = "MemoryUsed";

    /**
     * Public so ExternalAlertActivity can read the byte total under the same key.
     */
    public static final String EXTRA_MEMORY_USED_KEY = "EXTRA_EXTERNAL_CONTENT_MEMORY_USED";

    private static final String DISPLAY_COUNT_KEY = "PREF_KEY_MEMORY_USED_DISPLAY_COUNT";

    /**
     * Byte total from the latest scan, clamped to Integer.MAX_VALUE. It is set back to 0 after
     * display and when a scan falls short of the trigger.
     */
    private int memoryUsed = 0;

    /**
     * Count for today including the upcoming display. The check computes it, but it is written to
     * preferences only when display reports a view, so a check never followed by display uses up
     * no quota.
     */
    private int displayCount;

    /**
     * Delivery way chosen during the check. display handles 1 and 2, while -1 and 3 are rejected
     * before any scan.
     */
    private int validWay;
    /**
     * 30 × 60 × 1000 = 1,800,000 ms.
     */
    private static final long THIRTY_MINUTES_MILLIS = 1800000L;

    @Override
    public void display() {
        // Any other value falls through to default and shows nothing, though memoryUsed is still
        // reset below.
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
            default:
                break;
        }
        memoryUsed = 0;
    }

    /**
     * With placement "UserPresentDelayed" and way "Notification", the event carries
     * "UserPresentDelayed_BoostExternalUserPresentMemoryBoost" and the controller value
     * "UserPresentDelayed_BoostExternalUserPresentMemoryBoost_Notification". Persisting the time
     * and count here, rather than in the check, ties the interval and daily limits to actual
     * displays.
     */
    private void reportPlacementViewed(String placementName, String externalWay) {
        String extName = placementName + "_" + getContentKey();
        EventLogger.logEventWithParams("External_Content_Viewed", "Placement_Content",
                extName, "Placement_Content_Controller", extName + "_" + externalWay);
        SettingsManager settingsManager = SettingsManager.create(MainApplication.getAppContext(),
                "optimizer_boost_external_content");
        settingsManager.saveLong("PREF_KEY_LAST_DISPLAY_TIME", System
                .currentTimeMillis());
        settingsManager.saveInt(DISPLAY_COUNT_KEY, displayCount);
    }

    private void showAlertActivity(String placementName) {
        Intent intent = new Intent(MainApplication.getAppContext(), ExternalAlertActivity.class);
        // The application context is not an activity, so NEW_TASK is needed to start one from it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(EXTRA_MEMORY_USED_KEY, memoryUsed);
        intent.putExtra("EXTRA_PLACEMENT_NAME", placementName);
        MainApplication.getAppContext().startActivity(intent);
        AnalyticsTracker.trackEvent("topic-1523342615701-158", "alert_view");
    }

    private void showNotification(String placementName) {
        NotificationManager notificationManager = (NotificationManager) MainApplication.getAppContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        String name = "BoostExternalUserPresentMemoryBoost";
        Intent contentIntent = new Intent(MainApplication.getAppContext(), MainPageActivity.class);
        contentIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        contentIntent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_MEMORY");
        contentIntent.putExtra("INTENT_EXTRA_IS_FROM_EXTERNAL_NOTIFICATION", true);
        contentIntent.putExtra("EXTRA_PLACEMENT_NAME", placementName);
        contentIntent.putExtra("EXTRA_CONTENT_NAME", name);
        contentIntent.putExtra("EXTRA_ORIGIN_NAME", "ExternalPush");
        contentIntent.putExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME", placementName +
                "_" + "BoostExternalUserPresentMemoryBoost");
        // 803019 serves as both the pending-intent request code and the notification id.
        // FLAG_UPDATE_CURRENT replaces the extras of a matching pending intent that the system
        // already holds.
        PendingIntent pendingIntent = PendingIntent.getActivity(MainApplication.getAppContext(),
                803019,
                contentIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        RemoteViews remoteViews = new RemoteViews(MainApplication.getAppContext()
                .getPackageName(), R.layout.kr);

        // Renders the vector icon into a bitmap 40 dp on each side, converted to pixels for this
        // device.
        Bitmap bitmap = BitmapUtils.vectorToBitmapSized(MainApplication.getAppContext(), R
                .drawable.un, BitmapUtils.dipToPx(MainApplication.getAppContext(), 40), BitmapUtils
                .dipToPx(MainApplication.getAppContext(), 40));
        remoteViews.setImageViewBitmap(R.id.d4, bitmap);
        remoteViews.setTextViewText(R.id.wq, buildMemoryUsedText());
        remoteViews.setTextViewText(R.id.wr, MainApplication.getAppContext().getString(R.string
                .a4h));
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
        // Cancelling the same id first removes any earlier prompt before the new one is posted.
        notificationManager.cancel(803019);
        notificationManager.notify(803019,
                notification);
        AnalyticsTracker.trackEvent("topic-1523342615701-158", "notification_view");
    }

    /**
     * Inflates an overlay view with no parent. The close control only hides the banner, while the
     * main button logs a click event, hides the banner, calls ExternalBanner.handleClickAction and
     * opens the main page at its memory function.
     */
    private void showBanner(final String placementName) {
        View view = LayoutInflater.from(MainApplication.getAppContext()).inflate
                (R.layout.d9, null);
        ((ImageView) view.findViewById(R.id.d4)).setImageResource(R.drawable.ln);
        ((TextView) view.findViewById(R.id.wq)).setText(buildMemoryUsedText());
        ((TextView) view.findViewById(R.id.wr)).setText(MainApplication.getAppContext()
                .getString(R.string.a4h));
        view.findViewById(R.id.me).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BannerOverlay.getInstance().hideBanner();
            }
        });
        Button button = (Button) view.findViewById(R.id.ng);
        button.setText(R.string.py);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String extName = placementName + "_" + "BoostExternalUserPresentMemoryBoost";
                EventLogger.logEventWithParams("External_Content_Clicked",
                        "Placement_Content", extName, "Placement_Content_Controller",
                        extName + "_Banner");
                BannerOverlay.getInstance().hideBanner();
                ExternalBanner.handleClickAction();

                Intent intent = new Intent(MainApplication.getAppContext(), MainPageActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_MEMORY");
                MainApplication.getAppContext().startActivity(intent);
                AnalyticsTracker.trackEvent("topic-1523342615701-158", "banner_click");
            }
        });
        BannerOverlay.getInstance().showBanner(view);
        AnalyticsTracker.trackEvent("topic-1523342615701-158", "banner_view");
    }

    /**
     * Private callback used by the asynchronous check; the public checkValid2 wraps the
     * TimedContent callback in one of these.
     */
    interface ValidityCallback {
        void onResult(boolean isValid);
    }

    @Override
    public void checkValid2(final TimedContent.ValidityCallback validityCallback) {
        // The anonymous argument is this file's ValidityCallback, so overload resolution calls the
        // private checkValid2 rather than recursing into this method.
        checkValid2(new ValidityCallback() {
            @Override
            public void onResult(boolean isValid) {
                validityCallback.onValidityChecked(isValid);
            }
        });
    }

    private void checkValid2(final ValidityCallback validityCallback) {
        // Each gate below reports false and returns at once, so later gates and the scan run only
        // when every earlier one passes.
        if (!SettingsProvider.isNotificationBoostOpened(MainApplication.getAppContext())) {
            Logger2.log("EXTERNAL_RR_CONTENT", "MemoryUsedBoostExternalContent isContentValid() Setting switch is closed , result is false, Return");
            validityCallback.onResult(false);
            return;
        }

        // Stored in the field because display later switches on it.
        validWay = ExternalControlUtils.fetchValidExternalWay();
        if (validWay == -1) {
            Logger2.log("EXTERNAL_RR_CONTENT", "MemoryUsedBoostExternalContent isContentValid()  ExternalControlUtils.fetchValidExternalWay() = NONE, result is false, Return!");
            validityCallback.onResult(false);
            return;
        } else if (validWay == 3) {
            Logger2.log("EXTERNAL_RR_CONTENT", "MemoryUsedBoostExternalContent isContentValid()  ExternalControlUtils.fetchValidExternalWay() = BANNER, result is false, Return!");
            validityCallback.onResult(false);
            return;
        } else if (System.currentTimeMillis() - PackageLists.getRealCleanTime() < THIRTY_MINUTES_MILLIS) {
            Logger2.log("EXTERNAL_RR_CONTENT", "MemoryUsedBoostExternalContent isContentValid() content has showed in 30 minutes, result is false, Return!");
            validityCallback.onResult(false);
            return;
        }

        // Falls back to false, so a missing config entry keeps the content off.
        boolean isEnabled = ScanServiceBase.getBooleanValue(false, new String[]{"Application",
                "ContentRecommendRule", "ExternalContent", "Boost", MEMORY_USED_NAME, "Enable"});
        if (!isEnabled) {
            Logger2.log("EXTERNAL_RR_CONTENT", "MemoryUserBoostExternalContent isContentValid() is not enabled in config, result is false, Return!");
            validityCallback.onResult(false);
            return;
        }
        SettingsManager settingsManager = SettingsManager.create(MainApplication.getAppContext(),
                "optimizer_boost_external_content");
        // 0 when nothing has been shown yet. That makes the elapsed time huge and lets the
        // interval check pass.
        long lastDisplayTime = settingsManager.readLong("PREF_KEY_LAST_DISPLAY_TIME", 0L);
        displayCount = settingsManager.readInt(DISPLAY_COUNT_KEY, 0);
        // Hours to milliseconds: 6 becomes 21,600,000 ms. The check uses <=, so an elapsed time
        // exactly equal to the interval is still rejected.
        long displayInterval = ScanServiceBase.getIntValue(0, new String[]{"Application",
                "ContentRecommendRule", "ExternalContent", "Boost", "TimeIntervalInHour"}) * 60L * 60 * 1000;
        if ((System.currentTimeMillis() - lastDisplayTime) <= displayInterval) {
            Logger2.log("EXTERNAL_RR_CONTENT", "MemoryUserBoostExternalContent isContentValid() limited by TimeIntervalInHour! Result is false, Return! ");
            validityCallback.onResult(false);
            return;
        }

        int maxDisplayCount = ScanServiceBase.getIntValue(0, new String[]{"Application",
                "ContentRecommendRule", "ExternalContent", "Boost", MEMORY_USED_NAME, "DisplayCountLimitPerDay"});
        // On the same day as the last display, the stored count must be below the limit and is
        // then incremented. With a limit of 3, a stored 2 becomes 3 and passes, while a stored 3
        // is rejected. A new day restarts the count at 1.
        if (TimeUtils.isSameDay(System.currentTimeMillis(), lastDisplayTime)) {
            if (displayCount >= maxDisplayCount) {
                Logger2.log("EXTERNAL_RR_CONTENT", "MemoryUserBoostExternalContent isContentValid()  displayCount >= maxDisplayCount, result is false, Return! ");
                validityCallback.onResult(false);
                return;
            } else {
                displayCount++;
            }
        } else {
            displayCount = 1;
        }

        final int mixMemoryUsed = ScanServiceBase.getIntValue(0, new String[]{"Application",
                "ContentRecommendRule", "ExternalContent", "Boost", MEMORY_USED_NAME, "TriggerValue"});
        // The result arrives later through onCompleted or onError, not before this method returns.
        AppMemoryManager.getInstance().startScan((AppMemoryManager.Callback) new AppMemoryManager.ProcessCallback() {
            @Override
            public void onStarted() {

            }

            @Override
            public void onProgress(int progress, int total, HSAppMemory hsAppMemory) {

            }

            @Override
            public void onCompleted(List<HSAppMemory> list, long duration) {
                // Summed in a long so large totals do not wrap. It starts from the current field
                // value, which display and the short-fall branch reset to 0.
                long total = memoryUsed;
                for (HSAppMemory hsAppMemory : list) {
                    total += hsAppMemory.getSize();
                }
                // Example: 3,221,225,472 bytes is stored as 2,147,483,647, while the unclamped
                // total is still used for the megabyte comparison.
                memoryUsed = (int) Math.min(total, Integer.MAX_VALUE);

                // Trigger value is configured in megabytes
                if ((total / (1024 * 1024)) >= mixMemoryUsed) {
                    // Integer division truncates: 524,288,000 bytes is exactly 500 MB and passes a
                    // trigger of 500, while one byte less gives 499 and fails.
                    Logger2.log("EXTERNAL_RR_CONTENT", "MemoryUserBoostExternalContent isContentValid() result = true. ");
                    validityCallback.onResult(true);
                } else {
                    Logger2.log("EXTERNAL_RR_CONTENT", "MemoryUserBoostExternalContent isContentValid() memoryUsed is lower to mixMemoryUsed, result is false, Return! ");
                    validityCallback.onResult(false);
                    memoryUsed = 0;
                }
            }

            @Override
            public void onError(int i, String s) {
                Logger2.log("EXTERNAL_RR_CONTENT", "MemoryUserBoostExternalContent isContentValid()  getMemoryUsed is onFailed, result is false, Return! ");
                // A failed scan reports false and leaves memoryUsed as it was.
                validityCallback.onResult(false);
            }
        });

    }

    @Override
    @NonNull
    public String getContentKey() {
        // Used in the event names built by reportPlacementViewed.
        return "BoostExternalUserPresentMemoryBoost";
    }

    /**
     * Fills the template with the formatted byte size and colors its first occurrence, then
     * returns the resulting text as a String.
     */
    private String buildMemoryUsedText() {
        final FileSizeFormatter formatSize = new FileSizeFormatter(memoryUsed);
        final String rawText = String.format(MainApplication.getAppContext().getString(R.string
                .l2), formatSize.formatted);
        final int highLightStart = rawText.indexOf(formatSize.formatted);
        final SpannableString spannableString = new SpannableString(rawText);
        if (highLightStart >= 0) {
            spannableString.setSpan(new ForegroundColorSpan(MainApplication.getAppContext()
                            .getResources().getColor(R.color.h8)),
                    highLightStart, formatSize.formatted.length() + highLightStart,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString.toString();
    }

}
