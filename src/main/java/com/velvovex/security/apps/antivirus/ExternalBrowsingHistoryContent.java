/*
 * Offers browsing-history content outside the app as a notification, a full-screen alert or a
 * banner. Each check method starts a new thread, runs isContentValid there and posts the result to
 * the main looper. isContentValid also sets placementType, prunes the stored display times and
 * saves the history count. show, show5 and display rely on those values, so a check has to run
 * first. Each display appends its time to a comma-separated list that the daily limit and the
 * interval are counted from.
 */
package com.velvovex.security.apps.antivirus;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import java.util.Calendar;

public class ExternalBrowsingHistoryContent implements ExitPopup, PlacementContent, TimedContent {

    /**
     * Holds the display times as epoch milliseconds separated by commas, each with a trailing
     * comma, e.g. "1000,2000,".
     */
    private static final String PREFS_NAME = "optimizer_browsing_history_external_content";
    private static final String DISPLAYED_TIME_KEY = "PREF_KEY_DISPLAYED_TIME";

    /**
     * Runs every gate in order and logs the reason for the first false. It writes three things as
     * it goes: placementType, the pruned display list and the saved history count.
     */
    private boolean isContentValid(){
        if (!SettingsProvider.isNotificationBrowsingHistoryOpened(MainApplication.getAppContext())){
            Logger2.log("EXTERNAL_RR_CONTENT", "BrowsingHistoryExternalContent isContentValid() " +
                    "Setting switch is closed , result is false, Return");
            return false;
        }
        if (!ScanServiceBase.getBooleanConfig(false,"Application", "ContentRecommendRule", "ExternalContent", "BrowsingHistory", "Enable")) {
            Logger2.log("EXTERNAL_RR_CONTENT", "BrowsingHistoryExternalContent isContentValid() result = false. reason: is not enabled in config");
            return false;
        } else {
            // Kept in the field so a later showPlacement knows which way to use; -1 stops here.
            placementType = ControlPanelUtils.fetchValidExternalWay();
            if (placementType == -1){
                Logger2.log("EXTERNAL_RR_CONTENT", "BrowsingHistoryExternalContent isContentValid() result = false. reason: ExternalControlUtils.fetchValidExternalWay() = NONE");
                return false;
            }

            SettingsManager prefsManager = SettingsManager.create(MainApplication.getAppContext(),PREFS_NAME);
            String jobDisplayedTime = prefsManager.readString(DISPLAYED_TIME_KEY,"");
            long lastDisplayTime = 0;
            int displayTimeToday = 0;

            // An empty list means no displays yet, so the count is 0 and lastDisplayTime stays 0.
            if (TextUtils.isEmpty(jobDisplayedTime)){
                displayTimeToday = 0;
            } else {
                StringBuilder timeInTodayBuilder = new StringBuilder();
                // split drops the trailing empty piece, so "1000,2000," yields two entries.
                String[] displayTimeArray = jobDisplayedTime.split(",");
                for (String s : displayTimeArray){
                    // Counts entries that fall on the same day as now; older entries are left out
                    // of the rewritten list.
                    if (TimeUtils.isSameDay(System.currentTimeMillis(),Long.valueOf(s))){
                        displayTimeToday++;
                        timeInTodayBuilder.append(s).append(",");
                    }
                }
                // The last entry is the newest because recordDisplay only appends.
                lastDisplayTime = Long.valueOf(displayTimeArray[displayTimeArray.length-1]);
                // Rewrites the list with only today's entries. If none remain, the latest entry is
                // kept so the interval still applies to later calls.
                prefsManager.saveString(DISPLAYED_TIME_KEY,timeInTodayBuilder.length() > 0
                        ? timeInTodayBuilder.toString() : displayTimeArray[displayTimeArray.length-1] + ",");
            }

            // The default is 0, so with no config value 0 >= 0 blocks display. A limit of 3 with
            // two displays today lets it through.
            int maxDisplayCount = ScanServiceBase.getIntConfig(0,"Application", "ContentRecommendRule", "ExternalContent","BrowsingHistory","DisplayCountLimitPerDay");
            if (displayTimeToday >= maxDisplayCount){
                Logger2.log("EXTERNAL_RR_CONTENT", "BrowsingHistoryExternalContent isContentValid() result = false. displayCount >= maxDisplayCount,Return! ");
                return false;
            }

            // Hours to milliseconds: 4 hours gives 14,400,000. With no recorded display,
            // lastDisplayTime stays 0 and this check passes.
            long timeInterval = ScanServiceBase.getIntConfig(0, "Application", "ContentRecommendRule",  "ExternalContent", "BrowsingHistory", "TimeIntervalInHour") * 60L * 60 * 1000;
            // Uses <=, so a display exactly one interval ago is still blocked; with 4 hours, a
            // display 3 hours ago blocks.
            if (System.currentTimeMillis() - lastDisplayTime <= timeInterval){
                Logger2.log("EXTERNAL_RR_CONTENT", "BrowsingHistoryExternalContent isContentValid() result = false. limited by TimeIntervalInHour,Return! ");
                return false;
            }

            // The history is queried here; a count of 0 or less ends the check.
            int browsingHistoryCount = SecurityUtils.getChromeHistoryCount();

            if(browsingHistoryCount <= 0){
                Logger2.log("EXTERNAL_RR_CONTENT", "BrowsingHistoryExternalContent isContentValid() = false." +
                        "Browsing history not exist.");
                return false;
            }
            // showNotification and showBanner read this saved count instead of querying again.
            SecurityProvider.saveBrowsingHistoryCount(MainApplication.getAppContext(),browsingHistoryCount);

            Logger2.log("EXTERNAL_RR_CONTENT", "BrowsingHistoryExternalContent isContentValid() = true");

            return true;
        }
    }

    // Way chosen by fetchValidExternalWay(): 1 notification, 2 alert, 3 banner, -1 none
    private int placementType;
    /**
     * Uses the placementType from the latest isContentValid; other values, including -1, show
     * nothing and record nothing. Each case calls the way's send action, records the display, then
     * shows it.
     */
    private void showPlacement(String placementName){
        switch (placementType){
            case 3:
                ExternalBanner.handleSendAction();
                recordDisplay(placementName,"Banner");
                showBanner(placementName);
                break;
            case 1:
                ExternalNotification.handleSendAction();
                recordDisplay(placementName,"Notification");
                showNotification(placementName);
                break;
            case 2:
                ExternalAlert.handleSendAction();
                recordDisplay(placementName,"Alert");
                showAlert(placementName);
                break;
            default:break;
        }
    }

    /**
     * Appends the current time to the list that isContentValid() reads for the daily limit and
     * the interval.
     */
    private void recordDisplay(String placementName,String displayWay){
        // Logs the placement with and without the display way, e.g.
        // "UserPresent_SecurityExternalBrowsingHistory_Banner".
        EventLogger.logEventWithParams("External_Content_Viewed",
                "Placement_Content",placementName + "_" + getContentKey(),
                "Placement_Content_Controller",
                placementName + "_" + getContentKey() + "_" + displayWay);


        SettingsManager prefsManager = SettingsManager.create(MainApplication.getAppContext(),PREFS_NAME);
        String jobDisplayedTime = prefsManager.readString(DISPLAYED_TIME_KEY,"");
        // Appends "<now>," so the list keeps its trailing-comma form for the split in
        // isContentValid.
        prefsManager.saveString(DISPLAYED_TIME_KEY,jobDisplayedTime + String.valueOf(System.currentTimeMillis() + ","));
    }

    /**
     * Adds an hour-of-day window before the shared checks and reports on the main thread.
     */
    @Override
    public void checkValid2(final PlacementContent.ValidityCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int startTimePoint = ScanServiceBase.getIntConfig(0,  "Application", "ContentRecommendRule", "ExternalContent", "BrowsingHistory","StartTimePoint");
                int endTimePoint = ScanServiceBase.getIntConfig(0,    "Application", "ContentRecommendRule", "ExternalContent", "BrowsingHistory","EndTimePoint");
                int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
                // The window is start inclusive, end exclusive: with 8 and 22, hour 21 passes and
                // hour 22 does not. The defaults 0 and 0 never pass.
                boolean isCurrentTimeAvailable = startTimePoint <= hour && endTimePoint > hour;
                if (!isCurrentTimeAvailable){
                    Logger2.log("EXTERNAL_RR_CONTENT", "BrowsingHistoryExternalContent checkValid()" +
                            " result = false. current time is not available. startTime:" +
                            startTimePoint + " endTime:" + endTimePoint);
                }
                // && short-circuits, so outside the window isContentValid() and its side effects
                // do not run.
                final boolean result = isCurrentTimeAvailable && isContentValid();

                // The callback runs on the main thread even though the check ran on the worker
                // thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onValidityChecked(result);
                    }
                });
            }
        }).start();
    }

    @NonNull
    @Override
    public String getContentKey() {
        return "SecurityExternalBrowsingHistory";
    }

    /**
     * Shows under the "UserPresent" placement using whatever way the last check chose.
     */
    @Override
    public void show(){
        Logger2.log("EXTERNAL_RR_CONTENT", "BrowsingHistoryExternalContent actForUserPresent()");
        showPlacement("UserPresent");
    }

    /**
     * contentKey is not used, and there is no hour window here, unlike the PlacementContent check.
     */
    @Override
    public void checkShouldShow(String contentKey, final Callback callback) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean result = isContentValid();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(result);
                    }
                });
            }
        }).start();

    }

    /**
     * Same as show but under the "AppBackToLauncher" placement.
     */
    @Override
    public void show5(){
        Logger2.log("EXTERNAL_RR_CONTENT", "BrowsingHistoryExternalContent actForAppBackToLauncher()");
        showPlacement("AppBackToLauncher");

    }

    /**
     * The TimedContent check runs only isContentValid, with no hour window.
     */
    @Override
    public void checkValid2(final TimedContent.ValidityCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean result = isContentValid();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onValidityChecked(result);
                    }
                });
            }
        }).start();

    }

    /**
     * Shows under the "UserPresentDelayed" placement.
     */
    @Override
    public void display(){
        Logger2.log("EXTERNAL_RR_CONTENT", "BrowsingHistoryExternalContent actForUserPresentDelayed()");
        showPlacement("UserPresentDelayed");

    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed because the start comes from the application context.
     */
    private void showAlert(String placementName) {
        final Intent intent = new Intent(MainApplication.getAppContext(), ExternalBrowsingHistoryAlertActivity.class);
        intent.putExtra("EXTRA_PLACEMENT_NAME",placementName);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MainApplication.getAppContext().startActivity(intent);
        AnalyticsTracker.track("topic-1523342615701-158", "alert_view");
    }

    private void showNotification(String placementName) {
        final NotificationManager manager = (NotificationManager) MainApplication.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intentToActivity = new Intent(MainApplication.getAppContext(), MainPageActivity.class);
        intentToActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intentToActivity.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_SECURITY");
        intentToActivity.putExtra("EXTRA_PLACEMENT_NAME",placementName);
        intentToActivity.putExtra("EXTRA_CONTENT_NAME","SecurityExternalBrowsingHistory");
        intentToActivity.putExtra("INTENT_EXTRA_IS_FROM_EXTERNAL_NOTIFICATION", true);
        intentToActivity.putExtra("EXTRA_ORIGIN_NAME", "ExternalPush");
        intentToActivity.putExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME", placementName + "_SecurityExternalBrowsingHistory");

        // Request code 803014 with FLAG_UPDATE_CURRENT means a later notification's extras replace
        // the earlier pending intent's.
        PendingIntent pendingIntent = PendingIntent.getActivity(MainApplication.getAppContext(), 803014, intentToActivity, PendingIntent.FLAG_UPDATE_CURRENT);

        RemoteViews remoteViews = new RemoteViews(MainApplication.getAppContext().getPackageName(), R.layout.ks);
        remoteViews.setImageViewBitmap(R.id.d4, BitmapUtils.vectorToBitmapSized(MainApplication.getAppContext(), R.drawable.te, BitmapUtils.dipToPx(40), BitmapUtils.dipToPx(40)));
        // Reads the count saved by the last successful isContentValid(); the history is not
        // queried here.
        int displayBrowsingHistoryCount = SecurityProvider.getBrowsingHistoryCount(MainApplication.getAppContext());

        // The unformatted text is fetched first to find where "%d" starts; the number takes its
        // place, so the span covers its digits. With "%d items" and count 12, start is 0 and the
        // span covers 0 to 2.
        final String temp = MainApplication.getAppContext().getResources().getQuantityString(R.plurals.k,displayBrowsingHistoryCount);
        final int start = temp.indexOf("%d");

        // Without a placeholder the formatted text is set without color.
        if (start<0){
            remoteViews.setTextViewText(R.id.wq, MainApplication.getAppContext().getResources().getQuantityString(R.plurals.k,displayBrowsingHistoryCount,
                    displayBrowsingHistoryCount));
        }else{
            final SpannableString spannableString = new SpannableString(MainApplication.getAppContext().getResources().getQuantityString(R.plurals.k,displayBrowsingHistoryCount,
                    displayBrowsingHistoryCount));
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#4285f4")),start,start+String.valueOf(displayBrowsingHistoryCount).length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            remoteViews.setTextViewText(R.id.wq, spannableString);
        }

        remoteViews.setTextViewText(R.id.ng, MainApplication.getAppContext().getString(R.string.gg));
        // The button has its own click intent; the whole notification also opens the same intent
        // through setContentIntent.
        remoteViews.setOnClickPendingIntent(R.id.ng, pendingIntent);

        final Notification notification = new NotificationCompat.Builder(MainApplication.getAppContext())
                .setSmallIcon(R.drawable.a2g)
                .setContent(remoteViews)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setWhen(0L)
                .build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;


        // Cancel then notify under the same id, so only one such notification is shown at a time.
        manager.cancel(803014);
        manager.notify(803014, notification);
        AnalyticsTracker.track("topic-1523342615701-158", "notification_view");
    }

    /**
     * Builds the same colored count text as the notification, then shows the view through
     * BannerWindow. The close button only hides it; the action button hides it, reports the click
     * and opens the main page on its security section.
     */
    private void showBanner(final String placementName){
        Context context = MainApplication.getAppContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View bannerView = inflater.inflate(R.layout.d_, null);
        ImageView icon = (ImageView) bannerView.findViewById(R.id.d4);
        icon.setImageResource(R.drawable.td);

        TextView description = (TextView) bannerView.findViewById(R.id.wq);

        int displayBrowsingHistoryCount = SecurityProvider.getBrowsingHistoryCount(MainApplication.getAppContext());

        final String temp = MainApplication.getAppContext().getResources().getQuantityString(R.plurals.k,displayBrowsingHistoryCount);
        final int start = temp.indexOf("%d");

        if (start<0){
            description.setText(MainApplication.getAppContext().getResources().getQuantityString(R.plurals.k,displayBrowsingHistoryCount,
                    displayBrowsingHistoryCount));
        }else{
            final SpannableString spannableString = new SpannableString(MainApplication.getAppContext().getResources().getQuantityString(R.plurals.k,displayBrowsingHistoryCount,
                    displayBrowsingHistoryCount));
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#4285f4")),start,start+String.valueOf(displayBrowsingHistoryCount).length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            description.setText(spannableString);
        }

        View button = bannerView.findViewById(R.id.me);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only hides the banner; no click event or action is recorded.
                BannerWindow.getInstance().hideBanner();
            }
        });

        Button tvBannerButton = (Button) bannerView.findViewById(R.id.ng);
        tvBannerButton.setText(R.string.gg);
        tvBannerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BannerWindow.getInstance().hideBanner();
                // Reported before the click event and the activity start.
                ExternalBanner.handleClickAction();

                EventLogger.logEventWithParams("External_Content_Clicked",
                        "Placement_Content",placementName + "_SecurityExternalBrowsingHistory",
                        "Placement_Content_Controller",
                        placementName + "_SecurityExternalBrowsingHistory_Banner");

                Intent intent = new Intent(MainApplication.getAppContext(), MainPageActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_SECURITY");
                intent.putExtra("EXTRA_ORIGIN_NAME", "ExternalPush");
                intent.putExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME", placementName + "_SecurityExternalBrowsingHistory");

                MainApplication.getAppContext().startActivity(intent);
                AnalyticsTracker.track("topic-1523342615701-158", "banner_click");

            }
        });

        BannerWindow.getInstance().showBanner(bannerView);
        AnalyticsTracker.track("topic-1523342615701-158", "banner_view");
    }

}
