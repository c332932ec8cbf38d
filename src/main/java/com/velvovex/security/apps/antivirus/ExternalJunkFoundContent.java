/*
 * Decides whether to show a "junk found" prompt outside the app, then shows it as a notification,
 * an alert activity or an overlay banner. checkValid2 runs a chain of gates: the settings switch,
 * an available external way, 30 minutes since the last clean, a remote enable flag, a per-day
 * display cap and a minimum gap since the last junk-type content. It then listens to the junk
 * sweeper and reports validity once the collected total reaches a configured size. The chosen way
 * and the junk total are kept in fields that display() reads, so display() should follow a
 * positive check on the same instance. display() records its time in preferences that later checks
 * read.
 */
package com.velvovex.security.apps.antivirus;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

public class ExternalJunkFoundContent implements TimedContent {
    private static final String PREF_DISPLAY_TIME = "PREF_EXTERNAL_JUNK_FOUND_CONTENT_DISPLAY_TIME";

    private long totalJunkSize;
    private int externalWay;

    @Override
    public void checkValid2(final TimedContent.ValidityCallback callback) {
        Logger2.log("EXTERNAL_RR_CONTENT", "ExternalJunkFoundContent checkValidDelayed()");

        // Each failed gate reports false and returns at once, so the gates after it are skipped;
        // the order puts the cheap local checks before the scan listener.
        if (!SettingsProvider.isNotificationJunkOpened(MainApplication.getAppContext())) {
            Logger2.log("EXTERNAL_RR_CONTENT", "ExternalJunkFoundContent checkValidDelayed() isValid: false, reason: Setting switch is closed");
            callback.onValidityChecked(false);
            return;
        }
        // Kept in a field because display() switches on it; -1 means no way is available, and per
        // the display() logs 1, 2 and 3 select notification, alert and banner.
        externalWay = ExternalControlUtils.fetchValidExternalWay();
        if (externalWay == -1) {
            callback.onValidityChecked(false);
            Logger2.log("EXTERNAL_RR_CONTENT", "ExternalJunkFoundContent checkValidDelayed() isValid: false, reason: externalWay = ExternalControlConstant.EXTERNAL_WAY_NONE");
            return;
        }

        // 30 * 60 * 1000 = 1,800,000 ms, so a clean 20 minutes ago blocks the content.
        if (System.currentTimeMillis() - JunkCleanChecker.getLastCleanTime() < 30 * 60 * 1000) {
            callback.onValidityChecked(false);
            Logger2.log("EXTERNAL_RR_CONTENT", "ExternalJunkFoundContent checkValidDelayed() isValid: false, reason: no clean less than 30 min");
            return;
        }

        // The first argument, true, is the default used for this config path.
        boolean contentEnable = ScanServiceBase.getBooleanValueOrDefault(true, new String[]{"Application", "ContentRecommendRule", "ExternalContent", "Junk", "AllJunk", "Enable"});
        if (!contentEnable) {
            callback.onValidityChecked(false);
            Logger2.log("EXTERNAL_RR_CONTENT", "ExternalJunkFoundContent checkValidDelayed() isValid: false, reason: contentEnable = false");
            return;
        }

        // Display times are kept as a comma-separated list; only today's entries are written back
        String storedTimes = JunkCleanChecker.prefs.getString(PREF_DISPLAY_TIME, "");
        // The list is cleared and then rebuilt by prepending each entry from today, which drops
        // older days; stored "t3,t2,t1" with only t3 and t2 from today becomes "t3," and then
        // "t2,t3,", with todayDisplayCount = 2.
        JunkCleanChecker.prefs.putString(PREF_DISPLAY_TIME, "");
        int todayDisplayCount = 0;
        if (!TextUtils.isEmpty(storedTimes)) {
            String[] strs = storedTimes.split(",");
            for (String time : strs) {
                // Each entry is parsed with Long.valueOf, so the list must hold only the
                // millisecond timestamps that display() writes; the trailing comma left by
                // prepending is harmless because split drops trailing empty strings.
                if (TimeUtils.isSameDay(System.currentTimeMillis(), Long.valueOf(time))) {
                    JunkCleanChecker.prefs.putString(PREF_DISPLAY_TIME, time + "," + JunkCleanChecker.prefs.getString(PREF_DISPLAY_TIME, ""));
                    todayDisplayCount++;
                }
            }
        }
        // With the default limit of 2, a third display on the same day is rejected because a count
        // of 2 already meets the limit.
        if (todayDisplayCount >= ScanServiceBase.getIntValueOrDefault(2, new String[]{"Application", "ContentRecommendRule", "ExternalContent", "Junk", "AllJunk", "DisplayCountLimitPerDay"})) {
            callback.onValidityChecked(false);
            Logger2.log("EXTERNAL_RR_CONTENT", "ExternalJunkFoundContent checkValidDelayed() isValid: false, reason: todayDisplayCount = " + todayDisplayCount);
            return;
        }

        // Written by display(); the default 0 makes the elapsed time huge, so the interval gate
        // passes when nothing was shown before.
        long lastExternalJunkTypeContentDisplayTime = JunkCleanChecker.prefs.getLong("PREF_LAST_JUNK_TYPE_CONTENT_DISPLAY_TIME", 0L);
        // The 60L makes the product a long; with the default 3 hours the gap is 3 * 3,600,000 =
        // 10,800,000 ms.
        if (System.currentTimeMillis() - lastExternalJunkTypeContentDisplayTime < ScanServiceBase.getIntValueOrDefault(3, new String[]{"Application", "ContentRecommendRule", "ExternalContent", "Junk", "TimeIntervalInHour"}) * 60L * 60 * 1000) {
            callback.onValidityChecked(false);
            Logger2.log("EXTERNAL_RR_CONTENT", "ExternalJunkFoundContent checkValidDelayed() isValid: false, reason: Junk Type Content TimeInterval");
            return;
        }

        // Only a listener is registered here, so the answer arrives asynchronously when the
        // sweeper delivers collected junk; progress updates are ignored.
        JunkSweeper.getInstance().addListener(new JunkSweeper.ScanListener() {
            @Override
            public void onProgressChanged(JunkSweeper.JunkScanResult result) {
            }

            @Override
            public void onJunkCollected(JunkCollection junkScanReport) {
                // Stored so that the notification, banner and alert built later can show the
                // formatted size.
                totalJunkSize = junkScanReport.getResult().getTotalSize();

                // The trigger value is in KB; the default 100 gives 102,400 bytes, so 90 KB of
                // junk reports false.
                if (totalJunkSize < ScanServiceBase.getIntValueOrDefault(100, new String[]{"Application", "ContentRecommendRule", "ExternalContent", "Junk", "AllJunk", "TriggerValue"}) * 1024) {
                    callback.onValidityChecked(false);
                    Logger2.log("EXTERNAL_RR_CONTENT", "ExternalJunkFoundContent checkValidDelayed() Sweeper.getInstance().startScan() onSuccess() isValid: false, reason: totalJunkSize = " + totalJunkSize);
                    return;
                }

                callback.onValidityChecked(true);
                Logger2.log("EXTERNAL_RR_CONTENT", "ExternalJunkFoundContent checkValidDelayed() Sweeper.getInstance().startScan() onSuccess() isValid: true");
            }
        });
    }

    @Override
    public void display() {
        // Uses the way fetched by the last checkValid2 call; an unknown value shows nothing, yet
        // the display time below is still recorded.
        switch (externalWay) {
            case 1:
                Logger2.log("EXTERNAL_RR_CONTENT", "ExternalJunkFoundContent actForUserPresentDelayed() externalWay: EXTERNAL_WAY_NOTIFICATION");
                ExternalNotification.handleSendAction();
                showNotification();
                break;

            case 2:
                Logger2.log("EXTERNAL_RR_CONTENT", "ExternalJunkFoundContent actForUserPresentDelayed() externalWay: EXTERNAL_WAY_ALERT");
                ExternalAlert.handleSendAction();
                showAlert();
                break;

            case 3:
                Logger2.log("EXTERNAL_RR_CONTENT", "ExternalJunkFoundContent actForUserPresentDelayed() externalWay: EXTERNAL_WAY_BANNER");
                ExternalBanner.handleSendAction();
                showBanner();
                break;

            default:
                break;
        }

        // Prepending the current time adds this display to the list that checkValid2 counts per
        // day.
        JunkCleanChecker.prefs.putString(PREF_DISPLAY_TIME, System.currentTimeMillis() + "," + JunkCleanChecker.prefs.getString(PREF_DISPLAY_TIME, ""));
        // Feeds the minimum-interval gate in checkValid2.
        JunkCleanChecker.prefs.putLong("PREF_LAST_JUNK_TYPE_CONTENT_DISPLAY_TIME", System.currentTimeMillis());
    }

    @NeverNull
    @Override
    public String getContentKey() {
        return "JunkExternalJunkFound";
    }

    /**
     * Builds a custom-layout notification whose tap opens the main page on the junk function,
     * carrying extras that name the placement, the content and the external-push origin.
     */
    private void showNotification() {
        NotificationManager notificationManager = (NotificationManager) MainApplication.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);

        Intent intent = new Intent(MainApplication.getAppContext(), MainPageActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_JUNK");
        intent.putExtra("EXTRA_PLACEMENT_NAME", "UserPresentDelayed");
        intent.putExtra("EXTRA_CONTENT_NAME", "JunkExternalJunkFound");
        intent.putExtra("INTENT_EXTRA_IS_FROM_EXTERNAL_NOTIFICATION", true);
        intent.putExtra("EXTRA_ORIGIN_NAME", "ExternalPush");
        intent.putExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME", "UserPresentDelayed_JunkExternalJunkFound");

        // The request code equals the notification id; FLAG_UPDATE_CURRENT makes an existing
        // PendingIntent with that code take these extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(MainApplication.getAppContext(), 803007, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        final RemoteViews contentView = new RemoteViews(MainApplication.getAppContext().getPackageName(), R.layout.kr);
        contentView.setImageViewBitmap(R.id.d4, BitmapUtils.vectorToBitmapSized(MainApplication.getAppContext(), R.drawable.um, BitmapUtils.dipToPx(40), BitmapUtils.dipToPx(40)));

        FileSizeFormatter formatter = new FileSizeFormatter(totalJunkSize);
        final String junkSize = MainApplication.getAppContext().getString(R.string.ox, formatter.formatted);
        // The highlight span needs the formatted size to appear verbatim in the localized string;
        // indexOf gives its start, and the span covers its length.
        int indexOf = junkSize.indexOf(formatter.formatted);
        final SpannableString spannableString = new SpannableString(junkSize);
        // The color is a fully opaque ARGB value applied only to the size part of the text.
        spannableString.setSpan(new ForegroundColorSpan(0xFF4285F4), indexOf, indexOf + formatter.formatted.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        contentView.setTextViewText(R.id.wq, spannableString);
        contentView.setTextViewText(R.id.wr, MainApplication.getAppContext().getString(R.string.gf));

        contentView.setOnClickPendingIntent(R.id.ng, pendingIntent);

        Notification notification = new NotificationHelper.NotificationBuilder(MainApplication.getAppContext())
                .setSmallIcon(R.drawable.a2e)
                .setContent(contentView)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setWhen(0L)
                .build();
        // Auto-cancel is also set directly on the built notification's flags, in addition to the
        // builder call.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        // Cancelling the same id first removes any earlier copy before this one is posted.
        notificationManager.cancel(803007);
        try {
            notificationManager.notify(803007, notification);

        } catch (SecurityException e) {
            // A SecurityException is rethrown only in debug builds; otherwise it is swallowed, and
            // the view events below are still logged.
            if (Logger2.isDebug()) {
                throw e;
            }
        }

        EventLogger.logEventWithParams("External_Content_Viewed", "Placement_Content",
                "UserPresentDelayed_JunkExternalJunkFound", "Placement_Content_Controller", "UserPresentDelayed_JunkExternalJunkFound_Notification");
        AnalyticsTracker.trackEvent("topic-1523342615701-158", "notification_view");
    }

    /**
     * Fills the banner layout with the highlighted size text and wires its two click targets
     * before handing it to BannerWindow.
     */
    private void showBanner() {
        View banner = LayoutInflater.from(MainApplication.getAppContext()).inflate(R.layout.d9, null);
        ((ImageView)banner.findViewById(R.id.d4)).setImageResource(R.drawable.c6);
        TextView textView = banner.findViewById(R.id.wq);
        FileSizeFormatter formatter = new FileSizeFormatter(totalJunkSize);
        final String junkSize = MainApplication.getAppContext().getString(R.string.ox, formatter.formatted);
        int indexOf = junkSize.indexOf(formatter.formatted);
        final SpannableString spannableString = new SpannableString(junkSize);
        spannableString.setSpan(new ForegroundColorSpan(0xFF4285F4), indexOf, indexOf + formatter.formatted.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);
        ((TextView) banner.findViewById(R.id.wr)).setText(MainApplication.getAppContext().getString(R.string.gf));
        // This target only hides the banner, with no navigation or click logging.
        banner.findViewById(R.id.me).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BannerWindow.getInstance().hideBanner();
            }
        });
        // The main target hides the banner, opens the main page on the junk function with
        // external-push origin extras, and logs the click.
        banner.findViewById(R.id.ng).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BannerWindow.getInstance().hideBanner();
                Intent intent = new Intent(MainApplication.getAppContext(), MainPageActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_JUNK");
                intent.putExtra("EXTRA_ORIGIN_NAME", "ExternalPush");
                intent.putExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME", "UserPresentDelayed_JunkExternalJunkFound");
                MainApplication.getAppContext().startActivity(intent);

                ExternalBanner.handleClickAction();
                EventLogger.logEventWithParams("External_Content_Clicked", "Placement_Content",
                        "UserPresentDelayed_JunkExternalJunkFound", "Placement_Content_Controller", "UserPresentDelayed_JunkExternalJunkFound_Banner");
                AnalyticsTracker.trackEvent("topic-1523342615701-158", "banner_click");
            }
        });

        BannerWindow.getInstance().showBanner(banner);

        EventLogger.logEventWithParams("External_Content_Viewed", "Placement_Content",
                "UserPresentDelayed_JunkExternalJunkFound", "Placement_Content_Controller", "UserPresentDelayed_JunkExternalJunkFound_Banner");
        AnalyticsTracker.trackEvent("topic-1523342615701-158", "banner_view");
    }

    /**
     * Opens JunkDescAlertActivity with the highlighted size as a CharSequence extra, which keeps
     * the span, and a plain subtitle string. No package name is passed, so the activity shows its
     * default icon, and on click it combines the placement and content extras into the origin
     * "UserPresentDelayed_JunkExternalJunkFound".
     */
    private void showAlert() {
        Intent intent = new Intent(MainApplication.getAppContext(), JunkDescAlertActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("EXTRA_PLACEMENT_NAME", "UserPresentDelayed");
        intent.putExtra("EXTRA_CONTENT_NAME", "JunkExternalJunkFound");
        FileSizeFormatter formatter = new FileSizeFormatter(totalJunkSize);
        final String junkSize = MainApplication.getAppContext().getString(R.string.ox, formatter.formatted);
        int indexOf = junkSize.indexOf(formatter.formatted);
        final SpannableString spannableString = new SpannableString(junkSize);
        spannableString.setSpan(new ForegroundColorSpan(0xFF4285F4), indexOf, indexOf + formatter.formatted.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        intent.putExtra(JunkDescAlertActivity.EXTRA_KEY_JUNK_DESC_HEAD, spannableString);
        intent.putExtra(JunkDescAlertActivity.EXTRA_KEY_JUNK_DESC_SUB, MainApplication.getAppContext().getString(R.string.gf));
        MainApplication.getAppContext().startActivity(intent);

        EventLogger.logEventWithParams("External_Content_Viewed", "Placement_Content",
                "UserPresentDelayed_JunkExternalJunkFound", "Placement_Content_Controller", "UserPresentDelayed_JunkExternalJunkFound_Alert");
        AnalyticsTracker.trackEvent("topic-1523342615701-158", "alert_view");
    }
}
