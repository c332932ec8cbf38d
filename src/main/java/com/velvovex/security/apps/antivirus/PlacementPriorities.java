/*
 * Supplies the priority maps, keyed by content key, that each placement passes to its holder when
 * choosing content. Each call builds a new HashMap, so a caller can change its copy without
 * affecting others. ExternalPrivateMessage has 1000 in both the installation and upgrade maps, far
 * above the other entries; the uninstallation map has only ResidualJunk.
 */
package com.velvovex.security.apps.antivirus;

import java.util.HashMap;
import java.util.Map;

public class PlacementPriorities {

    public static Map<String, Integer> getInstallationPriorities() {
        return new HashMap<String, Integer>() {
            {
                put("AppSecurityInspection", 100);
                put("NewGameBoostNotification", 90);
                put("PrivacyRisk", 80);
                put("InstalledApkFileDeletion", 70);
                put("SecurityReport", 60);
                put("SafeAppToast", 50);
                put("ExternalPrivateMessage", 1000);
            }
        };
    }

    public static Map<String, Integer> getUninstallationPriorities() {
        return new HashMap<String, Integer>() {
            {
                put("ResidualJunk", 100);
            }
        };
    }

    public static Map<String, Integer> getUpgradePriorities() {
        return new HashMap<String, Integer>() {
            {
                put("ExternalPrivateMessage", 1000);
            }
        };
    }
}
