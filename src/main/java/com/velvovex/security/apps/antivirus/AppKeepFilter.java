/*
 * Decides whether an app is spared from cleaning. It uses allow and deny package lists plus a
 * snapshot of whether music is playing, all fetched once when the filter is built. shouldKeepApp
 * checks the allow list first, then the deny list, then the app's traits.
 */
package com.velvovex.security.apps.antivirus;

import com.tormerio.device.common.HSAppInfo;

import java.util.List;

public class AppKeepFilter {
    private List<String> systemWhiteList;
    private List<String> blackList;
    private List<String> protectedList;
    private boolean musicPlayerEnabled;

    public AppKeepFilter() {
        systemWhiteList = AppWhitelistManager.getWhiteList(MainApplication.getAppContext());
        blackList = AppWhitelistManager.getBlackList(MainApplication.getAppContext());
        protectedList = AppFilterLists.getProtectedList();
        musicPlayerEnabled = DeviceUtils.isMusicActive();
    }

    /**
     * A package on both lists is kept, because the allow-list check returns before the deny list
     * is consulted.
     */
    public boolean shouldKeepApp(HSAppInfo appInfo, boolean isAutoCleaning) {
        if (systemWhiteList.contains(appInfo.getPackageName())) {
            return true;
        }

        if (blackList.contains(appInfo.getPackageName())) {
            return false;
        }

        boolean whiteApp = appInfo.isRecentApp() || protectedList.contains(appInfo.getPackageName());
        // && binds tighter than ||, so musicPlayerEnabled gates only the music-player test, not
        // the input, launcher or alarm tests.
        boolean specialApp = appInfo.isInputApp() || appInfo.isLauncherApp()
                || appInfo.isAlarmApp() || appInfo.isMusicPlayer() && musicPlayerEnabled;

        return whiteApp || specialApp || (isAutoCleaning && appInfo.isSysApp() && !appInfo.isLaunchable());
    }
}
