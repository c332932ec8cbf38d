/*
 * Decides whether to recommend a junk clean after the user has gone a long time without one and,
 * if allowed, shows it as a notification, an alert activity or an overlay banner.
 * checkValidDelayed runs isContentValid, which stores externalWay and noCleanDays in fields;
 * display later reads those fields, so it depends on an earlier check on the same instance.
 * Display times are kept as a comma-separated list of milliseconds in preferences. The check trims
 * that list to today's entries and counts them against a remote daily limit, and performAction
 * adds the new time and updates the last Junk-type display time that the interval gate reads.
 */
package com.velvovex.security.apps.antivirus;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

public class ExternalLongTimeNoCleanContent implements ContentRuleAsync {
    /**
     * Holds display timestamps newest first, each followed by a comma, e.g. "t2,t1,"; split drops
     * the trailing empty piece, so parsing sees only numbers.
     */
    private static final String externalLongTimeNoCleanDisplayTimeKey = "PREF_EXTERNAL_LONG_TIME_NO_CLEAN_CONTENT_DISPLAY_TIME";
    /**
     * Filled from remote config in isContentValid, default 3, and passed as the format argument of
     * R.string.qz in all three presentations; stays 0 until the check gets past the way gate.
     */
    private int noCleanDays;
    /**
     * Per the log texts, 1 is notification, 2 alert, 3 banner and -1 none; it is assigned only in
     * isContentValid.
     */
    private int externalWay;
    /**
     * Set in display before performAction, because every show method builds extras and analytics
     * names from it.
     */
    private String placementName;
    
    @Override
    public void checkValidDelayed(ContentRuleAsync.CallBackDelayed callBack) {
        Logger.debug("EXTERNAL_RR_CONTENT", "ExternalLongTimeNoCleanContent checkValidDelayed(CallBackDelayed callBack)");
        // Validity is computed synchronously and handed straight to the callback.
        callBack.onValidityChecked(isContentValid());
    }
    
    @Override
    public void display() {
        Logger.debug("EXTERNAL_RR_CONTENT", "ExternalLongTimeNoCleanContent actForUserPresentDelayed()");
        // Must be assigned before performAction, or the show methods would concatenate null into
        // their names.
        placementName = "UserPresentDelayed";
        performAction();
    }
    
    @Override
    @NonNull
    public String getContentKey() {
        return "JunkExternalLongTimeNoClean";
    }
    
    private void performAction() {
        // Any other value, such as 0 when no check has run, shows nothing, but the display
        // bookkeeping after the switch still runs.
        switch (externalWay) {
            case 1:
                Logger.debug("EXTERNAL_RR_CONTENT", "ExternalLongTimeNoCleanContent action() externalWay: EXTERNAL_WAY_NOTIFICATION");
                NotificationCounter.handleSendAction();
                showNotification();
                break;
            case 2:
                Logger.debug("EXTERNAL_RR_CONTENT", "ExternalLongTimeNoCleanContent action() externalWay: EXTERNAL_WAY_ALERT");
                AlertCounter.handleSendAction();
                showAlert();
                break;
            case 3:
                Logger.debug("EXTERNAL_RR_CONTENT", "ExternalLongTimeNoCleanContent action() externalWay: EXTERNAL_WAY_BANNER");
                BannerCounter.handleSendAction();
                showBanner();
                break;
            default:
                break;
        }
        //当天外部推荐单一内容展示次数+1
        JunkCleanChecker.prefs.putString(externalLongTimeNoCleanDisplayTimeKey, System.currentTimeMillis() + "," + JunkCleanChecker.prefs.getString(externalLongTimeNoCleanDisplayTimeKey, ""));
        //记录最近一次Junk类型内容展示时间
        JunkCleanChecker.prefs.putLong("PREF_LAST_JUNK_TYPE_CONTENT_DISPLAY_TIME", System.currentTimeMillis());
    }
    
    private boolean isContentValid() {
        // Gates run in a fixed order: settings switch, external way, days since the last clean,
        // remote enable flag, today's count, then Junk interval; the first gate that fails logs
        // its reason and leaves isValid false.
        boolean isValid = false;
        // 是否允许Junk展示推荐功能
        boolean notificationJunkOpened = AppSettings.isNotificationJunkOpened(AppContext.getAppContext());
        if (!notificationJunkOpened) {
            Logger.debug("EXTERNAL_RR_CONTENT", "ExternalLongTimeNoCleanContent isContentValid() isValid: false, reason: Setting switch is closed");
        } else {
            //获取当前的externalWay
            externalWay = ExternalControlUtils.fetchValidExternalWay();
            // The banner way is rejected here, so a passing check only leads to notification or
            // alert.
            if (externalWay == -1 || externalWay == 3) {
                Logger.debug("EXTERNAL_RR_CONTENT", "ExternalLongTimeNoCleanContent isContentValid() isValid: false, reason: externalWay = EXTERNAL_WAY_NONE | EXTERNAL_WAY_BANNER");
            } else {
                //获取实验条件
                //超过多长时间未清理的天数
                noCleanDays = RemoteConfig.getIntValue(3, "Application", "ContentRecommendRule", "ExternalContent", "Junk", "LongTimeUnclean", "NoCleanTimeAlarm");
                //转为毫秒
                long noCleanTimeLimit = noCleanDays * 24 * 60 * 60 * 1000L;
                // With the default of 3 days the limit is 259,200,000 ms; a last clean 2 days ago
                // gives a smaller difference, so the content is invalid.
                if (System.currentTimeMillis() - JunkCleanChecker.getLastCleanTime() < noCleanTimeLimit) {
                    Logger.debug("EXTERNAL_RR_CONTENT", "ExternalLongTimeNoCleanContent isContentValid() isValid: false, reason: no clean less than" + noCleanDays + "days");
                } else {
                    //是否允许此内容进行展示
                    boolean contentEnable = RemoteConfig.getBooleanValue(true, "Application", "ContentRecommendRule", "ExternalContent", "Junk", "LongTimeUnclean", "Enable");
                    if (!contentEnable) {
                        Logger.debug("EXTERNAL_RR_CONTENT", "ExternalLongTimeNoCleanContent isContentValid() isValid: false, reason: contentEnable = false");
                    } else {
                        //获取当前该内容当天已展示过得条数
                        int todayDisplayCount = 0;
                        String todayDisplayTimesStr = JunkCleanChecker.prefs.getString(externalLongTimeNoCleanDisplayTimeKey, "");
                        // The key is cleared before the loop, which prepends only same-day entries
                        // back, so each check prunes stale timestamps; prepending reverses the
                        // kept order.
                        JunkCleanChecker.prefs.putString(externalLongTimeNoCleanDisplayTimeKey, "");
                        // An empty or missing list skips the loop and leaves the count at 0.
                        if (!TextUtils.isEmpty(todayDisplayTimesStr)) {
                            String[] todayDisplayTimesArray = todayDisplayTimesStr.split(",");
                            for (String todayDisplayTime : todayDisplayTimesArray) {
                                // For "t3,t2,t1," where only t1 was yesterday, t3 and t2 are kept
                                // and the count becomes 2.
                                if (DateChecker.isSameDay(System.currentTimeMillis(), Long.valueOf(todayDisplayTime))) {
                                    JunkCleanChecker.prefs.putString(externalLongTimeNoCleanDisplayTimeKey, todayDisplayTime + "," + JunkCleanChecker.prefs.getString(externalLongTimeNoCleanDisplayTimeKey, ""));
                                    todayDisplayCount++;
                                }
                            }
                        }
                        //获取服务端下发的当天此内容可展示的上限
                        int todayDisplayLimit = RemoteConfig.getIntValue(2, "Application", "ContentRecommendRule", "ExternalContent", "Junk", "LongTimeUnclean", "DisplayCountLimitPerDay");
                        // With the default limit of 2, two displays already recorded today block a
                        // third.
                        if (todayDisplayCount >= todayDisplayLimit) {
                            Logger.debug("EXTERNAL_RR_CONTENT", "ExternalLongTimeNoCleanContent isContentValid() isValid: false, reason: todayDisplayCount = " + todayDisplayCount);
                        } else {
                            //获取当前距上一个Junk类型内容距当前展示的时间间隔
                            long currTimeInterval = System.currentTimeMillis() - JunkCleanChecker.prefs.getLong("PREF_LAST_JUNK_TYPE_CONTENT_DISPLAY_TIME", 0L);
                            //获取服务端下发的所有Junk类型内容展示时间间隔（小时）
                            int timeIntervalLimit = RemoteConfig.getIntValue(3, "Application", "ContentRecommendRule", "ExternalContent", "Junk", "TimeIntervalInHour");
                            //判断是否满足Junk类型内容展示的时间间隔
                            if (currTimeInterval < timeIntervalLimit * 60L * 60 * 1000) {
                                // Reached when the last Junk-type display is more recent than the
                                // limit, default 3 hours; if none was ever recorded, the 0 default
                                // makes the gap the whole epoch time, so it passes.
                                Logger.debug("EXTERNAL_RR_CONTENT", "ExternalLongTimeNoCleanContent isContentValid() isValid: false, reason: Junk Type Content TimeInterval");
                            } else {
                                Logger.debug("EXTERNAL_RR_CONTENT", "ExternalLongTimeNoCleanContent isContentValid() isValid: true");
                                isValid = true;
                            }
                        }
                    }
                }
            }
        }
        return isValid;
    }
    
    private void showNotification() {
        // Builds a custom-layout notification whose tap opens the main page on the junk function
        // and carries placement and content names for statistics.
        NotificationManager notificationManager = (NotificationManager) AppContext.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
        //notification点击展示用Intent设置
        Intent intent = new Intent(AppContext.getAppContext(), MainPageActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_JUNK");
        intent.putExtra("EXTRA_PLACEMENT_NAME", placementName);
        intent.putExtra("EXTRA_CONTENT_NAME", "JunkExternalLongTimeNoClean");
        intent.putExtra("INTENT_EXTRA_IS_FROM_EXTERNAL_NOTIFICATION", true);
        intent.putExtra("EXTRA_ORIGIN_NAME", "ExternalPush");
        //区分内容和展示位的统计
        intent.putExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME", placementName + "_JunkExternalLongTimeNoClean");
        // The request code equals the notification id; FLAG_UPDATE_CURRENT refreshes the extras of
        // a matching PendingIntent, so a new placementName is not lost to an older one.
        PendingIntent contentContentIntent = PendingIntent.getActivity(AppContext.getAppContext(), 803008, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        
        // The layout gets a 40dp bitmap drawn from a vector drawable, the day-count text, and the
        // same PendingIntent on its clickable view.
        RemoteViews contentView = new RemoteViews(AppContext.getAppContext().getPackageName(), R.layout.ks);
        contentView.setImageViewBitmap(R.id.d4, BitmapUtils.vectorToBitmapSized(AppContext.getAppContext(), R.drawable.c6, BitmapUtils.dipToPx(40), BitmapUtils.dipToPx(40)));
        contentView.setTextViewText(R.id.wq, AppContext.getAppContext().getString(R.string.qz, noCleanDays));
        //设置点击事件
        contentView.setOnClickPendingIntent(R.id.ng, contentContentIntent);
    
        // setWhen(0L) passes zero as the notification time.
        Notification notification = new NotificationCompat.Builder(AppContext.getAppContext())
                .setSmallIcon(R.drawable.a2e)
                .setContent(contentView)
                .setContentIntent(contentContentIntent)
                .setAutoCancel(true)
                .setWhen(0L)
                .build();
        //点击后自动取消
        notification.flags = notification.flags | Notification.FLAG_AUTO_CANCEL;
        // Cancelling id 803008 first removes any earlier copy before it is posted again.
        notificationManager.cancel(803008);
        // A SecurityException from notify is rethrown only in debug builds; otherwise it is
        // swallowed and the view events below are still logged.
        try {
            notificationManager.notify(803008, notification);
        } catch (final SecurityException e) {
            //仅调试模式下抛出
            if (Logger.isDebug()) throw e;
        }
        EventAnalytics.logEventWithParams("External_Content_Viewed", "Placement_Content", placementName + "_JunkExternalLongTimeNoClean",
                "Placement_Content_Controller", placementName + "_JunkExternalLongTimeNoClean_Notification");
        TopicAnalytics.trackEvent("topic-1523342615701-158", "notification_view");
    }
    
    private void showBanner() {
        // Inflated with no parent, because the view is handed to ExternalBannerController rather
        // than attached here.
        View bannerView = LayoutInflater.from(AppContext.getAppContext()).inflate(R.layout.d_, null);
        ((ImageView) bannerView.findViewById(R.id.d4)).setImageResource(R.drawable.c6);
        ((TextView) bannerView.findViewById(R.id.wq)).setText(AppContext.getAppContext().getString(R.string.qz, noCleanDays));
        
        // The close control only hides the banner and records no click.
        bannerView.findViewById(R.id.me).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ExternalBannerController.getInstance().hideBanner();
            }
        });
        
        // A body tap hides the banner, then opens the main page on the junk function with fewer
        // extras than the notification intent: no placement or content name, and no
        // external-notification flag.
        bannerView.findViewById(R.id.ng).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ExternalBannerController.getInstance().hideBanner();
                //banner点击展示用Intent设置
                Intent bannerIntent = new Intent(AppContext.getAppContext(), MainPageActivity.class);
                bannerIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                bannerIntent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_JUNK");
                bannerIntent.putExtra("EXTRA_ORIGIN_NAME", "ExternalPush");
                //区分内容和展示位的统计
                bannerIntent.putExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME", placementName + "_JunkExternalLongTimeNoClean");
                // Starting an activity from the application context needs FLAG_ACTIVITY_NEW_TASK,
                // which is among the flags set above.
                AppContext.getAppContext().startActivity(bannerIntent);
                //推荐Banner点击计数
                BannerCounter.handleClickAction();
                EventAnalytics.logEventWithParams("External_Content_Clicked", "Placement_Content", placementName + "_JunkExternalLongTimeNoClean",
                        "Placement_Content_Controller", placementName + "_JunkExternalLongTimeNoClean_Banner");
                TopicAnalytics.trackEvent("topic-1523342615701-158", "banner_click");
            }
        });
        // View analytics are logged right after the controller is asked to show the banner,
        // independent of any later click.
        ExternalBannerController.getInstance().showBanner(bannerView);
        EventAnalytics.logEventWithParams("External_Content_Viewed", "Placement_Content", placementName + "_JunkExternalLongTimeNoClean",
                "Placement_Content_Controller", placementName + "_JunkExternalLongTimeNoClean_Banner");
        TopicAnalytics.trackEvent("topic-1523342615701-158", "banner_view");
    }
    
    private void showAlert() {
        //alert展示用Intent设置
        Intent alertIntent = new Intent(AppContext.getAppContext(), JunkDescAlertActivity.class);
        // NEW_TASK is needed here too because the alert activity is started from the application
        // context, not an activity.
        alertIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        alertIntent.putExtra("EXTRA_PLACEMENT_NAME", placementName);
        alertIntent.putExtra("EXTRA_CONTENT_NAME", "JunkExternalLongTimeNoClean");
        // The alert receives the same formatted day-count text as its heading, so its wording
        // matches the notification and banner.
        alertIntent.putExtra("EXTRA_JUNK_DESC_HEAD", AppContext.getAppContext().getString(R.string.qz, noCleanDays));
        AppContext.getAppContext().startActivity(alertIntent);
        EventAnalytics.logEventWithParams("External_Content_Viewed", "Placement_Content", placementName + "_JunkExternalLongTimeNoClean",
                "Placement_Content_Controller", placementName + "_JunkExternalLongTimeNoClean_Alert");
        TopicAnalytics.trackEvent("topic-1523342615701-158", "alert_view");
    }
}
