/*
 * Decides whether to push a security reminder outside the app and delivers it as an alert
 * activity, a notification or a banner. isContentValid checks the settings switch, a config
 * switch, that an external channel is available, and that the last scan is over three days old. It
 * also enforces a per-day display count and an hourly interval, both read from a comma-separated
 * list of display times in preferences. display picks the channel from
 * ExternalControlUtils.fetchValidExternalWay, and recordDisplay appends the current time to that
 * list, which the next check reads and trims. The notification and the banner both show the days
 * since the last scan with that number colored.
 */
package com.velvovex.security.apps.antivirus;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

public class SecurityExternalContent implements TimedContent {
    private static final String EXTERNAL_PREFS_NAME = "optimizer_security_external_content";
    private static final String KEY_DISPLAYED_TIME = "PREF_KEY_DISPLAYED_TIME";

    @Override
    public void checkValid2(final ValidityCallback callback) {
        // Runs the check synchronously; the callback is invoked before this method returns.
        callback.onValidityChecked(isContentValid());
    }

    private boolean isContentValid() {
        if (!SettingsProvider.isNotificationSecurityOpened(MainApplication.getAppContext())) {
            Logger2.log("EXTERNAL_RR_CONTENT", "SecurityExternalContent isContentValid() Setting switch is closed , result is false, Return");
            return false;
        }

        if (!ScanServiceBase.getBoolean(false, "Application", "ContentRecommendRule", "ExternalContent", "Security", "Enable")) {
            Logger2.log("EXTERNAL_RR_CONTENT", "SecurityExternalContent isContentValid() result = false. reason: is not enabled in config");
            return false;
        }

        // -1 means no channel is available; display acts only on channels 1, 2 and 3.
        if (ExternalControlUtils.fetchValidExternalWay() == -1) {
            Logger2.log("EXTERNAL_RR_CONTENT", "SecurityExternalContent isContentValid() result = false. reason: ExternalControlUtils.fetchValidExternalWay() = NONE");
            return false;
        }

        // Three days in milliseconds, 259,200,000; a scan inside that window ends the check here.
        if ((System.currentTimeMillis() - SecurityProvider.getLastScanTime(MainApplication.getAppContext())) < 3 * 24 * 60 * 60 * 1000L) {
            Logger2.log("EXTERNAL_RR_CONTENT", "SecurityExternalContent isContentValid() result = false. reason: security scan recent days");
            return false;
        }

        SettingsManager settings = SettingsManager.create(MainApplication.getAppContext(), EXTERNAL_PREFS_NAME);
        // Stays 0 when no times are stored, so the interval check below compares against the whole
        // clock value.
        long lastDisplayedTime = 0L;
        // Epoch millisecond values, each followed by a comma, e.g. "1000,2000,".
        String displayedTime = settings.readString(KEY_DISPLAYED_TIME, "");
        int autoExternal = 0;
        if (!TextUtils.isEmpty(displayedTime)) {
            // String.split drops trailing empty strings, so the final comma adds no empty item;
            // "1000,2000," gives two items.
            String[] timeItems = displayedTime.split(",");
            autoExternal = 0;
            StringBuilder currentAutoExternal = new StringBuilder();

            // Count and keep only the display times of today
            for (String itemTime : timeItems) {
                // Compares each entry's day with now through DateChecker; only matching entries
                // count toward today's total and are kept.
                if (DateChecker.isSameDay(System.currentTimeMillis(), Long.valueOf(itemTime))) {
                    autoExternal++;
                    currentAutoExternal.append(itemTime).append(",");
                }
            }
            // recordDisplay only appends, so the last item is the most recent display, whether or
            // not it was today.
            lastDisplayedTime = Long.valueOf(timeItems[timeItems.length - 1]);

            // Only today's entries are written back; if none remain, the latest entry is kept so
            // the interval still applies to later checks.
            settings.saveString(KEY_DISPLAYED_TIME, currentAutoExternal.length() > 0
                    ? currentAutoExternal.toString() : timeItems[timeItems.length - 1] + ",");
        }

        //1. 检查每日最大显示次数 2. 本次显示与上次显示时间间隔，时需超过配置时长
        int maxDisplayCount = ScanServiceBase.getInt(0, "Application", "ContentRecommendRule", "ExternalContent", "Security", "DisplayCountLimitPerDay");
        // With the config default of 0 nothing can be displayed; with a limit of 2 and two entries
        // from today, 2 < 2 is false.
        boolean canDisplay = autoExternal < maxDisplayCount;
        if (!canDisplay) {
            Logger2.log("EXTERNAL_RR_CONTENT", "SecurityExternalContent isContentValid() result = false. displayCount >= maxDisplayCount,Return! ");
            return false;
        }

        int interval = ScanServiceBase.getInt(0, "Application", "ContentRecommendRule", "ExternalContent", "Security", "TimeIntervalInHour");
        // 60L widens the product to long before it grows; e.g. 4 hours gives 14,400,000 ms.
        long shownInterval = interval * 60L * 60 * 1000;
        // Strictly greater, so exactly the interval since the last display still blocks.
        boolean isTimeValid = (System.currentTimeMillis() - lastDisplayedTime) > shownInterval;
        if (!isTimeValid) {
            Logger2.log("EXTERNAL_RR_CONTENT", "SecurityExternalContent isContentValid() result = false. limited by TimeIntervalInHour,Return! ");
            return false;
        }
        long lastScanTime = SecurityProvider.getLastScanTime(MainApplication.getAppContext());
        if ((System.currentTimeMillis() - lastScanTime) <= 3 * 24 * 60 * 60 * 1000L) {
            Logger2.log("EXTERNAL_RR_CONTENT", "SecurityExternalContent isContentValid() = false. Scan is not expired.");
            return false;
        }
        Logger2.log("EXTERNAL_RR_CONTENT", "SecurityExternalContent isContentValid() = true");
        return true;
    }

    @Override
    @NonNull
    public String getContentKey() {
        return "SecurityExternalSecurity";
    }

    @Override
    public void display() {
        Logger2.log("EXTERNAL_RR_CONTENT", "SecurityExternalContent actForUserPresentDelayed()");
        String placementName = "UserPresentDelayed";

        // Each channel first tells its counter about a send, then records the display time and
        // event, then shows. Any other value, including -1, does nothing and records nothing.
        switch (ExternalControlUtils.fetchValidExternalWay()) {
            case 2:
                AlertCounter.handleSendAction();
                recordDisplay(placementName, "Alert");
                showAlertActivity(placementName);
                break;
            case 3:
                BannerCounter.handleSendAction();
                recordDisplay(placementName, "Banner");
                showBanner(placementName);
                break;
            case 1:
                NotificationCounter.handleSendAction();
                recordDisplay(placementName, "Notification");
                showNotification(placementName);
                break;
            default:
                break;
        }
    }

    private void recordDisplay(String placementName, String customPlacement) {
        // Logs the view under the placement and content key, e.g.
        // "UserPresentDelayed_SecurityExternalSecurity_Banner" for the controller parameter.
        EventLogger.logEventWithParams("External_Content_Viewed", "Placement_Content", placementName + "_" + getContentKey(), "Placement_Content_Controller", placementName + "_" + getContentKey() + "_" + customPlacement);

        SettingsManager settings = SettingsManager.create(MainApplication.getAppContext(), EXTERNAL_PREFS_NAME);
        String displayedTimePrev = settings.readString(KEY_DISPLAYED_TIME, "");
        // Each entry gets a trailing comma so the next append needs no separator, keeping the
        // format isContentValid splits.
        settings.saveString(KEY_DISPLAYED_TIME, displayedTimePrev + String.valueOf(System.currentTimeMillis() + ","));
    }

    private void showAlertActivity(String placementName) {
        Intent intent = new Intent(MainApplication.getAppContext(), ExternalSecurityAlertActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from the application context
        // rather than from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("EXTRA_PLACEMENT_NAME", placementName);
        MainApplication.getAppContext().startActivity(intent);
        AnalyticsTracker.track("topic-1523342615701-158", "alert_view");
    }

    private void showNotification(String placementName) {
        NotificationManager notificationManager = (NotificationManager) MainApplication.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
        Intent notificationIntent = new Intent(MainApplication.getAppContext(), MainPageActivity.class);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        notificationIntent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_SECURITY");
        notificationIntent.putExtra("EXTRA_PLACEMENT_NAME", placementName);
        notificationIntent.putExtra("EXTRA_CONTENT_NAME", getContentKey());
        notificationIntent.putExtra("INTENT_EXTRA_IS_FROM_EXTERNAL_NOTIFICATION", true);
        notificationIntent.putExtra("EXTRA_ORIGIN_NAME", "ExternalPush");
        notificationIntent.putExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME", placementName + "_" + getContentKey());
        // Request code 803012 equals the notification id below; FLAG_UPDATE_CURRENT replaces the
        // extras of a matching existing PendingIntent with these.
        PendingIntent notificationPendingIntent = PendingIntent.getActivity(MainApplication.getAppContext(), 803012, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        int notificationIcon = R.drawable.a2g;
        RemoteViews view = new RemoteViews(MainApplication.getAppContext().getPackageName(), R.layout.ks);
        // The drawable is converted to a 40 by 40 dp bitmap and set on the remote view as a
        // bitmap.
        view.setImageViewBitmap(R.id.d4, BitmapUtils.vectorToBitmapSized(MainApplication.getAppContext(), R.drawable.tk, BitmapUtils.dipToPx(40), BitmapUtils.dipToPx(40)));
        String des = MainApplication.getAppContext().getString(R.string.l1);
        long lastScanTime = SecurityProvider.getLastScanTime(MainApplication.getAppContext());
        // Days since the last scan, 3 if there was none
        int interval = 3;
        if (lastScanTime > 0) {
            // Integer division truncates, e.g. 80 hours since the scan gives 3 days.
            interval = (int) ((System.currentTimeMillis() - lastScanTime) / 24 / 3600 / 1000);
        }

        // The position of %d in the raw template is reused as the span start in the formatted
        // text. That holds as long as nothing before %d changes length when formatted.
        int index = des.indexOf("%d");
        if (index >= 0) {
            SpannableString spannableString = new SpannableString(MainApplication.getAppContext().getString(R.string.l1, interval));
            ForegroundColorSpan appColoredSpan = new ForegroundColorSpan(Color.parseColor("#4285f4"));
            // The span covers exactly the digits of the number, e.g. 12 days colors two characters
            // starting at index.
            spannableString.setSpan(appColoredSpan, index, index + String.valueOf(interval).length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            view.setTextViewText(R.id.wq, spannableString);
        } else {
            // Without %d the text is shown uncolored; the unused argument is ignored by the string
            // formatter.
            view.setTextViewText(R.id.wq, MainApplication.getAppContext().getString(R.string.l1, interval));
        }
        view.setTextViewText(R.id.ng, MainApplication.getAppContext().getString(R.string.w9));
        view.setOnClickPendingIntent(R.id.ng, notificationPendingIntent);
        // The notification auto-cancels, so a tap on the content removes it. FLAG_AUTO_CANCEL is
        // then also set directly on the built notification's flags.
        Notification notification = new NotificationHelper.NotificationBuilder(MainApplication.getAppContext()).setSmallIcon(notificationIcon).setContent(view).setContentIntent(notificationPendingIntent).setAutoCancel(true).setWhen(0).build();
        notification.flags = notification.flags | Notification.FLAG_AUTO_CANCEL;
        // Cancelling first removes any earlier reminder with this id before notify posts the new
        // one.
        notificationManager.cancel(803012);
        notificationManager.notify(803012, notification);

        AnalyticsTracker.track("topic-1523342615701-158", "notification_view");
    }

    private void showBanner(final String placementName) {
        // Inflated with no parent; BannerManager takes the view and shows it.
        final View bannerView = LayoutInflater.from(MainApplication.getAppContext()).inflate(R.layout.d_, null);
        ImageView securityDes = (ImageView) bannerView.findViewById(R.id.d4);
        securityDes.setImageResource(R.drawable.tj);
        TextView scanDes = (TextView) bannerView.findViewById(R.id.wq);
        final String des = MainApplication.getAppContext().getString(R.string.l1);
        long lastScanTime = SecurityProvider.getLastScanTime(MainApplication.getAppContext());
        // Days since the last scan, 3 if there was none
        int interval = 3;
        if (lastScanTime > 0) {
            interval = (int) ((System.currentTimeMillis() - lastScanTime) / 24 / 3600 / 1000);
        }
        int color = Color.parseColor("#4285f4");
        int index = des.indexOf("%d");
        if (index >= 0) {
            SpannableString spannableString = new SpannableString(MainApplication.getAppContext().getString(R.string.l1, interval));
            ForegroundColorSpan appColoredSpan = new ForegroundColorSpan(color);
            spannableString.setSpan(appColoredSpan, index, index + String.valueOf(interval).length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            scanDes.setText(spannableString);
        } else {
            scanDes.setText(MainApplication.getAppContext().getString(R.string.l1, interval));
        }
        // The close control only hides the banner; no click is counted or logged.
        bannerView.findViewById(R.id.me).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BannerManager.getInstance().hideBanner();
            }
        });
        Button actionBtn = (Button) bannerView.findViewById(R.id.ng);
        actionBtn.setText(R.string.w9);
        actionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the banner, counts and logs the click, then opens MainPageActivity on its
                // security function. The origin extras resemble the notification's, but the
                // content-name and from-notification extras are left out.
                BannerManager.getInstance().hideBanner();

                BannerCounter.handleClickAction();
                EventLogger.logEventWithParams("External_Content_Clicked", "Placement_Content", placementName + "_SecurityExternalSecurity", "Placement_Content_Controller", placementName + "_SecurityExternalSecurity_Banner");

                Intent intent = new Intent(MainApplication.getAppContext(), MainPageActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_SECURITY");
                intent.putExtra("EXTRA_ORIGIN_NAME", "ExternalPush");
                intent.putExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME", placementName + "_SecurityExternalSecurity");
                MainApplication.getAppContext().startActivity(intent);
                AnalyticsTracker.track("topic-1523342615701-158", "banner_click");
            }
        });
        BannerManager.getInstance().showBanner(bannerView);
        AnalyticsTracker.track("topic-1523342615701-158", "banner_view");
    }
}
