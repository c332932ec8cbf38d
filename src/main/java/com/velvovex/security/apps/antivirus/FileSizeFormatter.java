/*
 * Turns a byte count into short text such as 1.43MB, with the number, unit and joined string kept
 * in public fields that the constructor fills once.
 */
package com.velvovex.security.apps.antivirus;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class FileSizeFormatter {
    public String formatted;
    public String value;
    public String unit = "B";

    public FileSizeFormatter(long size) {
        float scaledSize = (float)size;
        // Each step moves up one unit once the value passes 900 and divides by 1024, e.g.
        // 1,500,000 becomes 1464.8 KB and then 1.43 MB; 950 becomes 0.93KB, so values under 1
        // occur.
        if (scaledSize > 900) {
            unit = "KB";
            scaledSize = scaledSize / 1024;
        }
        if (scaledSize > 900) {
            unit = "MB";
            scaledSize = scaledSize / 1024;
        }
        if (scaledSize > 900) {
            unit = "GB";
            scaledSize = scaledSize / 1024;
        }
        if (scaledSize > 900) {
            unit = "TB";
            scaledSize = scaledSize / 1024;
        }
        if (scaledSize > 900) {
            unit = "PB";
            scaledSize = scaledSize / 1024;
        }
        // Zero or negative sizes never pass a step and give 0B.
        if (scaledSize <= 0) {
            value = "0";
        } else if (scaledSize < 10) {
            // ENGLISH symbols make the decimal separator a dot in every locale; the pattern always
            // keeps two decimals, so 5 becomes 5.00.
            DecimalFormat decimalFormat = new DecimalFormat("##0.00", new DecimalFormatSymbols(Locale.ENGLISH));
            decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
            value = decimalFormat.format(scaledSize);
        } else if (scaledSize < 100) {
            DecimalFormat decimalFormat = new DecimalFormat("###0.0", new DecimalFormatSymbols(Locale.ENGLISH));
            decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
            value = decimalFormat.format(scaledSize);
        } else {
            // From 100 up the value is rounded to a whole number; sizes beyond 900 PB stay in PB,
            // e.g. Long.MAX_VALUE gives 8192PB.
            value = String.valueOf(Math.round(scaledSize));
        }
        formatted = value + unit;
    }
}
