/*
 * Holds the shared state and helpers behind the three external ways: id 1 notification, 2 alert
 * and 3 banner. Each way has its own SettingsManager store named by getPrefName. Every store
 * reuses the same keys for lifetime sends and clicks, today's count, the last send time, the day
 * limit and its update time. One common store keeps the last send time across all ways.
 * fetchValidExternalWay asks the ways' isValid methods, ranks the valid ones by click rate and
 * then priority, and returns the chosen id or -1. Each getter and setter calls
 * SettingsManager.create for its store on every use.
 */
package com.velvovex.security.apps.antivirus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ExternalControlUtils {
    private static final String CONTROL_PREFS = "optimizer_external_control_multi_process";

    private static final String NOTIFICATION_PREFS = "optimizer_external_notification_multi_process";
    private static final String BANNER_PREFS = "optimizer_external_banner_multi_process";
    private static final String ALERT_PREFS = "optimizer_external_alert_multi_process";

    private static final String KEY_ALERT_SEND_TOTAL_COUNT = "PREF_KEY_ALERT_SEND_TOTAL_COUNT";//弹窗提醒总投放量
    private static final String KEY_ALERT_CLICK_TOTAL_COUNT = "PREF_KEY_ALERT_CLICK_TOTAL_COUNT";//弹窗提醒总点击量
    private static final String KEY_ALERT_DAY_SEND_LIMIT = "PREF_KEY_ALERT_DAY_SEND_LIMIT";//弹窗提醒天限
    private static final String KEY_ALERT_DAY_SEND_LIMIT_UPDATE_TIME = "PREF_KEY_ALERT_DAY_SEND_LIMIT_UPDATE_TIME";//弹窗提醒更新日限时间
    private static final String KEY_ALERT_LAST_SEND_TIME = "PREF_KEY_ALERT_LAST_SEND_TIME";//弹窗提醒上次投放时间
    private static final String KEY_ALERT_TODAY_SEND_COUNT = "PREF_KEY_ALERT_TODAY_SEND_COUNT";//弹窗提醒今日投放量
    private static final String KEY_ANYONE_LAST_SEND_TIME = "PREF_KEY_ANYONE_LAST_SEND_TIME";//任意最后一次投放时间

    /**
     * One valid way, with the click rate and fixed priority used to rank it. On equal rates the
     * higher priority wins: notification 3, alert 2, banner 1.
     */
    static class ExternalWayCandidate {
        int wayId;
        float clickRate;
        int priority;

        ExternalWayCandidate(int way, float clickRate, int priority) {
            this.wayId = way;
            this.clickRate = clickRate;
            this.priority = priority;
        }
    }

    public static int fetchValidExternalWay() {
        Logger2.log("EXTERNAL_RR_CONTROLLER", "ExternalControlUtils fetchValidExternalWay()");
        List<ExternalWayCandidate> externalWayCandidates = new ArrayList<>();
        int externalWay;
        // Both conditions compare constant strings. The first is false and the second true, so
        // only the notification way is checked and the result is 1 or -1.
        if ("all".equalsIgnoreCase("push")) {
            //常驻抽屉提醒、弹窗提醒、Banner三个之中进行RR轮循
            if (ExternalNotification.isValid()) {
                externalWayCandidates.add(new ExternalWayCandidate(1, getClickRate(1, 1, ExternalNotification.DEFAULT_SEND_COUNT), 3));
            }
            if (ExternalAlert.isValid()) {
                externalWayCandidates.add(new ExternalWayCandidate(2, getClickRate(2, 1, ExternalAlert.DEFAULT_SEND_COUNT), 2));
            }
            if (ExternalBanner.isValid()) {
                externalWayCandidates.add(new ExternalWayCandidate(3, getClickRate(3, 1, ExternalBanner.DEFAULT_SEND_COUNT), 1));
            }
        } else if ("push".equalsIgnoreCase("push")) {
            if (ExternalNotification.isValid()) {
                externalWayCandidates.add(new ExternalWayCandidate(1, getClickRate(1, 1, ExternalNotification.DEFAULT_SEND_COUNT), 3));
            }
        }

        externalWay = -1;
        if (externalWayCandidates.isEmpty()) {
            Logger2.log("EXTERNAL_RR_CONTROLLER", "ExternalControlUtils fetchValidExternalWay() The ExternalWays is Empty. The Result ExternalWay is -1");
        } else if (externalWayCandidates.size() == 1) {
            externalWay = externalWayCandidates.remove(0).wayId;
            Logger2.log("EXTERNAL_RR_CONTROLLER", "ExternalControlUtils fetchValidExternalWay() The ExternalWays's size is 1. The Result ExternalWay is " + externalWay);
        } else {
            // Sorts in descending order: higher click rate first, then higher priority. Alert at
            // 0.5 beats notification at 0.3, while at equal rates notification (3) beats alert
            // (2).
            Collections.sort(externalWayCandidates, new Comparator<ExternalWayCandidate>() {
                @Override
                public int compare(ExternalWayCandidate a1, ExternalWayCandidate a2) {
                    //规则：RR策略，优先发点击率高的，其次点击率一样的则优先发Nor抽屉，其次为Alert弹窗，最后为Banner
                    if (a1.clickRate > a2.clickRate) {
                        return -1;
                    } else if (a1.clickRate < a2.clickRate) {
                        return 1;
                    } else {
                        if (a1.priority > a2.priority) {
                            return -1;
                        } else if (a1.priority < a2.priority) {
                            return 1;
                        } else {
                            return 0;
                        }
                    }
                }
            });
            externalWay = externalWayCandidates.remove(0).wayId;
            Logger2.log("EXTERNAL_RR_CONTROLLER", "ExternalControlUtils fetchValidExternalWay() The Result ExternalWay is " + externalWay);
        }
        return externalWay;
    }

    /**
     * Adds one to the lifetime send total. An unset total reads as 2, so the first recorded send
     * stores 3.
     */
    static void recordSend(int wayId) {
        SettingsManager settings = SettingsManager.create(MainApplication.getAppContext(), getPrefName(wayId));
        settings.saveInt(KEY_ALERT_SEND_TOTAL_COUNT, settings.readInt(KEY_ALERT_SEND_TOTAL_COUNT, 2) + 1);
    }

    /**
     * Adds one to the lifetime click total. An unset total reads as 1, so the first click stores
     * 2.
     */
    static void recordClick(int wayId) {
        SettingsManager settings = SettingsManager.create(MainApplication.getAppContext(), getPrefName(wayId));
        settings.saveInt(KEY_ALERT_CLICK_TOTAL_COUNT, settings.readInt(KEY_ALERT_CLICK_TOTAL_COUNT, 1) + 1);
    }

    /**
     * Divides lifetime clicks by lifetime sends in float, using the given minimums only when a
     * count is unset. With nothing stored, getClickRate(2, 1, 4) gives 1 / 4 = 0.25. After one
     * recorded send and no clicks it gives 1 / 3, about 0.33.
     */
    static float getClickRate(int wayId, int minClickCount, int minSendCount) {
        int clickCount = SettingsManager.create(MainApplication.getAppContext(), getPrefName(wayId)).readInt(KEY_ALERT_CLICK_TOTAL_COUNT, minClickCount);
        int sendCount = SettingsManager.create(MainApplication.getAppContext(), getPrefName(wayId)).readInt(KEY_ALERT_SEND_TOTAL_COUNT, minSendCount);
        float clickRate = 1.0F * clickCount / sendCount;
        Logger2.log("EXTERNAL_RR_CONTROLLER", "ExternalControlUtils getClickRate() externalWay = " + wayId + " clickCount = " + clickCount + " sendCount = " + sendCount + " clickRate = " + clickRate);
        return clickRate;
    }

    static void setDaySendLimit(int wayId, int limit) {
        SettingsManager.create(MainApplication.getAppContext(), getPrefName(wayId)).saveInt(KEY_ALERT_DAY_SEND_LIMIT, limit);
    }

    static int getDaySendLimit(int wayId, int defaultValue) {
        return SettingsManager.create(MainApplication.getAppContext(), getPrefName(wayId)).readInt(KEY_ALERT_DAY_SEND_LIMIT, defaultValue);
    }

    static void setDaySendLimitUpdateTime(int wayId, long timeMillis) {
        SettingsManager.create(MainApplication.getAppContext(), getPrefName(wayId)).saveLong(KEY_ALERT_DAY_SEND_LIMIT_UPDATE_TIME, timeMillis);
    }

    static long getDaySendLimitUpdateTime(int wayId) {
        return SettingsManager.create(MainApplication.getAppContext(), getPrefName(wayId)).readLong(KEY_ALERT_DAY_SEND_LIMIT_UPDATE_TIME, 0L);
    }

    /**
     * Also stamps the shared any-way time, so one send by any way starts the gap that every way's
     * isValid checks.
     */
    static void setLastSendTime(int wayId, long timeMillis) {
        SettingsManager.create(MainApplication.getAppContext(), getPrefName(wayId)).saveLong(KEY_ALERT_LAST_SEND_TIME, timeMillis);
        //更新任意途径最后一次投放时间
        setAnyoneLastSendTime(timeMillis);
    }

    static long getLastSendTime(int wayId) {
        return SettingsManager.create(MainApplication.getAppContext(), getPrefName(wayId)).readLong(KEY_ALERT_LAST_SEND_TIME, 0L);
    }

    static void setTodaySendCount(int wayId, int count) {
        SettingsManager.create(MainApplication.getAppContext(), getPrefName(wayId)).saveInt(KEY_ALERT_TODAY_SEND_COUNT, count);
    }

    /**
     * Returns the stored count only when TimeUtils.isSameDay accepts the last send time. Otherwise
     * it writes 0 back and returns 0, so the count restarts on the first read of a new day. A way
     * that has never sent has a last send time of 0.
     */
    static int getTodaySendCount(int wayId) {
        int sendCount = 0;
        if (TimeUtils.isSameDay(getLastSendTime(wayId))) {
            sendCount = SettingsManager.create(MainApplication.getAppContext(), getPrefName(wayId)).readInt(KEY_ALERT_TODAY_SEND_COUNT, 0);
        } else {
            //重置
            SettingsManager.create(MainApplication.getAppContext(), getPrefName(wayId)).saveInt(KEY_ALERT_TODAY_SEND_COUNT, 0);
        }
        return sendCount;
    }

    /**
     * Takes the calendar day that was 24 hours ago, sets hour, minute and second to zero, and
     * accepts timestamps from that point on. At 10:00 on a Wednesday the cutoff is Tuesday at the
     * start of the day, so a send on Tuesday at 23:00 passes and one on Monday fails.
     */
    static boolean isSinceYesterday(long timestamp) {
        Calendar yesterdayCalendar = Calendar.getInstance();
        yesterdayCalendar.setTimeInMillis(System.currentTimeMillis() - 24 * 60 * 60 * 1000);

        Calendar todayStartCalendar = Calendar.getInstance();
        todayStartCalendar.set(yesterdayCalendar.get(Calendar.YEAR),
                yesterdayCalendar.get(Calendar.MONTH),
                yesterdayCalendar.get(Calendar.DAY_OF_MONTH),
                0,
                0,
                0);
        return timestamp >= todayStartCalendar.getTimeInMillis();
    }

    private static void setAnyoneLastSendTime(long timeMillis) {
        SettingsManager.create(MainApplication.getAppContext(), CONTROL_PREFS).saveLong(KEY_ANYONE_LAST_SEND_TIME, timeMillis);
    }

    static long getAnyoneLastSendTime() {
        return SettingsManager.create(MainApplication.getAppContext(), CONTROL_PREFS).readLong(KEY_ANYONE_LAST_SEND_TIME, 0L);
    }

    /**
     * Converts minutes to milliseconds. The default 60 gives 60 * 60 * 1000 = 3600000 ms, and the
     * cast drops any fraction.
     */
    static long getAnyoneIntervalMillis() {
        // Remote value is in minutes
        double intervalDouble = RemoteConfig.getDouble("topic-1523342615701-158", "intervals", 60.0);
        return (long) (intervalDouble * 60.0 * 1000.0);
    }

    /**
     * Maps way ids 1, 2 and 3 to the notification, alert and banner stores.
     */
    private static String getPrefName(int externalWay) {
        String name = "";
        switch (externalWay) {
            case 1:
                name = NOTIFICATION_PREFS;
                break;
            case 2:
                name = ALERT_PREFS;
                break;
            case 3:
                name = BANNER_PREFS;
                break;
            default:
                break;
        }
        return name;
    }
}
