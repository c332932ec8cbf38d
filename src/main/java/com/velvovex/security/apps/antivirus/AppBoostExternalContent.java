/*
 * Decides whether to show an external prompt listing apps found by a memory scan, and then shows
 * it as a notification, an alert activity or an overlay banner. The public checkValid runs a chain
 * of gates: the user setting, an available external way, a 30-minute gap, a remote enable flag, an
 * hourly interval and a daily cap. If every gate passes, it runs a scan whose result fills
 * appList. display relies on the externalWay and displayCount that checkValid leaves behind,
 * persists them through recordDisplay, renders from appList and then empties it. The alert path
 * hands the list to BoostExternalAlertActivity as an intent extra.
 */
package com.velvovex.security.apps.antivirus;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatImageView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.tormerio.device.clean.memory.HSAppMemory;
import com.bridazo.test.view.RobotoMediumButton;

import java.util.ArrayList;
import java.util.List;

public class AppBoostExternalContent implements TimedContent {
    /**
     * Gap of 30 * 60 * 1000 = 1,800,000 ms, measured from AppWhitelistManager's last display time
     * rather than this content's own stored time.
     */
    private static final long MIN_DISPLAY_INTERVAL_MS = 30 * 60 * 1000;
    private static final String RESTART_APPS_KEY = "RestartApps";
    /**
     * Count for the current day including the display that would follow a successful check; it is
     * written only by recordDisplay.
     */
    private int displayCount;
    /**
     * Channel picked by the last checkValid call and read by display, so display depends on a
     * check having run first; -1 means none.
     */
    private int externalWay;

    /**
     * Preferences file holding this content's last display time and daily count, read by
     * checkValid and written by recordDisplay.
     */
    public static final String PREF_FILE_NAME = "optimizer_boost_external_content";
    public static final String LAST_DISPLAY_TIME_KEY = "PREF_KEY_LAST_DISPLAY_TIME";
    private static final String APP_BOOST_DISPLAY_COUNT_KEY = "PREF_KEY_APP_BOOST_DISPLAY_COUNT";

    /**
     * Apps from the last scan that met the trigger number; refilled by checkValid and emptied
     * after each display.
     */
    private List<HSAppMemory> appList = new ArrayList<>();

    @Override
    @NonNull
    public String getContentKey() {
        return "BoostExternalUserPresentAppBoost";
    }

    /**
     * Adapts the public ValidityCallback to the private ResultCallback; the answer may arrive
     * later, from the scan callback.
     */
    @Override
    public void checkValid(final ValidityCallback callback) {
        checkValid(new ResultCallback() {
            @Override
            public void onResult(boolean result) {
                callback.onValidityChecked(result);
            }
        });

    }

    /**
     * Gates run cheapest first, and the scan runs last. Each failing gate logs, reports false once
     * and returns, so later gates and the scan are skipped.
     */
    private void checkValid(final ResultCallback callback) {

        if (!SettingsProvider.isNotificationBoostOpened(MainApplication.getAppContext())) {
            Logger2.log("EXTERNAL_RR_CONTENT", "AppBoostExternalContent isContentValid() "
                    + "Setting switch is closed , result is false, Return");

            callback.onResult(false);
            return;
        }

        // -1 means no external way is available
        externalWay = ExternalControlUtils.fetchValidExternalWay();
        if (externalWay == -1) {
            Logger2.log("EXTERNAL_RR_CONTENT", "AppBoostExternalContent isContentValid()  "
                    + "ExternalControlUtils.fetchValidExternalWay() = NONE, result is false, Return");

            callback.onResult(false);
            return;
        }

        long timeFromLastDisplay = System.currentTimeMillis() -
                AppWhitelistManager.getLastDisplayTime();
        if (timeFromLastDisplay < MIN_DISPLAY_INTERVAL_MS) {
            Logger2.log("EXTERNAL_RR_CONTENT", "AppBoostExternalContent isContentValid() "
                    + "content has showed in 30 minutes, result is false, Return");

            callback.onResult(false);
            return;
        }

        // The remote flag defaults to false, so the content stays off when the config has no
        // entry.
        boolean contentEnable =
                ScanServiceBase.getBooleanValueOrDefault(false, "Application", "ContentRecommendRule", "ExternalContent", "Boost", "RestartApps", "Enable");
        if (!contentEnable) {
            Logger2.log("EXTERNAL_RR_CONTENT", "AppBoostExternalContent isContentValid() "
                    + "content is not enabled in config, result is false, Return");

            callback.onResult(false);
            return;
        }

        SettingsManager manager = SettingsManager.create(MainApplication.getAppContext(), PREF_FILE_NAME);
        // Both reads default to 0 when the content has never been shown, which makes the elapsed
        // time below very large.
        long lastDisplayTime = manager.readLong(LAST_DISPLAY_TIME_KEY, 0);
        displayCount = manager.readInt(APP_BOOST_DISPLAY_COUNT_KEY, 0);

        // 距离上次显示的时间小于规定的时间间隔
        int timeIntervalInHour =
                        ScanServiceBase.getIntValueOrDefault(0, "Application", "ContentRecommendRule", "ExternalContent", "Boost", "TimeIntervalInHour");
        // Hours are converted with long math, e.g. 6 h gives 6 * 3,600,000 = 21,600,000 ms. The
        // config default of 0 gives an interval of 0, which blocks only when no time has passed
        // since the last display.
        long displayInterval = timeIntervalInHour * 60L * 60 * 1000;
        if (System.currentTimeMillis() - lastDisplayTime <= displayInterval) {
            Logger2.log("EXTERNAL_RR_CONTENT", "AppBoostExternalContent isContentValid() "
                    + "content is limited by TimeIntervalInHour, result is false, Return");

            callback.onResult(false);
            return;
        }

        // The default limit of 0 means any earlier display on the same day blocks, because
        // displayCount >= 0 always holds.
        int maxDisplayCount =
                ScanServiceBase.getIntValueOrDefault(0, "Application", "ContentRecommendRule", "ExternalContent", "Boost", "RestartApps", "DisplayCountLimitPerDay");
        // Example: a stored count of 2 on the same day with a limit of 3 becomes 3; on a new day
        // the count restarts at 1. The value is saved only if display runs, so a check that is not
        // followed by a display uses up no quota.
        if (TimeUtils.isSameDay(System.currentTimeMillis(), lastDisplayTime)) {
            if (displayCount >= maxDisplayCount) {
                Logger2.log("EXTERNAL_RR_CONTENT", "AppBoostExternalContent isContentValid() "
                        + " displayCount >= maxDisplayCount, result is false, Return! ");

                callback.onResult(false);
                return;
            } else {
                displayCount += 1;
            }
        } else {
            displayCount = 1;
        }

        // The default of 0 lets any scan result pass, even an empty one.
        final int triggerNumber = ScanServiceBase.getIntValueOrDefault(0, "Application", "ContentRecommendRule", "ExternalContent", "Boost", "RestartApps", "TriggerNumber");
        // The filter must be set before startScan so that the scan uses it.
        MemoryScanManager.getInstance().setFilter(AppUsageQueryFactory.createOptimizerFilter(false));
        MemoryScanManager.getInstance().startScan(new MemoryScanManager.MemoryScanCallback() {
            @Override
            public void onCompleted(List<HSAppMemory> result, long refreshTime) {
                if (result.size() >= triggerNumber) {
                    Logger2.log("EXTERNAL_RR_CONTENT", "AppBoostExternalContent isContentValid() "
                            + "result = true. ");

                    // Clearing before the copy keeps apps from an earlier check from piling up,
                    // and storing the result in the field lets display use it after this callback
                    // returns.
                    appList.clear();
                    appList.addAll(result);
                    callback.onResult(true);
                } else {
                    Logger2.log("EXTERNAL_RR_CONTENT", "AppBoostExternalContent isContentValid() "
                            + "restart apps size is lower to mixRestartAppCount, result is false, Return! ");
                    callback.onResult(false);
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                Logger2.log("EXTERNAL_RR_CONTENT", "AppBoostExternalContent isContentValid() "
                        + "getAppList is onFailed, result is false, Return ");

                callback.onResult(false);
            }

        });
    }

    /**
     * For each channel, the external controller is told first, then the display is recorded, then
     * the content is rendered. An unknown externalWay, including -1, shows and records nothing.
     */
    @Override
    public void display() {
        // 1: notification, 2: alert, 3: banner
        switch (externalWay) {
            case 1:
                ExternalNotification.handleSendAction();
                recordDisplay("UserPresentDelayed", "Notification");
                showNotification("UserPresentDelayed");
                break;
            case 2:
                ExternalAlert.handleSendAction();
                recordDisplay("UserPresentDelayed", "Alert");
                launchAlertActivity("UserPresentDelayed");
                break;
            case 3:
                ExternalBanner.handleSendAction();
                recordDisplay("UserPresentDelayed", "Banner");
                showBanner("UserPresentDelayed");
                break;
            default:
                break;

        }

        // Emptied so that the next display needs a fresh successful check to fill it again.
        appList.clear();
    }

    /**
     * The externalWay parameter is the channel label and shadows the int field. With "Banner", the
     * controller name becomes "UserPresentDelayed_BoostExternalUserPresentAppBoost_Banner". The
     * saved count and time are what checkValid's interval and daily limits read next time.
     */
    private void recordDisplay(String placementName, String externalWay) {
        EventLogger.logEventWithParams("External_Content_Viewed", "Placement_Content", placementName +
                "_" + getContentKey(), "Placement_Content_Controller", placementName + "_" + getContentKey() + "_" + externalWay);
        SettingsManager manager = SettingsManager.create(MainApplication.getAppContext(), PREF_FILE_NAME);
        manager.saveInt(APP_BOOST_DISPLAY_COUNT_KEY, displayCount);
        manager.saveLong(LAST_DISPLAY_TIME_KEY, System.currentTimeMillis());
    }

    /**
     * NEW_TASK is required because the activity is started from the application context, not from
     * an activity; the app list travels as a parcelable extra.
     */
    private void launchAlertActivity(String placementName) {
        Intent intent = new Intent(MainApplication.getAppContext(), BoostExternalAlertActivity.class);
        intent.putExtra("EXTRA_PLACEMENT_NAME", placementName);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putParcelableArrayListExtra(BoostExternalAlertActivity.APP_INFO_LIST_EXTRA, (ArrayList<? extends Parcelable>) appList);
        MainApplication.getAppContext().startActivity(intent);
        AnalyticsTracker.trackEvent("topic-1523342615701-158", "alert_view");
    }

    /**
     * Tapping the notification or its button opens MainPageActivity at the memory function with
     * origin extras. The same constant serves as the PendingIntent request code and as the
     * notification id.
     */
    private void showNotification(String placementName) {
        NotificationManager manager = (android.app.NotificationManager) MainApplication.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent(MainApplication.getAppContext(), MainPageActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_MEMORY");
        intent.putExtra("INTENT_EXTRA_IS_FROM_EXTERNAL_NOTIFICATION", true);
        intent.putExtra("EXTRA_PLACEMENT_NAME", placementName);
        intent.putExtra("EXTRA_CONTENT_NAME", "BoostExternalUserPresentAppBoost");
        intent.putExtra("EXTRA_ORIGIN_NAME", "ExternalPush");
        intent.putExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME", placementName + "_BoostExternalUserPresentAppBoost");
        // FLAG_UPDATE_CURRENT puts the new extras into an existing PendingIntent with the same
        // request code.
        PendingIntent pendingIntent = PendingIntent.getActivity(MainApplication.getAppContext(), 0xc40ca, intent,
            PendingIntent.FLAG_UPDATE_CURRENT);

        // The custom layout shows a 40dp icon, the title with the app count, and a button wired to
        // the same PendingIntent as the whole notification.
        RemoteViews views = new RemoteViews(MainApplication.getAppContext().getPackageName(), R.layout.ks);
        views.setImageViewBitmap(R.id.d4, BitmapUtils.vectorToBitmapSized(MainApplication.getAppContext(), R.drawable.un, BitmapUtils.dipToPx(MainApplication.getAppContext(), 40), BitmapUtils.dipToPx(MainApplication.getAppContext(), 40)));
        views.setTextViewText(R.id.wq, buildTitleText());
        views.setTextViewText(R.id.ng, MainApplication.getAppContext().getString(R.string.kt));
        views.setOnClickPendingIntent(R.id.ng, pendingIntent);


        Notification notification = new NotificationHelper.NotificationBuilder(MainApplication.getAppContext())
                .setSmallIcon(R.drawable.a2f)
        .setContent(views)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setWhen(0)
                .build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // Cancelling before notify replaces any earlier notification that has this id.
        manager.cancel(0xc40ca);
        manager.notify(0xc40ca, notification);
        AnalyticsTracker.trackEvent("topic-1523342615701-158", "notification_view");
    }

    /**
     * Inflated with no parent because BannerOverlay attaches the view. Slots 0 to 3 show app
     * icons, and slot 4 appears only when there are more than four apps.
     */
    private void showBanner(final String placementName) {
        LayoutInflater inflate = LayoutInflater.from(MainApplication.getAppContext());
        View view = inflate.inflate(R.layout.d8, null);
        ((ImageView) view.findViewById(R.id.xy)).setImageResource(R.drawable.lm);
        ((TextView) view.findViewById(R.id.y0)).setText(buildTitleText());
        ((TextView) view.findViewById(R.id.y1)).setVisibility(View.GONE);
        final AppCompatImageView iconViews[] = new AppCompatImageView[5];
        iconViews[0] = (AppCompatImageView) view.findViewById(R.id.y3);
        iconViews[1] = (AppCompatImageView) view.findViewById(R.id.y4);
        iconViews[2] = (AppCompatImageView) view.findViewById(R.id.y5);
        iconViews[3] = (AppCompatImageView) view.findViewById(R.id.y6);
        iconViews[4] = (AppCompatImageView) view.findViewById(R.id.y7);
        int size = appList.size();
        // With 2 apps, slots 0 and 1 load icons; at index 2 slot 4 is hidden and the loop stops.
        // With 6 apps all four slots load, and the check below shows slot 4.
        for (int index = 0; index < 4; index++) {
            if (index < size) {
                iconViews[index].setVisibility(View.VISIBLE);
                ImageLoader.createRequest(MainApplication.getAppContext())
                        .load(appList.get(index).getPackageName())
                        .into(iconViews[index]);
            } else {
                iconViews[4].setVisibility(View.GONE);
                break;
            }
        }

        if (size > 4 ) {
            iconViews[4].setVisibility(View.VISIBLE);
        }

        // The close control only hides the banner and logs no event.
        view.findViewById(R.id.xz).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BannerOverlay.getInstance().hideBanner();
            }
        });

        RobotoMediumButton button = (RobotoMediumButton) view.findViewById(R.id.y8);
        button.setText(R.string.kt);
        // A click hides the banner, reports the click to ExternalBanner, logs it, and opens the
        // memory function of MainPageActivity.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BannerOverlay.getInstance().hideBanner();
                ExternalBanner.handleClickAction();
                EventLogger.logEventWithParams("External_Content_Clicked", "Placement_Content", placementName +
                        "_BoostExternalUserPresentAppBoost", "Placement_Content_Controller", placementName + "_BoostExternalUserPresentAppBoost_Banner");
                Intent intent = new Intent(MainApplication.getAppContext(), MainPageActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_MEMORY");
                intent.putExtra("EXTRA_ORIGIN_NAME", "ExternalPush");
                intent.putExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME", placementName + "_BoostExternalUserPresentAppBoost");
                MainApplication.getAppContext().startActivity(intent);
                AnalyticsTracker.trackEvent("topic-1523342615701-158", "banner_click");
            }
        });
        BannerOverlay.getInstance().showBanner(view);
        AnalyticsTracker.trackEvent("topic-1523342615701-158", "banner_view");
    }

    /**
     * Formats the title with the app count and colours the first place where the count's digits
     * appear in the formatted text; for example, a count of 7 colours the first "7".
     */
    private String buildTitleText() {
        int count = appList.size();
        String title = String.format(MainApplication.getAppContext().getResources().getString(R.string.ku), count);
        String appCount = String.valueOf(count);
        int index = title.indexOf(appCount);
        SpannableString span = new SpannableString(title);
        if (index >= 0)
            span.setSpan(
                    new ForegroundColorSpan(MainApplication.getAppContext().getResources().getColor(R.color.h8)),
                    index, index + appCount.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span.toString();
    }

    /**
     * Carries the boolean result from the gates or the scan callback back to the public
     * checkValid.
     */
    interface ResultCallback {
        void onResult(boolean result);
    }
}
