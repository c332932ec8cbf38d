/*
 * Decides whether a scanned app is left out of cooling: a match on protected packages, the decoded
 * ignore list, recent, input, launcher or alarm apps, or a music player while music plays,
 * excludes it. The lists and music state are read once in the constructor, so each filter reflects
 * the moment it was created.
 */
package com.velvovex.security.apps.antivirus;

import com.tormerio.device.common.HSAppInfo;

import java.util.List;

public class CpuCoolerAppFilter {

    private List<String> protectedPackages;
    private List<String> recentPackages;
    private boolean musicFilterEnabled;

    public CpuCoolerAppFilter() {
        protectedPackages = AppWhitelistManager.getIgnoreList(MainApplication.getAppContext());
        recentPackages = AppFilterLists.getDecodedIgnoreList();
        // Read once, so a music player counts as excluded only if music was playing when this
        // filter was created.
        musicFilterEnabled = DeviceUtils.isMusicActive();
    }


    public boolean isExcluded(HSAppInfo appInfo) {
        return protectedPackages.contains(appInfo.getPackageName())
                || appInfo.isRecentApp()
                || recentPackages.contains(appInfo.getPackageName())
                || appInfo.isInputApp()
                || appInfo.isLauncherApp()
                || appInfo.isAlarmApp()
                || (appInfo.isMusicPlayer() && musicFilterEnabled);
    }
}
