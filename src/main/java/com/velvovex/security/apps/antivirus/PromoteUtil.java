package com.velvovex.security.apps.antivirus;

import android.app.Activity;
import android.content.Intent;

/**
 * The done page that follows a finished feature, and whether it shows ads.
 */
public class PromoteUtil {
    /**
     * Opens the done page of the finished module: the content that the done-page placement picks
     * launches its own page; with none, the done page of cards opens.
     */
    public static void startPromoteActivity(Activity activity, String moduleName, String title,
                                             CharSequence contentTitle, CharSequence contentBody) {
        DonePageContent content = DonePagePlacement.getInstance().createValidContent();
        if (content != null) {
            content.launch(activity, moduleName, "", title, contentTitle, contentBody);
            return;
        }
        Intent intent = new Intent(activity, DonePageActivity3.class);
        intent.putExtra("EXTRA_KEY_MODULE_NAME", moduleName);
        intent.putExtra("EXTRA_KEY_TOOLBAR_TITLE", title);
        intent.putExtra("EXTRA_KEY_LABEL_TITLE", contentTitle);
        intent.putExtra("EXTRA_KEY_LABEL_SUBTITLE", contentBody);
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }

    public static boolean isAdEnabled() {
        return RemoteConfig.getBoolean(true, "Application", "Modules", "Promote", "AdsEnable");
    }

    public static boolean isInterstitialAdEnabled() {
        return isAdEnabled() && RemoteConfig.getBoolean(false, "Application", "Modules", "Promote", "InterstitialAdsEnable");
    }

    public static boolean isFastWireEnabled() {
        return RemoteConfig.getBoolean(false, "Application", "Modules", "Promote", "FastWire");
    }

    /**
     * Ads are a stand-in here (none are fetched), so there is nothing to load ahead.
     */
    public static void preLoadAd(String placement) {
        BaseLog.log("PromoteUtil", "no ad to preload for " + placement);
    }
}
