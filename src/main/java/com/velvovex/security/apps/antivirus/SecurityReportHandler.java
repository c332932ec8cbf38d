package com.velvovex.security.apps.antivirus;

import com.tormerio.device.clean.security.HSSecurityInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * On each app install, with the report switch on, scans the new app and, when it is no threat,
 * adds it to the security report notification.
 */
public class SecurityReportHandler implements ToastPlacementListener {

    @Override
    public String getContentKey() {
        return "SecurityReport";
    }

    @Override
    public void loadContent(final String appPkgName, final AsyncContent.Callback callback) {
        if (!SecurityReportPrefs.isNotificationEnabled()) {
            callback.onResult(false);
            return;
        }
        List<HSSecurityInfo> infos = new ArrayList<>();
        infos.add(new HSSecurityInfo(appPkgName));
        SecurityScanManager.getInstance().scanSecurityInfos(infos, new SecurityScanManager.SecurityScanListener() {
            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onThreatFound(int progress, HSSecurityInfo info) {
            }

            @Override
            public void onError(int errCode, String errMsg) {
                callback.onResult(false);
            }

            @Override
            public void onCompleted(List<HSSecurityInfo> threatList) {
                for (HSSecurityInfo threat : threatList) {
                    if (VirusScanFilter.isThreatToReport(threat)) {
                        callback.onResult(false);
                        return;
                    }
                }
                SecurityReportManager.getInstance().addApp(appPkgName);
                callback.onResult(true);
            }
        }, null);
    }
}
