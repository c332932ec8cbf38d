package com.velvovex.security.apps.antivirus;

/**
 * Opens the app's own store page (to rate it), or another app's.
 */
public class GooglePlayLauncher extends MarketUtils {

    public static void launch() {
        openMarketPage(AppContext.getAppContext().getPackageName());
    }
}
