/*
 * Decides whether to push a message about one app's system cache junk, then shows it as a
 * notification, an alert activity or a banner. A check runs a chain of gates: setting switch, an
 * available delivery channel, time since the last clean, a remote enable flag, a daily count and a
 * junk-type interval. It then scans system caches and answers true only when the chosen app's
 * cache reaches the configured size. The check leaves externalWay, packageName and junkSize in
 * fields. show() or show5() then sets placementName and calls performAction, so a check must come
 * before showing.
 */
package com.velvovex.security.apps.antivirus;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.tormerio.device.clean.junk.cache.app.sys.HSAppSysCache;

import java.util.Calendar;
import java.util.List;

public class ExternalSpecificJunkFoundContent implements ExitPopup, PlacementContent {
    /**
     * Holds a comma-separated list of display timestamps in milliseconds, newest first.
     * performAction prepends to it, and the validity check prunes it to today's entries.
     */
    private static final String PREF_EXTERNAL_SPECIFIC_JUNK_FOUND_CONTENT_DISPLAY_TIME_KEY
            = "PREF_EXTERNAL_SPECIFIC_JUNK_FOUND_CONTENT_DISPLAY_TIME";

    /**
     * Set by show() or show5() just before performAction. It is used in intent extras and event
     * names such as "UserPresent_JunkExternalSpecificJunkFound".
     */
    private String placementName;
    /**
     * The app to report on. checkShouldShow sets it from its argument; when it is empty, the scan
     * fills it with the app that has the largest cache. The value stays between checks.
     */
    private String packageName;
    /**
     * Cache size that the last scan result found for packageName. It is reset to 0 at the start of
     * each result and formatted for display.
     */
    private long junkSize;
    /**
     * Delivery channel from ExternalControlUtils; the log text here labels 1 notification, 2
     * alert, 3 banner and -1 none.
     */
    private int externalWay;

    /**
     * Stores the package, then runs the gate chain directly, so this path skips the hour-of-day
     * window that checkValid2(ValidityCallback) applies. The answer may come synchronously from an
     * early gate or later from the scan callback.
     */
    @Override
    public void checkShouldShow(String packageName, ExitPopup.Callback callback) {
        Logger2.log("EXTERNAL_RR_CONTENT", "ExternalSpecificJunkFoundContent "
                + "checkValid(String packageName, final Callback callback) packageName = " + packageName);
        this.packageName = packageName;
        checkValid2(new ValidCallback() {
            @Override
            public void onResult(boolean valid) {
                callback.onResult(valid);
            }
        });
    }

    @Override
    public void checkValid2(final ValidityCallback callback) {
        Logger2.log("EXTERNAL_RR_CONTENT", "ExternalSpecificJunkFoundContent "
                + "checkValid(final CallBack callBack)");
        int startTimeConfig = ScanServiceBase.getInt(18, new String[]{
                "Application",
                "ContentRecommendRule",
                "ExternalContent",
                "Junk",
                "AppsCreateJunk",
                "StartTimePoint"});
        int endTimeConfig = ScanServiceBase.getInt(23, new String[]{
                "Application",
                "ContentRecommendRule",
                "ExternalContent",
                "Junk",
                "AppsCreateJunk",
                "EndTimePoint"});
        // Holds the current hour (0 to 23), not milliseconds. The window is half-open: with 18 and
        // 23, hours 18 through 22 pass and 23 fails. If start is not below end, no hour passes.
        int currentTimeMills = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        if (currentTimeMills >= startTimeConfig && currentTimeMills < endTimeConfig) {
            // Inside the window, this defers to the private gate chain and forwards its answer to
            // the ValidityCallback.
            checkValid2(new ValidCallback() {
                @Override
                public void onResult(boolean valid) {
                    callback.onValidityChecked(valid);
                }
            });
        } else {
            callback.onValidityChecked(false);
            Logger2.log("EXTERNAL_RR_CONTENT", "ExternalSpecificJunkFoundContent "
                    + "checkValid(final CallBack callBack) isValid: false, reason: startTimeConfig: " + startTimeConfig
                    + ", endTimeConfig: " + endTimeConfig
                    + ", currentTimeMillis: " + currentTimeMills);
        }
    }

    @Override
    public void show5() {
        Logger2.log("EXTERNAL_RR_CONTENT", "actForAppBackToLauncher()");
        placementName = "AppBackToLauncher";
        performAction();
    }

    @Override
    public void show() {
        Logger2.log("EXTERNAL_RR_CONTENT", "actForUserPresent()");
        placementName = "UserPresent";
        performAction();
    }

    @Override
    @NonNull
    public String getContentKey() {
        return "JunkExternalSpecificJunkFound";
    }

    interface ValidCallback {
        void onResult(boolean valid);
    }
    /**
     * Runs the gates in order; each failing gate reports false and returns before the next one
     * runs. Only when all pass does the asynchronous system cache scan decide the answer.
     */
    private void checkValid2(final ValidCallback callback) {
        if (!SettingsProvider.isNotificationJunkOpened(MainApplication.getAppContext())) {
            Logger2.log("EXTERNAL_RR_CONTENT", "ExternalSpecificJunkFoundContent checkValid(final CallBackWrapper callback) "
                    + "isValid: false, reason: Setting switch is closed");
            callback.onResult(false);
            return;
        }

        // Stored for performAction as well as tested here; -1 means no channel is available.
        externalWay = ExternalControlUtils.fetchValidExternalWay();
        if (externalWay == -1) {
            callback.onResult(false);
            Logger2.log("EXTERNAL_RR_CONTENT", "ExternalSpecificJunkFoundContent checkValid(final CallBackWrapper callback) "
                    + "isValid: false, reason: externalWay = EXTERNAL_WAY_NONE");
            return;
        }
        // Measured from JunkCleanChecker's last clean time; 30 * 60 * 1000 is 1,800,000 ms.
        if ((System.currentTimeMillis() - JunkCleanChecker.getLastCleanTime() < 30 * 60 * 1000)) { // 30分钟
            callback.onResult(false);
            Logger2.log("EXTERNAL_RR_CONTENT", "ExternalSpecificJunkFoundContent checkValid(final CallBackWrapper callback) "
                    + "isValid: false, reason: no clean less than 30 min");
            return;
        }
        boolean contentEnable = ScanServiceBase.getBoolean(true, new String[]{
                "Application",
                "ContentRecommendRule",
                "ExternalContent",
                "Junk",
                "AppsCreateJunk",
                "Enable"});
        if (!contentEnable) {
            callback.onResult(false);
            Logger2.log("EXTERNAL_RR_CONTENT", "ExternalSpecificJunkFoundContent checkValid(final CallBackWrapper callback) "
                    + "isValid: false, reason: contentEnable = false");
            return;
        }


        int displayCountLimitPerDayConfig = ScanServiceBase.getInt(2, new String[]{
                "Application",
                "ContentRecommendRule",
                "ExternalContent",
                "Junk",
                "AppsCreateJunk",
                "DisplayCountLimitPerDay"});
        // Rebuilds the list: it is read, cleared, and each entry from today is prepended back, so
        // older days drop out and the count covers today only. For example, "C,B,A" with A from an
        // earlier day becomes "B,C," with a count of 2, which blocks display when the limit is 2.
        // String.split drops the trailing empty field.
        String contentDisplayTimeValue = JunkCleanChecker.prefs.getString(PREF_EXTERNAL_SPECIFIC_JUNK_FOUND_CONTENT_DISPLAY_TIME_KEY, "");
        JunkCleanChecker.prefs.putString(PREF_EXTERNAL_SPECIFIC_JUNK_FOUND_CONTENT_DISPLAY_TIME_KEY, "");
        int todayDisplayCountInSql = 0;
        if (!TextUtils.isEmpty(contentDisplayTimeValue)) {
            String[] contentDisplayTimeArray = contentDisplayTimeValue.split(",");
            for (String contentDisplayTime : contentDisplayTimeArray) {
                if (TimeUtils.isSameDay(System.currentTimeMillis(), Long.valueOf(contentDisplayTime))) {
                    todayDisplayCountInSql++;
                    JunkCleanChecker.prefs.putString(PREF_EXTERNAL_SPECIFIC_JUNK_FOUND_CONTENT_DISPLAY_TIME_KEY,
                            contentDisplayTime + "," + JunkCleanChecker.prefs.getString(PREF_EXTERNAL_SPECIFIC_JUNK_FOUND_CONTENT_DISPLAY_TIME_KEY, ""));
                }
            }
        }
        if (todayDisplayCountInSql >= displayCountLimitPerDayConfig) {
            callback.onResult(false);
            Logger2.log("EXTERNAL_RR_CONTENT", "ExternalSpecificJunkFoundContent checkValid(final CallBackWrapper callback) "
                    + "isValid: false, reason: todayDisplayCount = " + todayDisplayCountInSql);
            return;
        }

        // This gate is separate from the daily count: a minimum gap in hours since any junk-type
        // content was last shown. It uses the key from JunkContentPrefs that performAction also
        // writes.
        long lastDisplayTimeJunkType = JunkCleanChecker.prefs.getLong(JunkContentPrefs.PREF_LAST_JUNK_TYPE_CONTENT_DISPLAY_TIME_KEY, 0L);
        int jType = ScanServiceBase.getInt(3, new String[]{
                "Application",
                "ContentRecommendRule",
                "ExternalContent",
                "Junk",
                "TimeIntervalInHour"});
        // The 60L makes the product long; with an interval of 3 the gap is 10,800,000 ms.
        if (System.currentTimeMillis() - lastDisplayTimeJunkType < jType * 60L * 60 * 1000) {
            callback.onResult(false);
            Logger2.log("EXTERNAL_RR_CONTENT", "ExternalSpecificJunkFoundContent checkValid(final CallBackWrapper callback) "
                    + "isValid: false, reason: Junk Type Content TimeInterval");
            return;
        }

        // The final answer comes from one of the two observer callbacks below.
        SysCacheScanner.getInstance().startScan(new SysCacheScanner.SysCacheScanObserver() {
            // Ignored packages are read once, when the observer is created at the start of the
            // scan.
            private List<String> excludedPackages = JunkCleanChecker.getIgnoredSystemJunk();
            @Override
            public void onSucceeded(List<HSAppSysCache> newAppCache, long newTotalSize) {
                // The minimum cache size is multiplied by 1024 in the comparison below; with 51200
                // the threshold is 52,428,800.
                int externalContentMinJunkConfig = ScanServiceBase.getInt(1024 * 50, new String[]{
                        "Application",
                        "ContentRecommendRule",
                        "ExternalContent",
                        "Junk",
                        "AppsCreateJunk",
                        "TriggerValue"});
                // Reset so that a size from an earlier scan does not carry into this result.
                junkSize = 0;
                // With no package given, this picks the non-ignored app with the largest cache and
                // stores it in packageName. The comparison is strict, so on a tie the first app
                // seen is kept.
                if (TextUtils.isEmpty(packageName)) {
                    for (HSAppSysCache appCache : newAppCache) {
                        if (!excludedPackages.contains(appCache.getPackageName())) {
                            if (junkSize < appCache.getSize()) {
                                junkSize = appCache.getSize();
                                packageName = appCache.getPackageName();
                            }
                        }
                    }
                } else {
                    // With a package given, an ignored package or one absent from the results
                    // leaves junkSize at 0, which fails any positive threshold.
                    if (!excludedPackages.contains(packageName)) {
                        for (HSAppSysCache appCache : newAppCache) {
                            if (TextUtils.equals(packageName, appCache.getPackageName())) {
                                junkSize = appCache.getSize();
                            }
                        }
                    }
                }
                // The fields set above stay in place for performAction, which displays packageName
                // and junkSize when the caller acts on a true result.
                if (junkSize < externalContentMinJunkConfig * 1024) {
                    callback.onResult(false);
                    Logger2.log("EXTERNAL_RR_CONTENT", "ExternalSpecificJunkFoundContent checkValid() "
                            + "HSAppSysCacheManager.getInstance().startScanWithoutProgress() "
                            + "onSucceeded() isValid: false, reason: specificJunkSize: " + junkSize);
                } else {
                    callback.onResult(true);
                    Logger2.log("EXTERNAL_RR_CONTENT", "ExternalSpecificJunkFoundContent checkValid() "
                            + "HSAppSysCacheManager.getInstance().startScanWithoutProgress() "
                            + "onSucceeded() isValid: true");
                }
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                // A failed scan counts as no junk.
                callback.onResult(false);
                Logger2.log("EXTERNAL_RR_CONTENT", "ExternalSpecificJunkFoundContent checkValid() "
                        + "HSAppSysCacheManager.getInstance().startScanWithoutProgress() onFailed() "
                        + "isValid: false, reason: junk scan fail failMsg: " + errorMsg);
            }
        });

    }

    /**
     * Dispatches on externalWay from the last check. After the switch it prepends the current time
     * to the display list and stores it as the last junk-type display time. Both writes happen
     * even when externalWay matches no case.
     */
    private void performAction() {
        switch (externalWay) {
            case 1:
                Logger2.log("EXTERNAL_RR_CONTENT", "ExternalSpecificJunkFoundContent action() externalWay: "
                        + "EXTERNAL_WAY_NOTIFICATION");
                ExternalNotification.handleSendAction();
                showNotification();
                break;
            case 2:
                Logger2.log("EXTERNAL_RR_CONTENT", "ExternalSpecificJunkFoundContent action() externalWay: "
                        + "EXTERNAL_WAY_ALERT");
                ExternalAlert.handleSendAction();
                showAlert();
                break;
            case 3:
                Logger2.log("EXTERNAL_RR_CONTENT", "ExternalSpecificJunkFoundContent action() externalWay: "
                        + "EXTERNAL_WAY_BANNER");
                ExternalBanner.handleSendAction();
                showBanner();
                break;
        }

        JunkCleanChecker.prefs.putString(PREF_EXTERNAL_SPECIFIC_JUNK_FOUND_CONTENT_DISPLAY_TIME_KEY,
                System.currentTimeMillis() + ","
                        + JunkCleanChecker.prefs.getString(PREF_EXTERNAL_SPECIFIC_JUNK_FOUND_CONTENT_DISPLAY_TIME_KEY, ""));
        JunkCleanChecker.prefs.putLong(JunkContentPrefs.PREF_LAST_JUNK_TYPE_CONTENT_DISPLAY_TIME_KEY, System.currentTimeMillis());
    }

    /**
     * Builds a custom RemoteViews notification whose click opens MainPageActivity on the junk
     * screen.
     */
    private void showNotification() {
        NotificationManager nm = (NotificationManager) MainApplication.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent(MainApplication.getAppContext(), MainPageActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_NO_ANIMATION);

        intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_JUNK");
        intent.putExtra("EXTRA_PLACEMENT_NAME", placementName);
        intent.putExtra("EXTRA_CONTENT_NAME", "JunkExternalSpecificJunkFound");
        intent.putExtra("INTENT_EXTRA_IS_FROM_EXTERNAL_NOTIFICATION", true); // 是从外部通知发起的 Intent
        intent.putExtra("EXTRA_ORIGIN_NAME", "ExternalPush");
        intent.putExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME", placementName + "_JunkExternalSpecificJunkFound");

        // 803009 serves as both the PendingIntent request code and the notification id.
        // FLAG_UPDATE_CURRENT replaces the extras of a matching existing PendingIntent, so a click
        // carries this call's placement.
        PendingIntent contentIntent = PendingIntent.getActivity(MainApplication.getAppContext(), 803009, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        RemoteViews view = new RemoteViews(MainApplication.getAppContext().getPackageName(), R.layout.ks);
        view.setImageViewBitmap(R.id.d4, BitmapUtils.vectorToBitmapSized(MainApplication.getAppContext(), R.drawable.dt, BitmapUtils.dipToPx(40), BitmapUtils.dipToPx(40)));
        // The app icon is optional; without it, that image keeps whatever the layout gives it.
        Drawable icon = AppIconUtils.getAppIcon(packageName);
        if (icon != null) {
            view.setImageViewBitmap(R.id.gh, BitmapUtils.drawableToBitmap(icon));
        }

        FileSizeFormatter fileSizeFormatter = new FileSizeFormatter(junkSize);
        String appLabel = AppLabelProvider.getInstance().getAppLabel(packageName);
        // A null or empty label becomes "", so indexOf below returns 0 and the span covers
        // nothing.
        if (TextUtils.isEmpty(appLabel)) {
            appLabel = "";
        }

        String foundString = MainApplication.getAppContext().getString(
                R.string.a5y, appLabel, fileSizeFormatter.formatted);

        // Colours the app label where it first occurs in the formatted message.
        int highlightStartPos = foundString.indexOf(appLabel);
        SpannableString ss = new SpannableString(foundString);
        ss.setSpan(new ForegroundColorSpan(0xFF4285F4), highlightStartPos,
                highlightStartPos + appLabel.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        view.setTextViewText(R.id.wq, ss);

        view.setOnClickPendingIntent(R.id.ng, contentIntent);
        Notification note = new NotificationHelper.NotificationBuilder(MainApplication.getAppContext())
                .setSmallIcon(R.drawable.a2e)
                .setContent(view)
                .setContentIntent(contentIntent)
                .setAutoCancel(true)
                .setWhen(0L)
                .build();
        note.flags |= Notification.FLAG_AUTO_CANCEL;
        // Cancelling first removes an earlier copy that used the same id before posting.
        nm.cancel(803009);
        // A SecurityException from notify is rethrown only when Logger2.isLoggable() is true.
        // Otherwise it is dropped and the view events below still run.
        try {
            nm.notify(803009, note);
        } catch (SecurityException e) {
            if (Logger2.isLoggable()) {
                throw e;
            }
        }


        EventLogger.logEventWithParams("External_Content_Viewed",
                "Placement_Content", placementName + "_JunkExternalSpecificJunkFound",
                "Placement_Content_Controller", placementName + "_JunkExternalSpecificJunkFound_Notification");

        AnalyticsTracker.track("topic-1523342615701-158", "notification_view");
    }

    /**
     * Fills the banner's icons and message the same way as the notification, wires its two buttons
     * and hands the view to BannerManager.
     */
    private void showBanner() {
        View bannerView = LayoutInflater.from(MainApplication.getAppContext()).inflate(R.layout.d_, null);
        ImageView bannerIcon = (ImageView) bannerView.findViewById(R.id.d4);
        bannerIcon.setImageResource(R.drawable.dt);
        ImageView appIcon = (ImageView) bannerView.findViewById(R.id.gh);
        appIcon.setVisibility(View.VISIBLE);
        // ImageLoader loads the icon from the package name rather than from a Drawable.
        ImageLoader.createRequest(MainApplication.getAppContext()).load(packageName).into(appIcon);
        FileSizeFormatter fileSizeFormatter = new FileSizeFormatter(junkSize);
        String appLabel = AppLabelProvider.getInstance().getAppLabel(packageName);
        if (TextUtils.isEmpty(appLabel)) {
            appLabel = "";
        }

        String foundString = MainApplication.getAppContext().getString(
                R.string.a5y,
                appLabel,
                fileSizeFormatter.formatted);

        int highlightStartPos = foundString.indexOf(appLabel);
        SpannableString ss = new SpannableString(foundString);
        ss.setSpan(new ForegroundColorSpan(0xFF4285F4), highlightStartPos,
                highlightStartPos + appLabel.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView bannerText = (TextView) bannerView.findViewById(R.id.wq);
        bannerText.setText(ss);
        // The close button only hides the banner.
        bannerView.findViewById(R.id.me).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BannerManager.getInstance().hideBanner();
                    }
                });
        // The main button hides the banner, opens MainPageActivity on the junk screen and reports
        // the click.
        bannerView.findViewById(R.id.ng).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BannerManager.getInstance().hideBanner();
                        Intent intent = new Intent(MainApplication.getAppContext(), MainPageActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_SINGLE_TOP
                                | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_JUNK");
                        intent.putExtra("EXTRA_ORIGIN_NAME", "ExternalPush");
                        // placementName is read at click time, so a later show() or show5()
                        // changes the name sent here.
                        intent.putExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME", placementName + "_JunkExternalSpecificJunkFound");
                        MainApplication.getAppContext().startActivity(intent);
                        ExternalBanner.handleClickAction();

                        EventLogger.logEventWithParams("External_Content_Clicked",
                                "Placement_Content", placementName + "_JunkExternalSpecificJunkFound",
                                "Placement_Content_Controller", placementName + "_JunkExternalSpecificJunkFound_Banner");

                        AnalyticsTracker.track("topic-1523342615701-158", "banner_click");
                    }
                });
        BannerManager.getInstance().showBanner(bannerView);

        EventLogger.logEventWithParams("External_Content_Viewed",
                "Placement_Content", placementName + "_JunkExternalSpecificJunkFound",
                "Placement_Content_Controller", placementName + "_JunkExternalSpecificJunkFound_Banner");

        AnalyticsTracker.track("topic-1523342615701-158", "banner_view");
    }

    /**
     * Starts JunkDescAlertActivity, passing the highlighted message and the package name as
     * extras, and draws nothing itself.
     */
    private void showAlert() {
        Intent junkAlertIntent = new Intent(MainApplication.getAppContext(), JunkDescAlertActivity.class);
        // The four flags are distinct bits, so summing them gives the same value as OR-ing them.
        junkAlertIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK + Intent.FLAG_ACTIVITY_CLEAR_TOP
                + Intent.FLAG_ACTIVITY_SINGLE_TOP + Intent.FLAG_ACTIVITY_NO_ANIMATION);
        junkAlertIntent.putExtra("EXTRA_PLACEMENT_NAME", placementName);
        junkAlertIntent.putExtra("EXTRA_CONTENT_NAME", "JunkExternalSpecificJunkFound");

        FileSizeFormatter fileSizeFormatter = new FileSizeFormatter(junkSize);
        String appLabel = AppLabelProvider.getInstance().getAppLabel(packageName);
        // Unlike the notification and the banner, an empty label falls back to the package name,
        // so the message still names the app.
        if (TextUtils.isEmpty(appLabel)) {
            appLabel = packageName;
        }

        String foundString = MainApplication.getAppContext().getString(
                R.string.a5y,
                appLabel,
                fileSizeFormatter.formatted);

        int highlightStartPos = foundString.indexOf(appLabel);
        SpannableString ss = new SpannableString(foundString);
        ss.setSpan(new ForegroundColorSpan(0xFF4285F4), highlightStartPos,
                highlightStartPos + appLabel.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        junkAlertIntent.putExtra("EXTRA_JUNK_DESC_HEAD", ss);
        junkAlertIntent.putExtra("EXTRA_JUNK_PACKAGE_NAME", packageName);
        MainApplication.getAppContext().startActivity(junkAlertIntent);

        EventLogger.logEventWithParams("External_Content_Viewed",
                "Placement_Content", placementName + "_JunkExternalSpecificJunkFound",
                "Placement_Content_Controller", placementName + "_JunkExternalSpecificJunkFound_Alert");

        AnalyticsTracker.track("topic-1523342615701-158", "alert_view");
    }

}
