/*
 * Maps a timestamp to a labelled hour range of the day, read in the device's default time zone.
 */
package com.velvovex.security.apps.antivirus;

import java.util.Calendar;

public class TimeSlotFormatter {

    public static String getTimeSlot(long timestamp) {
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        final int hour = calendar.get(Calendar.HOUR_OF_DAY);
        // Upper bounds are exclusive: 8:59 gives 7-9 and 9:00 gives 9-11, while hours 21 to 23
        // fall through to 21-24.
        if (hour < 7) {
            return "0-7";
        } else if (hour < 9) {
            return "7-9";
        } else if (hour < 11) {
            return "9-11";
        } else if (hour < 13) {
            return "11-13";
        } else if (hour < 15) {
            return "13-15";
        } else if (hour < 17) {
            return "15-17";
        } else if (hour < 19) {
            return "17-19";
        } else if (hour < 21) {
            return "19-21";
        } else
            return "21-24";
    }
}
