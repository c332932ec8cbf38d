/*
 * Decides whether the alert way (id 2) may be sent now, and records its sends and clicks in the
 * per-way store kept by ExternalControlUtils. isValid runs a chain of checks: the remote alert
 * switch, a 30-minute gap since this way's last send, the remote gap since any way's last send,
 * and today's count against a day limit. At the first send of a new day it calls
 * updateDaySendLimit, which moves the limit from the stored click rate. handleSendAction and
 * handleClickAction feed the counters that these checks read.
 */
package com.velvovex.security.apps.antivirus;

public class ExternalAlert {

    public static void handleSendAction() {
        Logger2.log("EXTERNAL_RR_CONTROLLER", "ExternalAlert handleSendAction()");
        ExternalControlUtils.recordSend(2);
        long currentTimeMillis = System.currentTimeMillis();
        ExternalControlUtils.setLastSendTime(2, currentTimeMillis);
        // The last-send time was just set to now, so this read does no day reset. Yesterday's
        // count is cleared only when isValid has read the count earlier today.
        ExternalControlUtils.setTodaySendCount(2, ExternalControlUtils.getTodaySendCount(2) + 1);
    }

    public static void handleClickAction() {
        Logger2.log("EXTERNAL_RR_CONTROLLER", "ExternalAlert handleClickAction()");
        ExternalControlUtils.recordClick(2);
    }

    static final int DEFAULT_CLICK_COUNT = 1;//默认点击量
    static final int DEFAULT_SEND_COUNT = 4;//默认投放量
    private static final int DEFAULT_DAY_LIMIT = 1;//默认天限

    /**
     * Returns true only when every check passes. Each failing check logs its reason and leaves
     * result false. 1800000 ms is 30 minutes, so a send at 10:00 blocks this way until 10:30.
     */
    static boolean isValid() {
        boolean result = false;
        //根据云控参数判断
        if (!RemoteConfig.getBoolean("topic-1523342615701-158", "alert_switch", false)) {
            Logger2.log("EXTERNAL_RR_CONTROLLER", "ExternalAlert isValid() Because of Alert Switch,Return false!");
        } else {
            //判断同一途径间隔
            long lastSendTime = ExternalControlUtils.getLastSendTime(2);
            if (System.currentTimeMillis() - lastSendTime < 1800000L) {
                Logger2.log("EXTERNAL_RR_CONTROLLER", "ExternalAlert isValid() Because of SelfIntervalTime,Return false!");
            } else {
                //判断任意途径间隔
                long timeInterval = System.currentTimeMillis() - ExternalControlUtils.getAnyoneLastSendTime();
                if (timeInterval < ExternalControlUtils.getAnyoneIntervalMillis()) {
                    Logger2.log("EXTERNAL_RR_CONTROLLER", "ExternalAlert isValid() The timeInterval of current and anyoneLastSend is " + timeInterval);
                    Logger2.log("EXTERNAL_RR_CONTROLLER", "ExternalAlert isValid() Because of AnyoneIntervalTime,Return false!");
                } else {
                    //判断天限
                    final int sendCountOfToday = ExternalControlUtils.getTodaySendCount(2);
                    if (sendCountOfToday >= ExternalControlUtils.getDaySendLimit(2, DEFAULT_DAY_LIMIT)) {
                        Logger2.log("EXTERNAL_RR_CONTROLLER", "ExternalAlert isValid() The SendCountOfToday is greater than DaySendLimit,Return false!");
                    } else {
                        // The limit is adapted only for the first send of a day, and only when the
                        // previous send came no earlier than the start of yesterday. After a
                        // longer gap the old limit stays.
                        if (sendCountOfToday == 0 && ExternalControlUtils.isSinceYesterday(lastSendTime)) {
                            //更新天限
                            updateDaySendLimit();
                        }
                        Logger2.log("EXTERNAL_RR_CONTROLLER", "ExternalAlert isValid() The Result is True.");
                        result = true;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Runs at most once per day, judged by the stored update time, which is written before the
     * work. With no remote alert_limit the ceiling is (int) 2.0 = 2. A rate above 0.3 raises a
     * limit of 1 to 2, and a rate below 0.15 lowers the limit by one but not under 1. With no
     * stored counts the rate is 1 / 4 = 0.25, which changes nothing.
     */
    private static void updateDaySendLimit() {
        if (!TimeUtils.isSameDay(ExternalControlUtils.getDaySendLimitUpdateTime(2))) {
            ExternalControlUtils.setDaySendLimitUpdateTime(2, System.currentTimeMillis());
            Logger2.log("EXTERNAL_RR_CONTROLLER", "ExternalAlert updateDaySendLimit() Start Update.");
            int oldDaySendLimit = ExternalControlUtils.getDaySendLimit(2, DEFAULT_DAY_LIMIT);
            Logger2.log("EXTERNAL_RR_CONTROLLER", "ExternalAlert updateDaySendLimit() The Old DaySendLimit is " + oldDaySendLimit);
            float clickRate = ExternalControlUtils.getClickRate(2, DEFAULT_DAY_LIMIT, DEFAULT_SEND_COUNT);
            int maxDayLimit = (int) RemoteConfig.getDouble("topic-1523342615701-158", "alert_limit", 2.0);
            int newDaySendLimit = oldDaySendLimit;
            if (clickRate > 0.3F && oldDaySendLimit < maxDayLimit) {
                newDaySendLimit = (++oldDaySendLimit) <= maxDayLimit ? oldDaySendLimit : maxDayLimit;
                ExternalControlUtils.setDaySendLimit(2, newDaySendLimit);
            } else if (clickRate < 0.15F && oldDaySendLimit > DEFAULT_DAY_LIMIT) {
                newDaySendLimit = --oldDaySendLimit;
                ExternalControlUtils.setDaySendLimit(2, newDaySendLimit);
            }
            Logger2.log("EXTERNAL_RR_CONTROLLER", "ExternalAlert updateDaySendLimit() The New DaySendLimit is " + newDaySendLimit);
        }
    }

}
