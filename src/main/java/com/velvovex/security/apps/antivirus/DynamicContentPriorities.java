package com.velvovex.security.apps.antivirus;

import java.util.HashMap;
import java.util.Map;

/**
 * Rank tables of the out-of-app contents, by content key (a higher value is tried first):
 * boostPriorities for the contents shown a minute after the user comes back, and
 * notificationPriorities for those shown at once.
 */
public class DynamicContentPriorities {

    public static Map<String, Integer> boostPriorities() {
        return new HashMap<String, Integer>() {
            {
                put("SecurityExternalSecurity", 110);
                put("DataThievesExternal", 100);
                put("SecurityExternalClipboard", 95);
                put("SecurityExternalBrowsingHistory", 90);
                put("JunkExternalJunkFound", 80);
                put("JunkExternalLongTimeNoClean", 75);
                put("BoostExternalUserPresentMemoryBoost", 70);
                put("BoostExternalUserPresentRamBoost", 65);
                put("BoostExternalUserPresentAppBoost", 60);
                put("CpuExternalUserPresentCpu", 55);
                put("BatteryExternalUserPresentDelaydeABatteryOverConsumed", 50);
            }
        };
    }

    public static Map<String, Integer> notificationPriorities() {
        return new HashMap<String, Integer>() {
            {
                put("UserPresentChargingReport", 100);
                put("AppLockExternal", 90);
                put("UserPresentNotificationOrganizerBlock", 80);
                put("NotificationOrganizerSpecificPeriodOrganizer", 70);
                put("SecurityExternalBrowsingHistory", 60);
                put("JunkExternalSpecificJunkFound", 50);
                put("UserPresentAutoBooster", 40);
            }
        };
    }
}
