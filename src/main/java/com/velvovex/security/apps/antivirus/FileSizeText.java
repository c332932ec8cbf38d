/*
 * Formats a byte count as text such as 1.43MB using the same thresholds, units and rounding as
 * FileSizeFormatter, so both produce identical text for the same size; only the joined string is
 * returned.
 */
package com.velvovex.security.apps.antivirus;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class FileSizeText {

    public static String formatBytes(long size) {
        String unitName = "B";
        float value = size;

        // Units step up by 1024 once the value passes 900, so 900 stays 900B while 901 becomes
        // 0.88KB.
        if (value > 900) {
            unitName = "KB";
            value = value / 1024;
        }
        if (value > 900) {
            unitName = "MB";
            value = value / 1024;
        }
        if (value > 900) {
            unitName = "GB";
            value = value / 1024;
        }
        if (value > 900) {
            unitName = "TB";
            value = value / 1024;
        }
        if (value > 900) {
            unitName = "PB";
            value = value / 1024;
        }
        String valueString = "0";
        // Zero or negative input gives 0B.
        if (value <= 0) {
            valueString = "0";
        } else {
            // Under 10 gets two decimals and under 100 one, rounded half up, e.g. 12.25 becomes
            // 12.3.
            if (value < 10) {
                DecimalFormat f = new DecimalFormat("##0.00", new DecimalFormatSymbols(Locale.ENGLISH));
                f.setRoundingMode(RoundingMode.HALF_UP);
                valueString = f.format(value);
            } else if (value < 100) {
                DecimalFormat f = new DecimalFormat("###0.0", new DecimalFormatSymbols(Locale.ENGLISH));
                f.setRoundingMode(RoundingMode.HALF_UP);
                valueString = f.format(value);
            } else {
                valueString = String.valueOf(Math.round(value));
            }
        }

        return valueString + unitName;
    }
}
