package com.tormerio.device.monitor.topapp;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.tormerio.device.common.HSAppInfo;
import com.velvovex.security.apps.antivirus.Analytics;
import com.velvovex.security.apps.antivirus.AppInfoUtils;
import com.velvovex.security.apps.antivirus.Keep2;
import com.velvovex.security.apps.antivirus.Logger2;
import com.velvovex.security.apps.antivirus.MainApplication;
import com.velvovex.security.apps.antivirus.ScanServiceBase;
import com.velvovex.security.apps.antivirus.SettingsManager;
import com.velvovex.security.apps.antivirus.TopAppMonitor;

import java.util.List;

/**
 * Compare with the competitors packages.
 */

@Keep2
public class HSCompetitorStatisticsManager {

    /**
     * Returns true only on an exact match with an entry of the "Competitor" list under
     * "LibDeviceMonitor". Null or empty names return false without reading the list. Every entry
     * is cast to String, so a non-string entry throws ClassCastException.
     */
    private static boolean isCompetitor(String packageName) {
        if (!TextUtils.isEmpty(packageName)) {
            for (Object item : ScanServiceBase.getList("LibDeviceMonitor", "Competitor")) {
                if (TextUtils.equals((String)item, packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The holder defers construction to the first call, and class initialization runs it once even
     * across threads. Constructing registers a listener and starts a scan thread.
     */
    public static HSCompetitorStatisticsManager getInstance() {
        return SingletonHolder.instance;
    }

    static class SingletonHolder {
        private static final HSCompetitorStatisticsManager instance = new HSCompetitorStatisticsManager();

        private SingletonHolder() {}
    }

    /**
     * Private so the holder is the only source of instances. Each extra instance would add another
     * top-app listener and run another full scan.
     */
    private HSCompetitorStatisticsManager() {
        registerListeners();
    }

    private void registerListeners() {
        TopAppMonitor.getInstance().addListener(new TopAppMonitor.Listener() {
            @Override
            public void onTopAppChanged(String topApp) {
                if (isCompetitor(topApp)) {
                    Logger2.debug("libDevice", "Competitor_Opened:" + topApp);
                }
            }

            @Override
            public void onEvent(int event) {

            }
        });

        // Listing every installed app runs off the calling thread, so getInstance does not block
        // on the package query.
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<HSAppInfo> installedPkgList = AppInfoUtils.listAllApps();
                Logger2.debug("libDevice", "installedPkgList:" + installedPkgList.size() + " " + Thread.currentThread().getName());
                for (HSAppInfo pkg : installedPkgList) {

                    if (isCompetitor(pkg.getPackageName())) {
                        if (!SettingsManager.create(MainApplication.getAppContext(),"LIB_COMPETITOR_MONITOR_PREFS").getBoolean(pkg.getPackageName(), false)) {
                            Logger2.log("Competitor_Existed:" + pkg);
                            SettingsManager.create(MainApplication.getAppContext(),"LIB_COMPETITOR_MONITOR_PREFS").putBoolean(pkg.getPackageName() + "_existed", true);
                        }
                    }
                }
            }
        }).start();

    }

    @Keep2
    public static class PackageInstallStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            Logger2.debug("libDevice", "onReceive:" + intent.getAction() + " process:" + MainApplication.getCachedProcessName() + ":" + android.os.Process.myPid() +" - " + Thread.currentThread().getName());
            // Re-enable this receiver if it was disabled
            String className = PackageInstallStateReceiver.class.getName();
            PackageManager packageManager = MainApplication.getAppContext().getPackageManager();
            if (packageManager.getComponentEnabledSetting(new ComponentName(MainApplication.getAppContext(), className)) == PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
                // DONT_KILL_APP keeps the app process alive while the component setting changes.
                packageManager.setComponentEnabledSetting(new ComponentName(MainApplication.getAppContext(), className), PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
            }

            Logger2.debug("libDevice", "LibDeviceMonitor_Competitor:" + intent);

            // Only package added and removed broadcasts go past here. Any other action returns
            // after the enable check above.
            if (!(Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction()) || Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction()))) {
                return;
            }
            if (intent.getData() == null) {
                return;
            }
            // The package name is the URI's scheme-specific part, e.g. "package:com.example.app"
            // gives "com.example.app".
            String pkgName = intent.getData().getSchemeSpecificPart();

            switch (intent.getAction()) {
                case Intent.ACTION_PACKAGE_ADDED:
                    if (isCompetitor(pkgName)) {
                        Logger2.debug("libDevice", "LibDeviceMonitor_Competitor_Installed:" + pkgName);
                    }
                    Logger2.debug("libDevice", "App_Behavior Installed:" + pkgName);
                    // The analytics event carries no package name and fires for every package,
                    // competitor or not.
                    Analytics.logEvent("App_Behavior", "Behavior", "Installed");
                    break;
                case Intent.ACTION_PACKAGE_REMOVED:
                    if (isCompetitor(pkgName)) {
                        Logger2.debug("libDevice", "LibDeviceMonitor_Competitor_Uninstalled:" + pkgName);
                    }
                    Logger2.debug("libDevice", "App_Behavior Uninstalled:" + pkgName);
                    Analytics.logEvent("App_Behavior", "Behavior", "Uninstalled");
                    break;
            }
        }
    }
}
