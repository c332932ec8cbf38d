package com.velvovex.security.apps.antivirus;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The app lock's configuration (under Application/Modules/AppLock of the remote config): whether
 * it is on, the apps it suggests locking, its ads, and the lock screen's color taken from the
 * locked app's icon.
 */
public class ColorExtractor {
    private static final String[] APP_LOCK = {"Application", "Modules", "AppLock"};

    private static List<String> recommendedApps;

    private static String[] path(String... keys) {
        String[] path = new String[APP_LOCK.length + keys.length];
        System.arraycopy(APP_LOCK, 0, path, 0, APP_LOCK.length);
        System.arraycopy(keys, 0, path, APP_LOCK.length, keys.length);
        return path;
    }

    /**
     * Reads the suggested apps once, so later look-ups need not go through the config again.
     */
    public static synchronized void init() {
        recommendedApps = null;
        getRecommendedApps();
    }

    public static boolean isEnabled() {
        return RemoteConfig.getBoolean(true, path("Enable"));
    }

    public static boolean isExpandedLayoutEnabled() {
        return RemoteConfig.getBoolean(false, path("ExpandedLayout"));
    }

    public static boolean shouldSkipNativeAd() {
        return !RemoteConfig.getBoolean(true, path("NativeAds", "Enable"));
    }

    public static boolean shouldRefreshAds() {
        return RemoteConfig.getBoolean(false, path("NativeAds", "Refresh"));
    }

    public static boolean isExpressAdEnabled() {
        return RemoteConfig.getBoolean(false, path("ExpressAds", "Enable"));
    }

    public static int getSuggestLimit() {
        return RemoteConfig.getInt(3, path("SuggestLimit"));
    }

    /**
     * The suggested apps as the config lists them, each a map with its "PackageName".
     */
    public static List<Map<String, ?>> getSuggestLockList() {
        return RemoteConfig.getList(path("SuggestLockList"));
    }

    public static List<Map<String, String>> getRecommendedAppConfigs() {
        return RemoteConfig.getList(path("RecommendApps"));
    }

    public static List<Map<String, String>> getPrivacyRiskApps() {
        return RemoteConfig.getList(path("PrivacyRiskApps"));
    }

    /**
     * The packages of the suggested apps, in the config's order.
     */
    public static synchronized List<String> getRecommendedApps() {
        if (recommendedApps == null) {
            List<String> packages = new ArrayList<>();
            for (Map<String, ?> item : getSuggestLockList()) {
                Object packageName = item.get("PackageName");
                if (packageName instanceof String && !TextUtils.isEmpty((String) packageName)) {
                    packages.add((String) packageName);
                }
            }
            recommendedApps = packages;
        }
        return new ArrayList<>(recommendedApps);
    }

    /**
     * The suggested apps that are installed, at most getSuggestLimit() of them.
     */
    public static List<ApplicationInfo> getSuggestedLockApps() {
        List<ApplicationInfo> apps = new ArrayList<>();
        PackageManager pm = AppContext.getAppContext().getPackageManager();
        for (String packageName : getRecommendedApps()) {
            if (apps.size() >= getSuggestLimit()) {
                break;
            }
            try {
                apps.add(pm.getApplicationInfo(packageName, 0));
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        return apps;
    }

    /**
     * The user's Google account, for recovering the password; null when there is none.
     */
    public static Account getGoogleAccount() {
        try {
            Account[] accounts = AccountManager.get(AppContext.getAppContext()).getAccountsByType("com.google");
            return accounts.length > 0 ? accounts[0] : null;
        } catch (SecurityException e) {
            return null;
        }
    }

    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * The average color of the bitmap's opaque pixels (black for a blank bitmap).
     */
    public static int extractColor(Bitmap bitmap) {
        int step = Math.max(1, Math.max(bitmap.getWidth(), bitmap.getHeight()) / 32);
        long red = 0, green = 0, blue = 0, count = 0;
        for (int x = 0; x < bitmap.getWidth(); x += step) {
            for (int y = 0; y < bitmap.getHeight(); y += step) {
                int pixel = bitmap.getPixel(x, y);
                if (Color.alpha(pixel) > 128) {
                    red += Color.red(pixel);
                    green += Color.green(pixel);
                    blue += Color.blue(pixel);
                    count++;
                }
            }
        }
        if (count == 0) {
            return Color.BLACK;
        }
        return Color.rgb((int) (red / count), (int) (green / count), (int) (blue / count));
    }
}
