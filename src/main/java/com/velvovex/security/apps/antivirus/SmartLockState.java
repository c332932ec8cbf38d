/*
 * Static accessors for smart-locker state, each backed by SettingsManager on the application
 * context. The last boost time lives in UTILS_PREFS_FILE and everything else in
 * UPGRADE_PREFS_FILE. applyForceState applies a configured open/close state once per new value.
 * The pendant "today" count depends on the stored last-shown minute, so its increment and record
 * calls must happen in a fixed order.
 */
package com.velvovex.security.apps.antivirus;

import android.text.TextUtils;

/**
 * 保存智能锁屏功能的各种状态
 */
public class SmartLockState {
    /**
     * In this class only getLastBoostTime reads this file.
     */
    public static final String UTILS_PREFS_FILE = "optimizer_smart_locker_utils";

    /**
     * This file holds the upgrade flag, the force state, the pendant counters and the wallpaper
     * day.
     */
    private static final String UPGRADE_PREFS_FILE = "optimizer_smart_locker_upgrade";

    //-- 同智能锁屏通用信息相关的key
    // 上一次进行加速的时间戳
    public static final String KEY_LAST_BOOST_TIME = "PREF_KEY_LAST_BOOST_TIME";

    //-- 功能升级相关的key
    // 是否从原智能锁屏版本升级而来
    private static final String KEY_UPGRADED_FROM_OLD_LOCKER = "PREF_KEY_IS_UPGRADED_FROM_OLD_SMART_LOCKER";
    // 配置下发的智能锁屏强制状态
    private static final String KEY_FORCE_STATE = "PREF_KEY_SMART_LOCKER_FORCE_STATE";

    //-- 智能锁屏挂件相关的key
    // 挂件总共出现的次数
    private static final String KEY_PENDANT_TOTAL_SHOWN_COUNT = "PREF_KEY_UPDATE_PENDANT_TOTAL_SHOWN_COUNT";
    // 上一次出现的时间
    private static final String KEY_LAST_PENDANT_SHOWN_MINUTES = "PREF_KEY_LAST_PENDANT_SHOWN_TIME_IN_MINUTES";
    // 当天出现的次数
    private static final String KEY_PENDANT_TODAY_SHOWN_COUNT = "PREF_KEY_UPDATE_PENDANT_TODAY_SHOWN_COUNT";
    // 上次壁纸更换的日期-天
    private static final String KEY_LAST_WALLPAPER_CHANGED_DAY = "PREF_KEY_LAST_WALLPAPER_CHANGED_DAY";

    /**
     * applyForceState acts only on these two values, and any other configured value is ignored.
     */
    private static final String VALUE_OPEN = "open";
    private static final String VALUE_CLOSE = "close";

    //---------- 通用信息相关 ---------//

    // 查询最近一次加速的时间
    public static long getLastBoostTime() {
        // The 0 passed in is the default when no boost time has been stored.
        return SettingsManager.create(MainApplication.getAppContext(), UTILS_PREFS_FILE)
                .readLong(KEY_LAST_BOOST_TIME, 0);
    }

    //---------- 功能升级相关 ---------//

    // 清除"从旧版本升级而来"标记
    public static void clearUpgradeFlag() {
        // This only writes while AppVersionUtils.isCharging() is true. Otherwise the call changes
        // nothing.
        if (AppVersionUtils.isCharging()) {
            SettingsManager.create(MainApplication.getAppContext(), UPGRADE_PREFS_FILE)
                    .putBoolean(KEY_UPGRADED_FROM_OLD_LOCKER, false);
        }
    }

    // 是否从旧版本升级而来
    public static boolean isUpgradedFromOldLocker() {
        // The default is true, so with nothing stored the user counts as upgraded until this is
        // cleared or set by applyForceState.
        return SettingsManager.create(MainApplication.getAppContext(), UPGRADE_PREFS_FILE)
                .getBoolean(KEY_UPGRADED_FROM_OLD_LOCKER, true);
    }

    // 根据配置更新智能锁屏强制状态
    public static boolean applyForceState() {
        // This becomes true only when a new force state is stored and applied.
        boolean updated = false;

        String iniForceState = ScanServiceBase.readConfigString("",
                new String[]{"Application", "Modules", "SmartLock", "ForceSmartLockerState"});
        Logger2.debug("SmartLockerUtils", "updateForceState(), force state = " + iniForceState);

        // An empty or missing config value leaves all state unchanged.
        if (!TextUtils.isEmpty(iniForceState)) {
            // 如果和之前记录的强制状态不同，则按照新的状态重新打开/关闭
            switch (iniForceState) {
                case VALUE_OPEN:
                case VALUE_CLOSE:
                    // Comparing with the stored value makes each new value take effect once. For
                    // example, if "close" is stored and the config says "open", the method stores
                    // "open", switches the locker on, sets the upgrade flag true and returns true.
                    // A second call with "open" returns false.
                    if (!SettingsManager.create(MainApplication.getAppContext(), UPGRADE_PREFS_FILE)
                            .getString(KEY_FORCE_STATE, "").equals(iniForceState)) {
                        SettingsManager.create(MainApplication.getAppContext(), UPGRADE_PREFS_FILE)
                                .putString(KEY_FORCE_STATE, iniForceState);
                        // The locker is switched on for "open" and off for "close". The upgrade
                        // flag follows the same choice.
                        SettingsProvider.setSmartLockerSwitch(
                                MainApplication.getAppContext(), VALUE_OPEN.equals(iniForceState));
                        SettingsManager.create(MainApplication.getAppContext(), UPGRADE_PREFS_FILE)
                                .putBoolean(KEY_UPGRADED_FROM_OLD_LOCKER, VALUE_OPEN.equals(iniForceState));
                        updated = true;
                    }
                    break;
            }
        }

        return updated;
    }

    // 检查是否已强制开启
    public static boolean isForceStateOpen() {
        // This is false both for "close" and when no force state was ever stored.
        return VALUE_OPEN.equals(SettingsManager.create(MainApplication.getAppContext(), UPGRADE_PREFS_FILE)
                .getString(KEY_FORCE_STATE, ""));
    }

    //---------- 通用小挂件相关的key ---------//

    // 增加挂件出现总次数
    public static void incrementPendantTotalShownCount() {
        // A missing key reads as 0, so the first call stores 1.
        int count = getPendantTotalShownCount();
        count += 1;

        SettingsManager.create(MainApplication.getAppContext(), UPGRADE_PREFS_FILE)
                .putInt(KEY_PENDANT_TOTAL_SHOWN_COUNT, count);
    }

    // 查询挂件总计出现的次数
    public static int getPendantTotalShownCount() {
        return SettingsManager.create(MainApplication.getAppContext(), UPGRADE_PREFS_FILE)
                .getInt(KEY_PENDANT_TOTAL_SHOWN_COUNT, 0);
    }

    // 记录上一次出现的时间
    public static void recordPendantShownTime() {
        // 精确到分钟
        long currentTime = System.currentTimeMillis() / (1000 * 60);

        // The time is stored as whole minutes since the epoch. For example, 1,700,000,000,000 ms
        // is stored as 28,333,333.
        SettingsManager.create(MainApplication.getAppContext(), UPGRADE_PREFS_FILE)
                .putLong(KEY_LAST_PENDANT_SHOWN_MINUTES, currentTime);
    }

    // 上一次挂件出现的时间(分钟)
    public static long getLastPendantShownTime() {
        // A stored 0 falls on day 0, which never matches today, so the today count reads 0 until a
        // time is recorded.
        return SettingsManager.create(MainApplication.getAppContext(), UPGRADE_PREFS_FILE)
                .getLong(KEY_LAST_PENDANT_SHOWN_MINUTES, 0);
    }

    // 累加当天挂件出现的次数
    public static void incrementPendantTodayShownCount() {
        // Starts again from 1 when the last recorded showing was on an earlier day.
        int count = getPendantTodayShownCount();
        // On a new day this must run before recordPendantShownTime. For example, if yesterday's
        // stored count is 5, increment-then-record gives 1. Record-then-increment reads the old 5
        // as today's count and stores 6.
        count += 1;

        SettingsManager.create(MainApplication.getAppContext(), UPGRADE_PREFS_FILE)
                .putInt(KEY_PENDANT_TODAY_SHOWN_COUNT, count);
    }

    // 获取当天挂件出现的次数
    public static int getPendantTodayShownCount() {
        // Counts only the showings on the day of the last one, so a new day reads 0.
        if (getLastPendantShownTime() / (60 * 24) != System.currentTimeMillis() / (1000 * 60 * 60 * 24)) {
            // Both sides are whole UTC days since the epoch, so the day turns over at UTC
            // midnight. For example, minute 28,333,333 / 1440 = 19,675, and 1,700,000,000,000 ms /
            // 86,400,000 = 19,675, so these are the same day.
            return 0;
        }
        return SettingsManager.create(MainApplication.getAppContext(), UPGRADE_PREFS_FILE)
                .getInt(KEY_PENDANT_TODAY_SHOWN_COUNT, 0);
    }

    // 记录上一次壁纸更换的日期(天)
    public static void recordWallpaperChangedDay() {
        // 精确到天
        long currentDay = System.currentTimeMillis() / (1000 * 60 * 60 * 24);

        // The day is stored as whole UTC days since the epoch. For example, 1,700,000,000,000 ms
        // is stored as 19,675.
        SettingsManager.create(MainApplication.getAppContext(), UPGRADE_PREFS_FILE)
                .putLong(KEY_LAST_WALLPAPER_CHANGED_DAY, currentDay);
    }

    // 上一次壁纸更换的日期(天)
    public static long getLastWallpaperChangedDay() {
        // Returns 0 when no change has been recorded.
        return SettingsManager.create(MainApplication.getAppContext(), UPGRADE_PREFS_FILE)
                .getLong(KEY_LAST_WALLPAPER_CHANGED_DAY, 0);
    }
}
