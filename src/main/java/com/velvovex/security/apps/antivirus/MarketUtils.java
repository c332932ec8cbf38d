package com.velvovex.security.apps.antivirus;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * The app store the app came from, and its pages: a "market://" page, or the store's web page
 * where no store app takes it.
 */
public class MarketUtils {

    private static final String GOOGLE_PLAY_PACKAGE = "com.android.vending";

    /** The package that installed the app, or "" when it was installed another way. */
    public static String getCurrentMarket() {
        Context context = AppContext.getAppContext();
        String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        return installer == null ? "" : installer;
    }

    public static String getMarket() {
        return TextUtils.equals(getCurrentMarket(), GOOGLE_PLAY_PACKAGE) ? "GooglePlay" : "Other";
    }

    public static String getMarketGroup(String market) {
        return TextUtils.equals(market, "GooglePlay") ? "GP" : "NonGP";
    }

    public static void openMarketPage(String packageName) {
        openAppPage(packageName);
    }

    public static void openAppPage(String packageName) {
        Context context = AppContext.getAppContext();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            web.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(web);
            } catch (ActivityNotFoundException ignored) {
            }
        }
    }
}
