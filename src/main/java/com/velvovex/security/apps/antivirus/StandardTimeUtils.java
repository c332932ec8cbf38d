package com.velvovex.security.apps.antivirus;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * UnixTimestamp in Standard Time.
 */
public class StandardTimeUtils {
    public static long getNowMillis() {
        long now = Calendar.getInstance().getTime().getTime();
        now = toStandardTime(now);
        return now;
    }

    /**
     * Subtracts the raw offset, then the DST savings unless that step leaves DST. With a raw
     * offset of 3,600,000 ms and savings of 3,600,000 ms, a summer time moves back 7,200,000 ms.
     */
    public static long toStandardTime(long timeMillis) {
        TimeZone tz = TimeZone.getDefault();
        Date now = new Date(timeMillis - tz.getRawOffset());

        // if we are now in DST, back up by the savings
        if (tz.inDaylightTime(now)) {
            Date dstDate = new Date(now.getTime() - tz.getDSTSavings());

            // check to make sure we have not crossed back into standard time
            if (tz.inDaylightTime(dstDate)) {
                now = dstDate;
            }
        }
        return now.getTime();
    }
}
