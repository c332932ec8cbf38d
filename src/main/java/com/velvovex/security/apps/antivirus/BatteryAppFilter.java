/*
 * Decides whether a scanned app goes into the second group of the battery detail list.
 * BatteryDetailActivity calls shouldList for each app and puts apps that return true in
 * secondarySection. The three package lists and the music flag are read once in the constructor,
 * so an existing filter keeps the values it started with.
 */
package com.velvovex.security.apps.antivirus;

import com.tormerio.device.common.HSAppInfo;

import java.util.List;

public class BatteryAppFilter {
    private List<String> keepPackages;
    private List<String> ignorePackages;
    private List<String> protectedPackages;
    private boolean musicPlayerAllowed;

    public BatteryAppFilter() {
        keepPackages = PackageListProvider.getIgnoreList();
        ignorePackages = PackageListProvider.getUnignoreList();
        protectedPackages = AppFilterLists.getDecodedIgnoreList();
        musicPlayerAllowed = DeviceUtils.isMusicActive();
    }

    /**
     * The checks run in order, so a package in keepPackages returns true even if it is also in
     * ignorePackages. A music player counts only if music was active when the filter was built.
     * With fromManual set, system apps that cannot be launched are also accepted.
     */
    public boolean shouldList(HSAppInfo appInfo, boolean fromManual) {
        if (keepPackages.contains(appInfo.getPackageName())) {
            return true;
        }
        if (ignorePackages.contains(appInfo.getPackageName())) {
            return false;
        }
        if (appInfo.isRecentApp()
                || protectedPackages.contains(appInfo.getPackageName())
                || appInfo.isInputApp()
                || appInfo.isLauncherApp()
                || appInfo.isAlarmApp()
                || (appInfo.isMusicPlayer() && musicPlayerAllowed)) {
            return true;
        } else if (fromManual && appInfo.isSysApp() && !appInfo.isLaunchable()) {
            return true;
        }
        return false;
    }
}
