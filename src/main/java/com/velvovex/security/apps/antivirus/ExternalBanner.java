/*
 * Applies the alert's send gate to the banner way (id 3), with one extra check: isValid also fails
 * while OverlayPermissionChecker reports that overlays cannot be drawn. Sends and clicks are
 * counted in the banner store through ExternalControlUtils. The day limit is adapted from the
 * click rate at the first send of a new day.
 */
package com.velvovex.security.apps.antivirus;

public class ExternalBanner {

    public static void handleSendAction() {
        Logger2.log("EXTERNAL_RR_CONTROLLER", "ExternalBanner handleSendAction()");
        // Adds one to the lifetime send total used for the click rate. The next lines update the
        // gap times and today's count.
        ExternalControlUtils.recordSend(3);
        long currentTimeMillis = System.currentTimeMillis();
        ExternalControlUtils.setLastSendTime(3, currentTimeMillis);
        ExternalControlUtils.setTodaySendCount(3, ExternalControlUtils.getTodaySendCount(3) + 1);
    }

    public static void handleClickAction() {
        Logger2.log("EXTERNAL_RR_CONTROLLER", "ExternalBanner handleClickAction()");
        ExternalControlUtils.recordClick(3);
    }

    static final int DEFAULT_CLICK_COUNT = 1;//默认点击量
    static final int DEFAULT_SEND_COUNT = 4;//默认投放量
    private static final int DEFAULT_DAY_LIMIT = 1;//默认天限

    /**
     * Checks run in order and stop at the first failure: the remote banner switch, overlay
     * permission, 30 minutes (1800000 ms) since the last banner send, the remote gap since any
     * send, then today's count against the day limit.
     */
    static boolean isValid() {
        boolean result = false;
        //根据云控参数判断
        if (!RemoteConfig.getBoolean("topic-1523342615701-158", "banner_switch", false)) {
            Logger2.log("EXTERNAL_RR_CONTROLLER", "ExternalBanner isValid() Because of Banner Switch,Return false!");
        } else if (!OverlayPermissionChecker.canDrawOverlays()) {
            Logger2.log("EXTERNAL_RR_CONTROLLER", "ExternalBanner isValid() Because of Float Window is not valid,Return false!");
        } else {
            //判断同一途径间隔
            long lastSendTime = ExternalControlUtils.getLastSendTime(3);
            if (System.currentTimeMillis() - lastSendTime < 1800000L) {
                Logger2.log("EXTERNAL_RR_CONTROLLER", "ExternalBanner isValid() Because of SelfIntervalTime,Return false!");
            } else {
                //判断任意途径间隔
                long timeInterval = System.currentTimeMillis() - ExternalControlUtils.getAnyoneLastSendTime();
                if (timeInterval < ExternalControlUtils.getAnyoneIntervalMillis()) {
                    Logger2.log("EXTERNAL_RR_CONTROLLER", "ExternalBanner isValid() The timeInterval of current and anyoneLastSend is " + timeInterval);
                    Logger2.log("EXTERNAL_RR_CONTROLLER", "ExternalBanner isValid() Because of AnyoneIntervalTime,Return false!");
                } else {
                    //判断天限
                    final int sendCountOfToday = ExternalControlUtils.getTodaySendCount(3);
                    if (sendCountOfToday >= ExternalControlUtils.getDaySendLimit(3, DEFAULT_DAY_LIMIT)) {
                        Logger2.log("EXTERNAL_RR_CONTROLLER", "ExternalBanner isValid() The SendCountOfToday is greater than DaySendLimit,Return false!");
                    } else {
                        // The limit changes only when today's count is 0 and the previous send
                        // came no earlier than the start of yesterday.
                        if (sendCountOfToday == 0 && ExternalControlUtils.isSinceYesterday(lastSendTime)) {
                            //更新天限
                            updateDaySendLimit();
                        }
                        Logger2.log("EXTERNAL_RR_CONTROLLER", "ExternalBanner isValid() The Result is True.");
                        result = true;
                    }
                }
            }
        }
        return result;
    }

    /**
     * The remote banner_limit defaults to 1.0, so unless it is raised the ceiling equals the
     * default limit of 1 and neither branch fires. With banner_limit 3 and a rate of 0.4, a limit
     * of 1 becomes 2 on one day and 3 on a later day. A rate under 0.15 steps it down by one per
     * day, never under 1.
     */
    private static void updateDaySendLimit() {
        if (!TimeUtils.isSameDay(ExternalControlUtils.getDaySendLimitUpdateTime(3))) {
            ExternalControlUtils.setDaySendLimitUpdateTime(3, System.currentTimeMillis());
            Logger2.log("EXTERNAL_RR_CONTROLLER", "ExternalBanner updateDaySendLimit() Start Update.");
            int oldDaySendLimit = ExternalControlUtils.getDaySendLimit(3, DEFAULT_DAY_LIMIT);
            Logger2.log("EXTERNAL_RR_CONTROLLER", "ExternalBanner updateDaySendLimit() The Old DaySendLimit is " + oldDaySendLimit);
            float clickRate = ExternalControlUtils.getClickRate(3, DEFAULT_DAY_LIMIT, DEFAULT_SEND_COUNT);
            int maxDayLimit = (int) RemoteConfig.getDouble("topic-1523342615701-158", "banner_limit", 1.0);
            int newDaySendLimit = oldDaySendLimit;
            if (clickRate > 0.3F && oldDaySendLimit < maxDayLimit) {
                newDaySendLimit = (++oldDaySendLimit) <= maxDayLimit ? oldDaySendLimit : maxDayLimit;
                ExternalControlUtils.setDaySendLimit(3, newDaySendLimit);
            } else if (clickRate < 0.15F && oldDaySendLimit > DEFAULT_DAY_LIMIT) {
                newDaySendLimit = --oldDaySendLimit;
                ExternalControlUtils.setDaySendLimit(3, newDaySendLimit);
            }
            Logger2.log("EXTERNAL_RR_CONTROLLER", "ExternalBanner updateDaySendLimit() The New DaySendLimit is " + newDaySendLimit);
        }
    }

}
