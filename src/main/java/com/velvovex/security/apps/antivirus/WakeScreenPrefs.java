/*
 * Stores whether auto wake-screen is on and the daily time window it applies to. Both live in
 * PREF_FILE_SMART_LOCKER. The window is saved as four integers joined by "&%&". If nothing is
 * stored, reading it back gives 7:00–23:00. TimeWindow.isTimeInWindow checks a millisecond time
 * against the window in the device's default time zone.
 */
package com.velvovex.security.apps.antivirus;

import android.text.TextUtils;

import java.util.Date;

public class WakeScreenPrefs {
    // 是否打开了自动亮屏
    private static final String KEY_AUTO_WAKE_SCREEN_OPEN = "PREF_KEY_AUTO_WAKE_SCREEN_IS_OPEN";
    // 自动亮屏时间段
    private static final String KEY_WAKE_SCREEN_DURATION = "PREF_KEY_WAKE_SCREEN_DURATION";
    private static final String PREFS_FILE_NAME = "PREF_FILE_SMART_LOCKER";

    public static void setAutoWakeScreenOpen(boolean isOpen) {
        SettingsManager.create(MainApplication.getAppContext(), PREFS_FILE_NAME)
                .putBoolean(KEY_AUTO_WAKE_SCREEN_OPEN, isOpen);
    }

    public static boolean isAutoWakeScreenOpen() {
        // This is false until set.
        return SettingsManager.create(MainApplication.getAppContext(), PREFS_FILE_NAME)
                .getBoolean(KEY_AUTO_WAKE_SCREEN_OPEN, false);
    }

    public static void setWakeScreenDuration(TimeWindow timeWindow) {
        // The window is saved in TimeWindow.toString form and parsed again by TimeWindow(String).
        SettingsManager.create(MainApplication.getAppContext(), PREFS_FILE_NAME)
                .putString(KEY_WAKE_SCREEN_DURATION, timeWindow.toString());
    }

    public static TimeWindow getWakeScreenDuration() {
        String s = SettingsManager.create(MainApplication.getAppContext(), PREFS_FILE_NAME)
                .getString(KEY_WAKE_SCREEN_DURATION, null);
        // A null or empty value gives the 7:00–23:00 default. A malformed stored string throws
        // from the parsing constructor.
        return TextUtils.isEmpty(s) ? new TimeWindow() : new TimeWindow(s);
    }

    public static class TimeWindow {
        /**
         * String.split treats this as a regex, but it has no metacharacters, so it matches
         * literally.
         */
        private static final String SEPARATOR = "&%&";
        // 默认每天7点到23点
        private static final String DEFAULT_VALUE = "7" + SEPARATOR + "00" +
                SEPARATOR + "23" + SEPARATOR + "00";

        public int startHour;
        public int startMinute;
        public int endHour;
        public int endMinute;

        public TimeWindow(String string) {
            String[] split = string.split(SEPARATOR);

            // "00" parses as 0. Fewer than four parts throws ArrayIndexOutOfBoundsException, and a
            // non-number throws NumberFormatException.
            startHour = Integer.valueOf(split[0]);
            startMinute = Integer.valueOf(split[1]);
            endHour = Integer.valueOf(split[2]);
            endMinute = Integer.valueOf(split[3]);
        }

        public TimeWindow() {
            this(DEFAULT_VALUE);
        }

        public TimeWindow(int startHour, int startMinute, int endHour, int endMinute) {
            super();
            this.startHour = startHour;
            this.startMinute = startMinute;
            this.endHour = endHour;
            this.endMinute = endMinute;
        }

        /**
         * 判断当前时间是否处在时间段内
         */
        public boolean isTimeInWindow(long currentTimeMillis) {
            // Starting from true means a window whose start hour is after its end hour, such as
            // 22:00–6:00, never restricts. Every time counts as inside it.
            boolean result = true;
            Date date = new Date(currentTimeMillis);
            // Date.getHours and getMinutes use the default time zone.
            int currHour = date.getHours();
            int currMinute = date.getMinutes();

            if (startHour <= endHour) {
                // For a same-hour window of 7:10–7:40, 7:25 is inside, 7:45 is outside and 8:20 is
                // outside. For 7:40–7:10, every time is inside.
                if (startHour == endHour) {
                    // 开始分钟数大于结束分钟数时不做限制
                    if (startMinute <= endMinute
                            && (currHour != startHour || currMinute < startMinute || currMinute > endMinute)) {
                        result = false;
                    }
                } else {
                    // Both ends are inclusive. With the default 7:00–23:00, 6:59 is outside, 7:00
                    // is inside, 23:00 is inside and 23:01 is outside.
                    if (currHour < startHour || currHour > endHour) {
                        result = false;
                    } else if (currHour == startHour && currMinute < startMinute) {
                        result = false;
                    } else if (currHour == endHour && currMinute > endMinute) {
                        result = false;
                    }
                }
            }

            return result;
        }

        @Override
        public String toString() {
            // Minutes are written without zero padding, so the default comes back as
            // "7&%&0&%&23&%&0". The parser reads that the same way.
            return startHour + SEPARATOR + startMinute + SEPARATOR + endHour
                    + SEPARATOR + endMinute;
        }
    }
}
