/*
 * Turns a bytes-per-second value into a bit rate. While the value exceeds 900 it divides by 1024
 * and moves one unit up, from b/S through Pb/S. valueText keeps two decimals below 10, one below
 * 100 and none above, and displayText joins value and unit without a space.
 */
package com.velvovex.security.apps.antivirus;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Formats a byte rate as a bit rate with a scaled unit.
 */
public class SpeedFormatter {
    public String unit = "b/S";
    public String valueText, displayText;

    public SpeedFormatter(long speedInBytes) {

        // 200,000 bytes gives 1,600,000 bits, then 1562.5 Kb/S, then about 1.526 Mb/S, formatted
        // as "1.53Mb/S".
        float speed = 8 * (speedInBytes);
        if (speed > 900) {
            unit = "Kb/S";
            speed = speed / 1024;
        }
        if (speed > 900) {
            unit = "Mb/S";
            speed = speed / 1024;
        }
        if (speed > 900) {
            unit = "Gb/S";
            speed = speed / 1024;
        }
        if (speed > 900) {
            unit = "Tb/S";
            speed = speed / 1024;
        }
        if (speed > 900) {
            unit = "Pb/S";
            speed = speed / 1024;
        }
        // Zero or negative input yields "0.0b/S".
        if (speed <= 0) {
            valueText = "0.0";
        } else if (speed < 10) {
            // Locale.ENGLISH fixes the decimal separator as a dot whatever the device locale.
            DecimalFormat formatter = new DecimalFormat("##0.00", new DecimalFormatSymbols(Locale.ENGLISH));
            formatter.setRoundingMode(RoundingMode.HALF_UP);
            valueText = formatter.format(speed);
        } else if (speed < 100) {
            DecimalFormat formatter = new DecimalFormat("###0.0", new DecimalFormatSymbols(Locale.ENGLISH));
            formatter.setRoundingMode(RoundingMode.HALF_UP);
            valueText = formatter.format(speed);
        } else {
            valueText = String.valueOf(Math.round(speed));
        }

        displayText = valueText + unit;
    }
}
