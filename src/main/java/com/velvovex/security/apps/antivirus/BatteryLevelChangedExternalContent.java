/*
 * Decides, on each battery level change, whether to show a low-battery prompt, then shows it as a
 * notification, an alert activity or an in-app banner. handleLevelChanged passes through a chain
 * of gates: the settings switch, an available external way, the remote-config enable flag, the
 * exact trigger drop, a daily display limit, a recent real clean and a minimum interval since the
 * last display. Only after all of them does it pick the channel. The last display time and the
 * per-day count live in a private preference file. handleLevelChanged reads them and computes the
 * new count into displayCount, and recordViewed saves both just before a channel is shown.
 */
package com.velvovex.security.apps.antivirus;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

public class BatteryLevelChangedExternalContent implements BatteryLevelChangedListener {
    private static final String PREF_FILE_NAME = "optimizer_battery_too_low_external_content";
    private static final String LAST_DISPLAYED_TIME_KEY = "PREF_KEY_BATTERY_TOO_LOW_LAST_DISPLAYED_TIME";
    private static final String DISPLAY_COUNT_KEY = "PREF_KEY_BATTERY_TOO_LOW_LAST_DISPLAY_COUNT";
    /**
     * Thirty minutes in milliseconds (30 * 60 * 1000 = 1,800,000); no prompt is shown while the
     * last real clean is younger than this.
     */
    private static final long MIN_CLEAN_INTERVAL_MS = 30 * 60 * 1000L; // 30 minutes;

    /**
     * Hand-off between handleLevelChanged, which computes the count, and recordViewed, which saves
     * it, so recordViewed must run after the count is set in the same pass.
     */
    private int displayCount;

    @ResultAnnotation
    @Override
    public String getContentKey() {
        return "BatteryExternalLevelChangedLowBattery";
    }

    @Override
    public boolean handleLevelChanged(int previousLevel, int currentLevel) {
        Logger.log("EXTERNAL_RR_CONTENT", "BatteryTooLowExternalContent tryToProcess().");
        boolean canShow = false;

        if (!AppSettings.isNotificationBatteryOpened(AppContext.getAppContext())) {
            Logger.log("EXTERNAL_RR_CONTENT", "BatteryTooLowExternalContent tryToProcess() Setting Switch is close, Result is false.");
        } else if (ExternalControlUtils.fetchValidExternalWay() == -1) {
            Logger.log("EXTERNAL_RR_CONTENT", "BatteryTooLowExternalContent tryToProcess() externalWay is none , Result is false.");
        } else if (!RemoteConfig.getBooleanValueOrDefault(false, "Application", "ContentRecommendRule", "ExternalContent", "Battery", "PowerLow", "Enable")) {
            Logger.log("EXTERNAL_RR_CONTENT", "BatteryToolowExternalContent tryToProcess() is not enabled in config , Result is false.");
        } else {
            // A missing value defaults to 0, and then only a drop from 1 to 0 matches.
            int triggeredPercentage = RemoteConfig.getIntValueOrDefault(0, "Application", "ContentRecommendRule", "ExternalContent", "Battery", "PowerLow", "TriggerPercentage");
            // Only when the level has just dropped from one above the trigger percentage to the trigger percentage
            if (currentLevel == triggeredPercentage && previousLevel == triggeredPercentage + 1) {
                // A missing limit defaults to 0, which rejects every further display on a day that
                // already has a stored display, since any count is >= 0.
                int maxDisplayCount = RemoteConfig.getIntValueOrDefault(0, "Application", "ContentRecommendRule", "ExternalContent", "Battery", "PowerLow", "DisplayCountLimitPerDay");
                PreferenceStore pref = PreferenceStore.create(AppContext.getAppContext(), PREF_FILE_NAME);
                long lastDisplayedTime = pref.readLong(LAST_DISPLAYED_TIME_KEY, 0);
                displayCount = pref.readInt(DISPLAY_COUNT_KEY, 0);

                // On the same day as the last display, the stored count is checked against the
                // limit and bumped: count 2 with limit 3 becomes 3, while count 3 returns false at
                // once. The bumped value stays in memory; if a later gate rejects, nothing is
                // written, so the stored count only rises when recordViewed runs.
                if (DateChecker.isSameDay(System.currentTimeMillis(), lastDisplayedTime)) {
                    if (displayCount >= maxDisplayCount) {
                        Logger.log("EXTERNAL_RR_CONTENT", "BatteryTooLowExternalContent tryToProcess() displayCount >= maxDisplayCount , Result is false.");
                        return canShow;
                    } else {
                        displayCount ++;
                    }
                } else {
                    // A new day restarts the count at 1 without comparing it to the limit.
                    displayCount = 1;
                }

                // Example: a real clean 10 minutes ago gives 600,000 ms, which is below 1,800,000,
                // so nothing is shown.
                if (System.currentTimeMillis() - PackageListProvider.getRealCleanTime() < MIN_CLEAN_INTERVAL_MS) {
                    Logger.log("EXTERNAL_RR_CONTENT", "BatteryTooLowExternalContent tryToProcess() battery clean is not expired , Result is false.");
                } else {
                    // The int config value is multiplied by 60L first, so the product is computed
                    // as a long; 3 hours gives 3 * 3,600,000 = 10,800,000 ms. A missing value
                    // gives 0, so any display time earlier than now passes.
                    long timeInterval = RemoteConfig.getIntValueOrDefault(0, "Application", "ContentRecommendRule", "ExternalContent", "Battery", "TimeIntervalInHour") * 60L * 60 * 1000;
                    if (System.currentTimeMillis() - lastDisplayedTime <= timeInterval) {
                        Logger.log("EXTERNAL_RR_CONTENT", "BatteryTooLowExternalContent tryToProcess() limited by TimeIntervalInHour , Result is false.");
                    } else {
                        // The way is read again here: 1 is a notification, 2 the alert activity, 3
                        // a banner. Each branch bumps its channel counter and records the view
                        // before showing, so the time and count are stored even if showing then
                        // throws.
                        switch (ExternalControlUtils.fetchValidExternalWay()) {
                            case 1:
                                NotificationCounter.handleSendAction();
                                recordViewed("BatteryLevelChanged", "Notification");
                                showNotification("BatteryLevelChanged");
                                break;
                            case 2:
                                AlertCounter.handleSendAction();
                                recordViewed("BatteryLevelChanged", "Alert");
                                showAlert("BatteryLevelChanged");
                                break;
                            case 3:
                                BannerCounter.handleSendAction();
                                recordViewed("BatteryLevelChanged", "Banner");
                                showBanner("BatteryLevelChanged");
                                break;
                            // Any other value shows and records nothing, yet canShow is still set
                            // to true below.
                            default:
                                break;
                        }
                        canShow = true;
                    }
                }
            } else {
                Logger.log("EXTERNAL_RR_CONTENT", "BatteryTooLowExternalContent tryToProcess() battery level is not valid , Result is false.");
            }
        }
        return canShow;
    }

    /**
     * Logs the view event under placement plus content key, then writes the current time and
     * displayCount to the same file handleLevelChanged reads. This feeds the daily limit and the
     * interval checks on the next level change.
     */
    private void recordViewed(String placementName, String type) {
        Analytics.logEventWithParams("External_Content_Viewed", "Placement_Content", placementName + "_" + getContentKey(),
                "Placement_Content_Controller", placementName + "_" + getContentKey() + "_" + type);
        PreferenceStore pref = PreferenceStore.create(AppContext.getAppContext(), PREF_FILE_NAME);
        pref.saveLong(LAST_DISPLAYED_TIME_KEY, System.currentTimeMillis());
        pref.saveInt(DISPLAY_COUNT_KEY, displayCount);
    }

    /**
     * The notification's click opens the main page at the battery-saving function, with extras
     * naming placement, content and origin so the page can attribute the visit.
     */
    private void showNotification(String placementName) {
        Logger.log("EXTERNAL_RR_CONTENT", "BatteryTooLowExternalContent showNotification().");

        final NotificationManager nm = (NotificationManager) AppContext.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent(AppContext.getAppContext(), MainPageActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_BATTERY_SAVE");
        intent.putExtra("EXTRA_PLACEMENT_NAME", placementName);
        intent.putExtra("EXTRA_CONTENT_NAME", "BatteryExternalLevelChangedLowBattery");
        intent.putExtra("INTENT_EXTRA_IS_FROM_EXTERNAL_NOTIFICATION", true);
        intent.putExtra("EXTRA_ORIGIN_NAME", "ExternalPush");
        intent.putExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME", placementName + "_BatteryExternalLevelChangedLowBattery");
        // 803022 is both the PendingIntent request code and the notification id.
        // FLAG_UPDATE_CURRENT makes a repeat call update the extras of an existing PendingIntent
        // with that code.
        PendingIntent pi = PendingIntent.getActivity(AppContext.getAppContext(), 803022, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        RemoteViews remoteViews = new RemoteViews(AppContext.getAppContext().getPackageName(), R.layout.ks);
        remoteViews.setImageViewBitmap(R.id.d4, BitmapUtils.vectorToBitmap(AppContext.getAppContext(), R.drawable.uj));
        remoteViews.setTextViewText(R.id.wq, AppContext.getAppContext().getString(R.string.kw));
        remoteViews.setTextViewText(R.id.ng, AppContext.getAppContext().getString(R.string.ky));
        // The same PendingIntent is bound to the layout's button and to the notification body, so
        // both open the same page.
        remoteViews.setOnClickPendingIntent(R.id.ng, pi);

        NotificationSupport.Builder builder = new NotificationSupport.Builder(AppContext.getAppContext());
        builder.setSmallIcon(R.drawable.a2a)
               .setContent(remoteViews)
               .setContentIntent(pi)
               .setAutoCancel(true)
               .setWhen(0);
        Notification notification = builder.build();
        // The auto-cancel bit is also set on the built notification's flags, so a tap removes it.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // Cancelling the id first drops any earlier prompt before the new one is posted under the
        // same id.
        nm.cancel(803022);
        nm.notify(803022, notification);

        TopicAnalytics.logEvent("topic-1523342615701-158", "notification_view");
    }

    /**
     * Only launches BatteryTooLowAlertActivity with the placement name; the dialog and its click
     * handling live there. FLAG_ACTIVITY_NEW_TASK is needed because the start comes from the
     * application context.
     */
    private void showAlert(String placementName) {
        Logger.log("EXTERNAL_RR_CONTENT", "BatteryTooLowExternalContent showAlert().");

        Intent intent = new Intent(AppContext.getAppContext(), BatteryTooLowAlertActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("EXTRA_PLACEMENT_NAME", placementName);
        AppContext.getAppContext().startActivity(intent);

        TopicAnalytics.logEvent("topic-1523342615701-158", "alert_view");
    }

    private void showBanner(String placementName) {
        Logger.log("EXTERNAL_RR_CONTENT", "BatteryTooLowExternalContent showBanner().");

        View banner = View.inflate(AppContext.getAppContext(), R.layout.d_, null);

        ((ImageView) banner.findViewById(R.id.d4)).setImageResource(R.drawable.sm);

        // The close button only hides the banner; no counter or event is recorded for it.
        banner.findViewById(R.id.me).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.log("EXTERNAL_RR_CONTENT", "BatteryTooLowExternalContent showBanner() onClick() click close button.");
                BannerManager.getInstance().hideBanner();
            }
        });

        Button saveButton = (Button)banner.findViewById(R.id.ng);
        saveButton.setText(AppContext.getAppContext().getString(R.string.ky));
        // Opens the main page at battery saving, hides the banner, then counts the click and logs
        // it under the same placement-plus-content name used in the origin extra.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.log("EXTERNAL_RR_CONTENT", "BatteryTooLowExternalContent showBanner() onClick() click save button.");
                Intent intent = new Intent(AppContext.getAppContext(), MainPageActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_BATTERY_SAVE");
                intent.putExtra("EXTRA_ORIGIN_NAME", "ExternalPush");
                intent.putExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME", placementName + "_BatteryExternalLevelChangedLowBattery");
                AppContext.getAppContext().startActivity(intent);
                BannerManager.getInstance().hideBanner();

                BannerCounter.handleClickAction();
                Analytics.logEventWithParams("External_Content_Clicked", "Placement_Content", placementName + "_BatteryExternalLevelChangedLowBattery",
                        "Placement_Content_Controller", placementName + "_BatteryExternalLevelChangedLowBattery_Banner");

                TopicAnalytics.logEvent("topic-1523342615701-158", "banner_click");
            }
        });

        ((TextView) banner.findViewById(R.id.wq)).setText(AppContext.getAppContext().getString(R.string.kw));

        // The banner is handed to the BannerManager singleton, which both click handlers also use
        // to hide it.
        BannerManager.getInstance().showBanner(banner);
        TopicAnalytics.logEvent("topic-1523342615701-158", "banner_view");
    }
}
