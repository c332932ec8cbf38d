package com.cyroza.engine.util;

import android.text.TextUtils;

/**
 * Reads the engine's scan result string: "0" for a clean file, else "1|virus name" for a file
 * that matches the signature library. The result code is the number before the bar; an empty or
 * unreadable result is -1.
 */
public final class ScanResultUtil {
    private ScanResultUtil() {
    }

    public static int parseResultCode(String result) {
        if (TextUtils.isEmpty(result)) {
            return -1;
        }
        int bar = result.indexOf('|');
        try {
            return Integer.parseInt((bar < 0 ? result : result.substring(0, bar)).trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** The virus name of a result, or null for a clean one. */
    public static String parseVirusName(String result) {
        int bar = result == null ? -1 : result.indexOf('|');
        return bar < 0 ? null : result.substring(bar + 1);
    }
}
