/*
 * Turns raw per-app mobile data records into a list of background apps, sorted from most to least
 * usage. It keeps only entries with positive usage and drops trusted packages. For each package it
 * subtracts the baseline that getUsageWhenStopOrTrustClicked stores. Null or empty input yields an
 * empty list.
 */
package com.velvovex.security.apps.antivirus;

import com.tormerio.device.monitor.usage.HSAppMobileUsageInfo;
import com.bridazo.test.module.whostealdata.AppBackgroundUsageInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class DataThievesUsageFilter {

    public static ArrayList<AppBackgroundUsageInfo> filterUsage(List<HSAppMobileUsageInfo> rawList) {
        ArrayList<AppBackgroundUsageInfo> result = new ArrayList<>();
        if (rawList != null && !rawList.isEmpty()) {
            Map<String, Long> usageWhenStopClicked = WhoStealDataPrefs.getUsageWhenStopOrTrustClicked();
            for (HSAppMobileUsageInfo appUsage : rawList) {
                // Foreground records are skipped entirely.
                if (!appUsage.isForeground()) {
                    long cumulativeUsage = appUsage.getTotalUsageTime();
                    // Example: a cumulative 5,000,000 with a stored baseline of 4,800,000 gives
                    // 200,000; a package with no baseline keeps its full cumulative value, and a
                    // baseline larger than the cumulative value gives a negative number.
                    long incrementalUsage = cumulativeUsage - (usageWhenStopClicked.containsKey(appUsage.getPackageName()) ? usageWhenStopClicked.get(appUsage.getPackageName()) : 0);
                    result.add(new AppBackgroundUsageInfo(appUsage.getPackageName(), incrementalUsage, cumulativeUsage));
                }
            }
            // Largest usage first
            Collections.sort(result, new Comparator<AppBackgroundUsageInfo>() {
                @Override
                public int compare(AppBackgroundUsageInfo o1, AppBackgroundUsageInfo o2) {
                    // Comparing o2 to o1 sorts in descending order, and Long.compareTo avoids the
                    // overflow that subtracting the values could cause.
                    return Long.valueOf(o2.usageBytes).compareTo(Long.valueOf(o1.usageBytes));
                }
            });
            // Drop the trailing entries without positive usage
            for (; !result.isEmpty() && result.get(result.size() - 1).usageBytes <= 0; ) {
                result.remove(result.get(result.size() - 1));
            }
            List<String> trustedApps = WhoStealDataPrefs.getTrustedApps();
            // i is decremented after a removal so the element that shifts into index i is checked
            // too.
            for (int i = 0; i < result.size(); i++) {
                boolean remove = false;
                for (String trustedApp : trustedApps) {
                    if (trustedApp.equals(result.get(i).packageName)) {
                        remove = true;
                        break;
                    }
                }
                if (remove) {
                    result.remove(i);
                    i--;
                }
            }
        }
        return result;
    }
}
