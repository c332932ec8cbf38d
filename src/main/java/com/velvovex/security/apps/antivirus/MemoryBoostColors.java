/*
 * Maps a memory-use percentage to one of three colors, with the two thresholds read from
 * configuration when the class loads.
 */
package com.velvovex.security.apps.antivirus;

import java.util.ArrayList;
import java.util.List;

/**
 * Colors related to MemoryBoost
 */

public class MemoryBoostColors {
    public static final int COLOR_SAFE = 0xff4285f4;
    public static final int COLOR_WARNING = 0xffffbe00;
    public static final int COLOR_DANGER = 0xffe23834;
    public static final int COLOR_WHITE = 0xffffffff;
    public static final int COLOR_SHADOW = 0x33000000;
    /**
     * Read once at class initialisation, so later configuration changes do not move the
     * thresholds.
     */
    public static final int SAFE_PERCENT = ScanServiceBase.getConfigInt(50, new String[]{"Application", "Modules", "MemoryBoost", "SafePercent"});
    public static final int DANGER_PERCENT = ScanServiceBase.getConfigInt(60, new String[]{"Application", "Modules", "MemoryBoost", "DangerPercent"});
    public static final List<String> ignoredPackages = new ArrayList<>();

    /**
     * Get a color according to memory used percent
     *
     * @param percentage percent memory used
     * @return color int
     */
    public static int getColorForPercent(float percentage) {
        // The bands are half-open. With thresholds 50 and 60, a value of 49.9 gives COLOR_SAFE, 50
        // and 59.9 give COLOR_WARNING, and 60 or more gives COLOR_DANGER. If SAFE_PERCENT is at
        // least DANGER_PERCENT, the warning band is empty.
        if (percentage >= DANGER_PERCENT) {
            return MemoryBoostColors.COLOR_DANGER;
        } else if (percentage >= SAFE_PERCENT && percentage < DANGER_PERCENT) {
            return MemoryBoostColors.COLOR_WARNING;
        } else {
            return MemoryBoostColors.COLOR_SAFE;
        }
    }

}
