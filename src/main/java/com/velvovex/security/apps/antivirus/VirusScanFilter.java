/*
 * Decides whether one detected threat is reported. Its inputs are the config white list, the map
 * of virus types switched on, and SecurityProvider's enabled state. The white list is consulted
 * only when security is disabled. A danger level of 0 is never reported. With security enabled,
 * every nonzero level is reported. Otherwise a nonzero threat is reported only if its category
 * matches an enabled type, ignoring case.
 */
package com.velvovex.security.apps.antivirus;

import com.tormerio.device.clean.security.HSSecurityInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class VirusScanFilter {
    public static boolean isThreatToReport(HSSecurityInfo threat) {
        List<String> whiteList = ScanServiceBase.getList("Application", "Modules", "Security", "WhiteList");
        List<String> virusTypeToReport = new ArrayList<String>();

        // Only types mapped to true are kept. An exception, such as a missing map, leaves the list
        // empty or partly filled, so category matching then reports fewer threats.
        try {
            Map<String, Boolean> virusTypeMap = ScanServiceBase.getMap("Application", "Modules", "Security", "VirusType");
            Set<Map.Entry<String, Boolean>> virusTypeEntrySet = virusTypeMap.entrySet();
            for (Map.Entry<String, Boolean> entry : virusTypeEntrySet) {
                if (entry.getValue()) {
                    virusTypeToReport.add(entry.getKey());
                }
            }
        } catch (Exception ignored) {
        }

        boolean securityEnabled = SecurityProvider.isSecurityEnabled(MainApplication.getAppContext());
        // A package on the white list (matched ignoring case) returns false, but only while
        // security is disabled.
        if (!securityEnabled && whiteList != null) {
            for (String whiteApp : whiteList) {
                if (whiteApp.equalsIgnoreCase(threat.getPackageName())) {
                    return false;
                }
            }
        }

        if (threat.getDangerLevel() != 0) {

            if (securityEnabled) {
                return true;
            } else if (virusTypeToReport != null) {
                for (String types : virusTypeToReport) {
                    if (threat.getCategory().equalsIgnoreCase(types)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }
}
