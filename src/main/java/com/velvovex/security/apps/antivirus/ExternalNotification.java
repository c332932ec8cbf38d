/*
 * Gates and counts the notification way (id 1) like the alert and banner ways, but with no remote
 * switch or permission check. isValid needs only the 30-minute gap for this way, the remote gap
 * since any send, and today's count under the day limit. The day limit starts at 3, and at the
 * first send of a new day updateDaySendLimit moves it from the click rate, keeping it within 1 to
 * 10.
 */
package com.velvovex.security.apps.antivirus;

public class ExternalNotification {

    public static void handleSendAction() {
        Logger2.log("EXTERNAL_RR_CONTROLLER", "ExternalNotification handleSendAction()");
        ExternalControlUtils.recordSend(1);
        long currentTimeMillis = System.currentTimeMillis();
        ExternalControlUtils.setLastSendTime(1, currentTimeMillis);
        ExternalControlUtils.setTodaySendCount(1, ExternalControlUtils.getTodaySendCount(1) + 1);
    }

    public static void handleClickAction() {
        Logger2.log("EXTERNAL_RR_CONTROLLER", "ExternalNotification handleClickAction()");
        ExternalControlUtils.recordClick(1);
    }

    static final int DEFAULT_CLICK_COUNT = 1;//默认点击量
    static final int DEFAULT_SEND_COUNT = 3;//默认投放量
    private static final int DEFAULT_DAY_LIMIT = 3;//默认天限

    static boolean isValid() {
        boolean result = false;
        //判断同一途径间隔
        long lastSendTime = ExternalControlUtils.getLastSendTime(1);
        if (System.currentTimeMillis() - lastSendTime < 1800000L) {
            Logger2.log("EXTERNAL_RR_CONTROLLER", "ExternalNotification isValid() Because of SelfIntervalTime,Return false!");
        } else {
            //判断任意途径间隔
            long timeInterval = System.currentTimeMillis() - ExternalControlUtils.getAnyoneLastSendTime();
            if (timeInterval < ExternalControlUtils.getAnyoneIntervalMillis()) {
                Logger2.log("EXTERNAL_RR_CONTROLLER", "ExternalNotification isValid() The timeInterval of current and anyoneLastSend is " + timeInterval);
                Logger2.log("EXTERNAL_RR_CONTROLLER", "ExternalNotification isValid() Because of AnyoneIntervalTime,Return false!");
            } else {
                //判断天限
                final int sendCountOfToday = ExternalControlUtils.getTodaySendCount(1);
                if (sendCountOfToday >= ExternalControlUtils.getDaySendLimit(1, DEFAULT_DAY_LIMIT)) {
                    Logger2.log("EXTERNAL_RR_CONTROLLER", "ExternalNotification isValid() The SendCountOfToday is greater than DaySendLimit,Return false!");
                } else {
                    // The limit changes only when today's count is 0 and the previous send came no
                    // earlier than the start of yesterday.
                    if (sendCountOfToday == 0 && ExternalControlUtils.isSinceYesterday(lastSendTime)) {
                        //更新天限
                        updateDaySendLimit();
                    }
                    Logger2.log("EXTERNAL_RR_CONTROLLER", "ExternalNotification isValid() The Result is True.");
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * Runs at most once per day, judged by the stored update time. A rate above 0.3 adds 2, capped
     * at 10, so 9 becomes 11 and then 10. A rate under 0.15 subtracts 1, down to 1. With nothing
     * stored the rate is 1 / 3, about 0.33, so the first adjustment raises the default 3 to 5.
     */
    private static void updateDaySendLimit() {
        if (!TimeUtils.isSameDay(ExternalControlUtils.getDaySendLimitUpdateTime(1))) {
            ExternalControlUtils.setDaySendLimitUpdateTime(1, System.currentTimeMillis());
            Logger2.log("EXTERNAL_RR_CONTROLLER", "ExternalNotification updateDaySendLimit() Start Update.");
            int oldDaySendLimit = ExternalControlUtils.getDaySendLimit(1, DEFAULT_DAY_LIMIT);
            Logger2.log("EXTERNAL_RR_CONTROLLER", "ExternalNotification updateDaySendLimit() The Old DaySendLimit is " + oldDaySendLimit);
            float clickRate = ExternalControlUtils.getClickRate(1, 1, DEFAULT_SEND_COUNT);
            int maxDayLimit = 10;
            int newDaySendLimit = oldDaySendLimit;
            if (clickRate > 0.3F && oldDaySendLimit < maxDayLimit) {
                newDaySendLimit = (oldDaySendLimit += 2) <= maxDayLimit ? oldDaySendLimit : maxDayLimit;
                ExternalControlUtils.setDaySendLimit(1, newDaySendLimit);
            } else if (clickRate < 0.15F && oldDaySendLimit > 1) {
                newDaySendLimit = --oldDaySendLimit;
                ExternalControlUtils.setDaySendLimit(1, newDaySendLimit);
            }
            Logger2.log("EXTERNAL_RR_CONTROLLER", "ExternalNotification updateDaySendLimit() The New DaySendLimit is " + newDaySendLimit);
        }
    }

}
