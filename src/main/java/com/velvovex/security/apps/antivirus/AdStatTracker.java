/*
 * Helpers for ad counting and event reporting. They bucket elapsed times into text labels, keep a
 * per-placement ad count in PreferenceStore under "AdsCount_" plus the placement name, and replay
 * discard events for ads that are still counted. updateAdsCount stores the count, and
 * reportDeadAds reads it, reports that many dead discards and resets it to 0, with events posted
 * to the main thread through AdEventLogger.
 */
package com.velvovex.security.apps.antivirus;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * 广告计数与打点的辅助方法
 */

public class AdStatTracker {

    /**
     * Uses 2-second buckets up to 30 s: 3500 ms becomes 3.5 and yields "2.0-4.0s", and 30000 ms or
     * more yields "30.0s-".
     */
    public static String formatElapsedSeconds(long elapsedMs) {
        return formatTimeRange(elapsedMs / 1000f,30, 2);
    }

    /**
     * Uses half-second buckets up to 10 s: 1200 ms yields "1.0-1.5s".
     */
    public static String formatElapsedSecondsFine(long elapsedMs) {
        return formatTimeRange(elapsedMs / 1000f,10, 0.5);
    }

    /**
     * Walks buckets up from 0 and returns the first half-open range [i, i + divider) that holds
     * value. Values at or beyond max, and negative values, match no bucket and get the max label.
     * The numbers print as doubles, hence the ".0".
     */
    private static String formatTimeRange(double value, double max, double divider) {
        for (double i = 0; i < max; i += divider) {
            if (i <= value && value < i + divider) {
                return i + "-" + (i + divider) + "s";
            }
        }
        return max + "s-";
    }


    // 上报点位遗留的广告数（dead）并清零计数
    public static void reportDeadAds(AdPlacementConfig placement) {
        final String cacheKey = "AdsCount_" + placement.getPlacementName();
        final int adsCount = PreferenceStore.getInstance().getInt(cacheKey, 0);

        if (adsCount != 0) {
            AdLog.logVerbose("AcbAdPlacementController_AdsCount", "Dead Ads: " + adsCount);

            // Logs
            Map<String, String> logMap = new HashMap<>();
            logMap.put("placement_name", placement.getPlacementName());
            logMap.put("reason", "dead");
            // The counter is reset right after posting, before the events actually run on the main
            // thread.
            reportRepeatedEvent("ad_discard", logMap, adsCount);

            // Dismissed cache
            PreferenceStore.getInstance().putInt(cacheKey, 0);
        }
    }

    // 更新点位保存的广告计数
    public static void updateAdsCount(AdPlacementConfig placement, int incremental) {
        final String cacheKey = "AdsCount_" + placement.getPlacementName();
        final int adsCount = PreferenceStore.getInstance().getInt(cacheKey, 0);

        // Stores incremental as the new absolute count rather than adding it to the old one, and
        // skips the write when the count is unchanged.
        if (adsCount != incremental) {
            AdLog.logVerbose("AcbAdPlacementController_AdsCount", "Count changed: " + adsCount + " to " + incremental);

            PreferenceStore.getInstance().putInt(cacheKey, incremental);
        }
    }

    public static void reportRepeatedEvent(final String eventId, final Map<String, String> logMap, final int count) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The listener is checked on each iteration, so if it is cleared mid-loop the
                // remaining repeats are skipped. The same logMap instance serves every repeat, and
                // a count of 0 or less posts a no-op.
                for (int i = 0; i < count; ++i) {
                    if (AdsManager.eventListener != null) {
                        AdEventLogger.logAdEvent(eventId, logMap);
                    }
                }
            }
        });
    }

    public static void putIds(Map<String, String> event, String[] ids) {
        if (ids != null && ids.length > 0) {
            // Only the first three ids are used: indexes 0 and 1 go to id0 and id1, and every
            // index from 2 on writes ids[2] into id2 again.
            for (int i = 0; i < ids.length; i++) {
                if (i == 0) {
                    event.put("id0", ids[0]);
                } else if (i == 1) {
                    event.put("id1", ids[1]);
                } else {
                    event.put("id2", ids[2]);
                }
            }
        } else {
            event.put("id0", "defaultId");  // 没有广告ID时使用默认值
        }
    }
}
