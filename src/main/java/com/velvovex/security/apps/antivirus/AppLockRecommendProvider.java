package com.velvovex.security.apps.antivirus;

import android.content.pm.ApplicationInfo;

import java.util.List;

/**
 * The apps suggested for locking, as ColorExtractor reads them from the config, and how many of
 * them may be offered at most.
 */
public class AppLockRecommendProvider {

    public static List<ApplicationInfo> getRecommendApps() {
        return ColorExtractor.getSuggestedLockApps();
    }

    public static int getMaxRecommendCount() {
        return ColorExtractor.getSuggestLimit();
    }
}
