package com.velvovex.security.apps.antivirus;

/**
 * Whether the banner ad of each screen is switched on in the remote config
 * (Application/Modules/BannerAds/&lt;screen&gt;); all are off unless the config turns them on.
 */
public class BannerSwitches {

    private static boolean isOn(String screen) {
        return RemoteConfig.getBoolean(false, "Application", "Modules", "BannerAds", screen);
    }

    public static boolean isMainBannerEnabled() {
        return isOn("MainPage");
    }

    public static boolean isScanBannerEnabled() {
        return isOn("SecurityScan");
    }

    public static boolean isScanBannerEnabledAlt() {
        return isOn("JunkClean");
    }

    public static boolean isDetailBannerEnabled() {
        return isOn("SecurityResult");
    }

    public static boolean isDetailBannerEnabledAlt() {
        return isOn("BatterySaver");
    }

    public static boolean isDetailBannerEnabledAltTwo() {
        return isOn("CpuCooler");
    }

    public static boolean isDetailBannerEnabledAltFour() {
        return isOn("MemoryBoost");
    }
}
