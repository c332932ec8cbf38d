package com.velvovex.security.apps.antivirus;

import java.util.TimeZone;

/**
 * Base of the app's config classes, with the time helpers they share.
 */
public class AppConfigBase {

    /**
     * Shifts an epoch time by the local zone's offset, so that it lines up with UTC times that
     * were parsed as local time.
     */
    public static long normalizeTime(long time) {
        return time - TimeZone.getDefault().getOffset(time);
    }
}
