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
        // A unit steps up once the value exceeds 900, so 1000 bytes becomes "0.98KB" and 5000
        // becomes "4.88KB". PB is the last unit, and Long.MAX_VALUE gives about "8192PB".
        float size1 = (float)size;
        if (size1 > 900) {
            unit = "KB";
            size1 = size1 / 1024;
        }
        if (size1 > 900) {
            unit = "MB";
            size1 = size1 / 1024;
        }
        if (size1 > 900) {
            unit = "GB";
            size1 = size1 / 1024;
        }
        if (size1 > 900) {
            unit = "TB";
            size1 = size1 / 1024;
        }
        if (size1 > 900) {
            unit = "PB";
            size1 = size1 / 1024;
        }
        // Zero and negative sizes give "0B". Values under 10 show two decimals, under 100 one
        // decimal, and otherwise a whole number. English symbols keep the decimal point a dot in
        // every locale.
        if (size1 <= 0) {
            value = "0";
        } else if (size1 < 10) {
            DecimalFormat decimalFormat = new DecimalFormat("##0.00", new DecimalFormatSymbols(Locale.ENGLISH));
            decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
            value = decimalFormat.format(size1);
        } else if (size1 < 100) {
            DecimalFormat decimalFormat = new DecimalFormat("###0.0", new DecimalFormatSymbols(Locale.ENGLISH));
            decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
            value = decimalFormat.format(size1);
        } else {
            value = String.valueOf(Math.round(size1));
        }
        formatted = value + unit;
    }
}
