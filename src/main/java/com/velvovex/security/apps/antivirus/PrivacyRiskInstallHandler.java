/*
 * For the given package name, shows a privacy risk view when the package appears in
 * ColorExtractor's privacy risk list and the gate below passes. It then reports through the
 * callback whether a view was shown, and each path calls the callback exactly once.
 */
package com.velvovex.security.apps.antivirus;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.WindowManager;

import com.bridazo.test.module.appprotect.privacyrisk.PrivacyRiskView;

import java.util.List;
import java.util.Map;

public class PrivacyRiskInstallHandler implements ToastPlacementListener {

    @Override
    public void loadContent(String packageName, AsyncContent.Callback callback) {
        // Only when the alert is enabled, a password is set and usage access is granted.
        if (ScanServiceBase.getBoolean(true,
                new String[] {"Application", "Modules", "SystemEventMonitor", "ShouldPopNewInstalledAppLockAlert"})
                && AppLockProvider.isPasswordAlreadySet() && PermissionUtils.hasUsageStatsAccess()) {
            List<Map<String, String>> privacyRiskApps = ColorExtractor.getPrivacyRiskApps();
            // Stops at the first entry whose PackageName equals the argument; TextUtils.equals
            // also treats two nulls as equal.
            for (Map<String, String> app : privacyRiskApps) {
                String privacyAppPackageName = HelperBase.getString(app, "", new String[] {"PackageName"});
                if (TextUtils.equals(privacyAppPackageName, packageName)) {
                    PrivacyRiskView privacyRiskView = (PrivacyRiskView) LayoutInflater.from(MainApplication.getAppContext()).inflate(R.layout.ju, null);
                    privacyRiskView.setPackageName(packageName);

                    // A failed show reports false and logs no event.
                    try {
                        privacyRiskView.show();
                    } catch (WindowManager.BadTokenException e) {
                        // view could not be shown
                        callback.onResult(false);
                        return;
                    }
                    // Logged only after show returns normally.
                    Analytics.logEvent("Security_InstallAppSuccessfully", "Type", "AppLock");
                    callback.onResult(true);
                    return;
                }
            }
        }

        callback.onResult(false);
    }

    @Override
    public String getContentKey() {
        return "PrivacyRisk";
    }
}
