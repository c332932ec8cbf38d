package com.velvovex.security.apps.antivirus;

import java.util.ArrayList;
import java.util.List;

/**
 * The danger items among the security issues that the security cards report: of the app scan
 * (true) or of the file scan (false).
 */
public class ScanResultManager {

    private static final ScanResultManager INSTANCE = new ScanResultManager();

    public static ScanResultManager getInstance() {
        return INSTANCE;
    }

    public List<DangerItem> getSecurityIssues(boolean appScan) {
        List<DangerItem> items = new ArrayList<>();
        for (Object issue : SecurityCardManager.getInstance().getSecurityIssues(appScan)) {
            if (issue instanceof DangerItem) {
                items.add((DangerItem) issue);
            }
        }
        return items;
    }
}
