/*
 * Decides whether a clipboard-related security prompt may be shown now and, if so, shows it as a
 * notification, an alert activity or a floating banner. checkValid runs a chain of gates and hands
 * the result to the callback: a settings switch, a remote config flag, an available external way,
 * a clipboard risk check, a per-day count and a minimum interval in hours. The way chosen during
 * the check is kept in a field that display reads later, so checkValid must run before display.
 * Each shown prompt appends the current time to a comma-separated list in preferences, and the
 * next check trims that list to today's entries to count displays and space them out.
 */
package com.velvovex.security.apps.antivirus;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

public class ClipboardExternalContent implements TimedContent {

    /**
     * Channel returned by ExternalControlUtils.fetchValidExternalWay() and stored on each check
     * that reaches that gate. display acts on 1, 2 and 3 and does nothing for any other value,
     * including the initial 0.
     */
    private int externalWay;

    @Override
    public void checkValid(ValidityCallback validityCallback) {
        // The gates run synchronously, so the callback is invoked on the calling thread before
        // checkValid returns.
        validityCallback.onValidityChecked(isContentValid());
    }

    /**
     * Returns true only when every gate passes. Each failing gate logs its reason and returns
     * false at once, so later gates are skipped. When an early gate fails, the preference rewrite
     * further down is skipped too.
     */
    private boolean isContentValid() {
        SettingsManager mManager;

        if (!SettingsProvider.isNotificationClipBoardOpened(AppContext.getAppContext())) {
            Logger.log("EXTERNAL_RR_CONTENT", "ClipboardExternalContent isContentValid() Setting switch is closed , result is false, Return");
            return false;
        }

        // Defaults to false, so the content stays off unless the remote config turns it on.
        if (!ScanServiceBase.getBooleanConfig(false, "Application", "ContentRecommendRule", "ExternalContent", "Clipboard", "Enable")) {
            Logger.log("EXTERNAL_RR_CONTENT", "ClipboardExternalContent isContentValid() " + "result = false. reason: is not enabled in config");
            return false;
        }
        externalWay = ExternalControlUtils.fetchValidExternalWay();
        // -1: no external way available
        if (externalWay == -1) {
            Logger.log("EXTERNAL_RR_CONTENT", "ClipboardExternalContent isContentValid() " + "result = false. reason: ExternalControlUtils.fetchValidExternalWay() = NONE");
            return false;
        }

        boolean isRisk = SecurityUtils.hasClipboardRisk();
        if (isRisk) {
            Logger.log("EXTERNAL_RR_CONTENT", "ClipboardExternalContent isContentValid() " + "result = false. Clipboard is empty," +
                    "Return! ");
            return false;
        }
        mManager = SettingsManager.create(AppContext.getAppContext(), CLIPBOARD_PREF_FILE);
        int displayCount = 0;
        long lastDisplayTime = 0L;
        StringBuilder displayedTimes = new StringBuilder();
        // The stored value is epoch millis with a comma after each entry, e.g. "1000,2000,".
        // String.split drops the trailing empty piece, so every token parses as a long.
        String displayed = mManager.readString(DISPLAYED_TIME_KEY, "");
        if (TextUtils.isEmpty(displayed)) {
        } else {
            // Counts today's entries and collects them for the rewrite. For "t1,t2,t3," where only
            // t2 and t3 fall on today, displayCount is 2 and displayedTimes becomes "t2,t3,".
            for (String mTime : displayed.split(",")) {
                boolean isOnSameDay = TimeUtils.isSameDay(System.currentTimeMillis(), Long.valueOf(mTime));
                if (isOnSameDay) {
                    displayCount++;
                    displayedTimes.append(mTime).append(",");
                }
            }
            // The last token is the newest display because entries are appended in time order. It
            // feeds the interval gate even when it is not from today.
            lastDisplayTime = Long.valueOf(displayed.split(",")[displayed.split(",").length - 1]);
            // Only today's entries are written back, so the list never holds more than one day; if
            // none remain, the latest entry is kept so the interval still applies to later checks.
            mManager.saveString(DISPLAYED_TIME_KEY, displayedTimes.length() > 0
                    ? displayedTimes.toString() : lastDisplayTime + ",");
        }

        // Without this config the limit is 0. displayCount starts at 0 and only grows, so 0 >= 0
        // holds and the content never shows.
        int maxDisplayCount = ScanServiceBase.getIntConfig(0, "Application", "ContentRecommendRule", "ExternalContent", "Clipboard", "DisplayCountLimitPerDay");
        if (displayCount >= maxDisplayCount) {
            Logger.log("EXTERNAL_RR_CONTENT", "ClipboardExternalContent isContentValid() " + "result = false. displayCount >= maxDisplayCount," +
                    "Return! ");
            return false;
        }

        // Minimum gap between displays in hours; 0 when unset.
        int hourLimit = ScanServiceBase.getIntConfig(0, "Application", "ContentRecommendRule", "ExternalContent", "Clipboard", "TimeIntervalInHour");

        // Converts hours to milliseconds: hourLimit 3 gives 3 * 3,600,000 = 10,800,000 ms. The 60L
        // literal makes the product long, so large hour values do not overflow int.
        long oneHour = hourLimit * 60L * 60 * 1000;
        // With no history, lastDisplayTime is 0, the elapsed time is the whole epoch time, and the
        // gate passes. A display exactly hourLimit hours ago still blocks, because the comparison
        // is <=.
        boolean isWithinOneHour = (System.currentTimeMillis() - lastDisplayTime) <= oneHour;
        boolean isLimited = isWithinOneHour;
        if (isLimited) {
            Logger.log("EXTERNAL_RR_CONTENT", "ClipboardExternalContent isContentValid() " + "result = false. limited by TimeIntervalInHour,Return! ");
            return false;
        }

        Logger.log("EXTERNAL_RR_CONTENT", "ClipboardExternalContent isContentValid() result = true");
        return true;
    }

    /**
     * isContentValid and logPlacementViewed both read and write this preference file;
     * logPlacementViewed spells the name as a literal.
     */
    private static final String CLIPBOARD_PREF_FILE = "optimizer_clipboard_external_content";
    private static final String DISPLAYED_TIME_KEY = "PREF_KEY_DISPLAYED_TIME";

    @MainThread
    @Override
    public String getContentKey() {
        // This key is also embedded in the analytics placement names and in the intent extras
        // built below.
        return "SecurityExternalClipboard";
    }

    @Override
    public void display() {
        Logger.log("EXTERNAL_RR_CONTENT", "ClipboardExternalContent actForUserPresentDelayed()");
        // Each branch bumps its channel's counter and records the view, including the timestamp
        // read by the daily and interval gates, then shows the UI. The placement name is always
        // "UserPresentDelayed".
        switch (externalWay) {
            case 1:
                NotificationCounter.handleSendAction();
                logPlacementViewed("UserPresentDelayed", "Notification");
                showNotification("UserPresentDelayed");
                break;
            case 2:
                AlertCounter.handleSendAction();
                logPlacementViewed("UserPresentDelayed", "Alert");
                showAlert("UserPresentDelayed");
                break;
            case 3:
                BannerCounter.handleSendAction();
                logPlacementViewed("UserPresentDelayed", "Banner");
                showBanner("UserPresentDelayed");
                break;
        }
    }

    private void logPlacementViewed(String placement, String variant) {
        // The controller value joins placement, key and variant, e.g.
        // "UserPresentDelayed_SecurityExternalClipboard_Banner". The appended "<millis>," keeps
        // the stored list in the form isContentValid splits.
        EventLogger.logEventWithParams(
                "External_Content_Viewed", "Placement_Content",
                placement + "_" + getContentKey(), "Placement_Content_Controller",
                placement + "_" + getContentKey() + "_" + variant);

        SettingsManager mManager = SettingsManager.create(AppContext.getAppContext(),
                "optimizer_clipboard_external_content");
        //将展现时间存到sp里
        mManager.saveString(DISPLAYED_TIME_KEY,
                mManager.readString(DISPLAYED_TIME_KEY,
                        "") + String.valueOf(System.currentTimeMillis() + "" + ","));
    }

    /**
     * 外部触发，弹窗提示
     */
    private void showAlert(String placemetName) {
        Intent intent = new Intent(AppContext.getAppContext(), ExternalClipboardAlertActivity.class);
        intent.putExtra("EXTRA_PLACEMENT_NAME", placemetName);
        // The application context is not an activity, so starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContext.getAppContext().startActivity(intent);
        AnalyticsTracker.track("topic-1523342615701-158", "alert_view");

    }

    /**
     * 外部触发
     */
    private void showNotification(String placemetName) {
        NotificationManager notificationManager = (NotificationManager)
                AppContext.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);

        // A tap opens the main page with extras that ask it to jump to the security function and
        // name this content and placement as the origin. CLEAR_TOP together with SINGLE_TOP reuses
        // an existing main page on top instead of stacking another.
        Intent intent = new Intent(AppContext.getAppContext(), MainPageActivity.class);

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO",
                "EXTRA_VALUE_SECURITY");
        intent.putExtra("EXTRA_PLACEMENT_NAME", placemetName);
        intent.putExtra("EXTRA_CONTENT_NAME", getContentKey());
        intent.putExtra("INTENT_EXTRA_IS_FROM_EXTERNAL_NOTIFICATION", true);
        intent.putExtra("EXTRA_ORIGIN_NAME", "ExternalPush");
        intent.putExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME",
                placemetName + "_" + getContentKey());
        // The same 803013 serves as the PendingIntent request code and, below, as the notification
        // id. FLAG_UPDATE_CURRENT replaces the extras of an existing pending intent with that
        // request code.
        PendingIntent mainPagePendingIntent = PendingIntent.getActivity(AppContext.getAppContext(),
                803013, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        // The custom layout sends taps on R.id.ng and on the notification body to the same pending
        // intent.
        RemoteViews remoteViews = new RemoteViews(AppContext.getAppContext().getPackageName(),
                R.layout.ks);

        // Renders the vector drawable into a 40dp square bitmap, because the icon is set on
        // RemoteViews as a bitmap.
        Bitmap bitmap = BitmapUtils.vectorToBitmapSized(AppContext.getAppContext(), R.drawable.tg,
                BitmapUtils.dipToPx(40),
                BitmapUtils.dipToPx(40));

        remoteViews.setImageViewBitmap(R.id.d4, bitmap);
        remoteViews.setTextColor(R.id.wq, Color.parseColor("#424242"));
        remoteViews.setTextViewText(R.id.wq,
                AppContext.getAppContext().getString(R.string.kz));
        remoteViews.setTextViewText(R.id.ng,
                AppContext.getAppContext().getString(R.string.gl));
        remoteViews.setOnClickPendingIntent(R.id.ng, mainPagePendingIntent);

        Notification notification = new NotificationHelper.NotificationBuilder(AppContext.getAppContext())
                .setSmallIcon(R.drawable.a2g)
                .setContent(remoteViews)
                .setContentIntent(mainPagePendingIntent)
                .setAutoCancel(true)
                .setWhen(0)
                .build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // Cancelling the fixed id first removes any earlier copy before the new notification is
        // posted under the same id.
        notificationManager.cancel(803013);
        notificationManager.notify(803013, notification);

        AnalyticsTracker.track("topic-1523342615701-158", "notification_view");
    }

    /**
     * 外部触发
     */
    private void showBanner(String placemetName) {
        // Inflated without a parent because the view is handed to FloatingBannerManager rather
        // than attached here. Both buttons hide the banner through that singleton.
        View bannerView =
                LayoutInflater.from(AppContext.getAppContext())
                        .inflate(R.layout.d_, null);
        ImageView iconImg = bannerView.findViewById(R.id.d4);
        iconImg.setImageResource(R.drawable.tf);
        TextView tipText = bannerView.findViewById(R.id.wq);
        tipText.setTextColor(Color.parseColor("#424242"));
        tipText.setText(AppContext.getAppContext().getString(R.string.kz));

        View closeBtn = bannerView.findViewById(R.id.me);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FloatingBannerManager manager = FloatingBannerManager.getInstance();
                manager.hideBanner();

            }
        });
        // The view button also counts the click and logs it with the Banner variant. It then opens
        // the main page with the same jump-to-security and origin extras as the notification,
        // without the placement, content-name and from-notification extras.
        Button viewBtn = bannerView.findViewById(R.id.ng);
        viewBtn.setText(R.string.gl);
        viewBtn.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FloatingBannerManager manager = FloatingBannerManager.getInstance();
                        manager.hideBanner();
                        BannerCounter.handleClickAction();
                        EventLogger.logEventWithParams(
                                "External_Content_Clicked",
                                "Placement_Content", placemetName + "_" + getContentKey(),
                                "Placement_Content_Controller",
                                placemetName + "_" + getContentKey() + "_" + "Banner");

                        Intent intent = new Intent(AppContext.getAppContext(),
                                MainPageActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO",
                                "EXTRA_VALUE_SECURITY");
                        intent.putExtra("EXTRA_ORIGIN_NAME", "ExternalPush");
                        intent.putExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME",
                                placemetName + "_" + getContentKey());
                        AppContext.getAppContext().startActivity(intent);
                        AnalyticsTracker.track("topic-1523342615701-158", "banner_click");
                    }
                }
        );
        FloatingBannerManager bannerManager = FloatingBannerManager.getInstance();
        bannerManager.showBanner(bannerView);
        AnalyticsTracker.track("topic-1523342615701-158", "banner_view");

    }
}
