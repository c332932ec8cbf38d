/*
 * Decides, for one package, whether to show a full-screen malware alert. loadContent answers false
 * at once when real-time protection is off or the package is in the ignored set. Otherwise it
 * scans just that package through the SecurityScanManager singleton and answers from the scan
 * listener. When the first result passes VirusScanFilter, it records the package as alerted,
 * builds and shows a MalwareFoundView, and reports true. The view's buttons then whitelist the
 * package, start an uninstall or only log. Scan errors, empty results and results not worth
 * reporting all answer false.
 */
package com.velvovex.security.apps.antivirus;

import android.support.graphics.drawable.VectorDrawableCompat;
import android.view.LayoutInflater;

import com.tormerio.device.clean.security.HSSecurityInfo;
import com.tormerio.device.common.HSAppInfo;
import com.bridazo.test.view.MalwareFoundView;

import java.util.ArrayList;
import java.util.List;

public class AppSecurityInspector implements ToastPlacementListener {

    @Override
    public void loadContent(final String appPkgName, final AsyncContent.Callback callback) {
        // Both guards answer false before any scan starts, so a disabled feature or a package the
        // user chose to ignore never triggers a scan.
        if (!SecurityProvider.isRealTimeProtectionOn(MainApplication.getAppContext())) {
            callback.onResult(false);
            return;
        }
        if (SecurityProvider.getIgnoredPackages(MainApplication.getAppContext()).contains(appPkgName)) {
            callback.onResult(false);
            return;
        }

        // The scanner takes a list, so the one package is wrapped in a single-element list, and
        // onCompleted reads only index 0 back.
        List<HSSecurityInfo> secInfos = new ArrayList<>();
        secInfos.add(new HSSecurityInfo(appPkgName));
        SecurityScanManager securityScanManager = SecurityScanManager.getInstance();
        securityScanManager.scanSecurityInfos(secInfos, new SecurityScanManager.SecurityScanListener() {
            // Progress and per-threat events are ignored, so the callback is answered only from
            // onError or from the final list in onCompleted.
            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                // A failed scan is reported the same way as a clean package: no alert and a false
                // result.
                callback.onResult(false);
            }

            @Override
            public void onThreatFound(int count, HSSecurityInfo info) {

            }

            @Override
            public void onCompleted(List<HSSecurityInfo> resultList) {
                // A null or empty result list is treated like a clean package.
                if (resultList == null || resultList.isEmpty()) {
                    callback.onResult(false);
                    return;
                }
                final HSSecurityInfo secInfo = resultList.get(0);
                if (VirusScanFilter.isThreatToReport(secInfo)) {
                    // The package is recorded as alerted before the view appears, but
                    // markIgnoredOnce does this only at the NONE, LOW and MEDIUM levels.
                    markIgnoredOnce(appPkgName);
                    // The view is inflated from the application context with no parent and is
                    // fully configured before show() is called below.
                    MalwareFoundView malwareFoundView = (MalwareFoundView) LayoutInflater.from(MainApplication.getAppContext())
                            .inflate(R.layout.jt, null);
                    malwareFoundView.setTexts(MainApplication.getAppContext().getString(R.string.nw)
                            , MainApplication.getAppContext().getString(R.string.a51));
                    malwareFoundView.setCloseButtonVisibility(true);
                    malwareFoundView.setCloseButtonBackground(VectorDrawableCompat.create(MainApplication.getAppContext().getResources()
                            , R.drawable.mp, null));
                    malwareFoundView.setRightButtonTextColor(ThemeColors.getPrimaryColor());
                    malwareFoundView.setSecurityInfo(secInfo);
                    malwareFoundView.setVirusIconDrawable(AppIconUtils.getAppIcon(secInfo.getPackageName()));
                    // Most listener methods only log analytics; the left and right buttons also
                    // change state, by whitelisting or by starting an uninstall.
                    malwareFoundView.setListener(new MalwareFoundView.MalwareActionListener() {
                        @Override
                        public void onShown() {
                            Analytics.logEvent("SystemEvent_SecurityVirusAlert_Viewed");
                            Analytics.logEvent("Security_InstallAppSuccessfully", "Type", "VirusAlert");
                        }

                        @Override
                        public void onBackKeyPressed() {
                            Analytics.logEvent("Security_AlertVirus_Clicked", "Operation", "APP_SYSTEM_BACK", "Type", "APP");
                        }

                        @Override
                        public void onLeftTextClick() {
                            // Ignoring always whitelists the package. Only at MEDIUM level does it
                            // also add the package to the ignored set, which loadContent checks
                            // first, so later calls for that package then skip scanning.
                            SecurityProvider.addToWhitelist(MainApplication.getAppContext(), secInfo.getPackageName());
                            markIgnoredPermanently(appPkgName);
                            Analytics.logEvent("Security_AlertVirus_Clicked", "Operation", "APP_IGNORE", "Type", "APP");
                        }

                        @Override
                        public void onRightTextClick() {
                            // UninstallHelper takes a list, so the flagged package is wrapped in a
                            // single-element list.
                            List<HSAppInfo> uninstallList = new ArrayList<HSAppInfo>();
                            uninstallList.add(new HSAppInfo(secInfo.getPackageName()));
                            UninstallHelper uninstallHelper = new UninstallHelper(MainApplication.getAppContext(), uninstallList, null);
                            uninstallHelper.startUninstall();
                            Analytics.logEvent("Security_AlertVirus_Clicked", "Operation", "APP_UNINSTALL", "Type", "APP");
                        }

                        @Override
                        public void onCloseClick() {
                            Analytics.logEvent("Security_AlertVirus_Clicked", "Operation", "APP_ALERT_CLOSE", "Type", "APP");
                        }
                    });
                    malwareFoundView.show();

                    // True tells the caller that an alert was shown for this package.
                    callback.onResult(true);
                } else {
                    callback.onResult(false);
                }
            }


        });
    }

    @Override
    public String getContentKey() {
        return "AppSecurityInspection";
    }

    /**
     * Records the package as already alerted at the NONE, LOW and MEDIUM levels. HIGH_LEVEL, which
     * getSecurityLevel returns until a scan has completed, matches no case, so nothing is
     * recorded.
     */
    private void markIgnoredOnce(String packageName) {
        switch (SecurityUtils.getSecurityLevel()) {
            case SecurityUtils.NONE_LEVEL:
            case SecurityUtils.LOW_LEVEL:
            case SecurityUtils.MEDIUM_LEVEL:
                SecurityProvider.addAlertedPackage(MainApplication.getAppContext(), packageName);
                break;
        }
    }

    /**
     * Adds the package to the persistent ignored set only at MEDIUM level, which getSecurityLevel
     * returns when malware plus virus count is above zero. At every other level, ignoring rests on
     * the whitelist entry alone.
     */
    private void markIgnoredPermanently(String packageName) {
        switch (SecurityUtils.getSecurityLevel()) {
            case SecurityUtils.MEDIUM_LEVEL:
                SecurityProvider.addIgnoredPackage(MainApplication.getAppContext(), packageName);
                break;
        }
    }
}
