package com.velvovex.security.apps.antivirus;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * Promotes the companion booster app from the main page. The remote config picks how
 * ("CrossPromotion", "Mode"): "scan" keeps the button for the app's own scan, "google" opens the
 * store page, "alert" asks first. Clicks on the promotion are counted.
 */
public final class CrossPromotionManager {

    static final String PROMOTED_PACKAGE = "com.power.speed.cleaner.boost.apps";

    static final String PREFS_FILE = "pref_file_cross_promotion";

    static final String KEY_CLICK_COUNT = "pref_key_cross_promotion_click_count";

    private static final CrossPromotionManager INSTANCE = new CrossPromotionManager();

    private CrossPromotionManager() {
    }

    public static CrossPromotionManager getInstance() {
        return INSTANCE;
    }

    public static String getPromotionMode() {
        return RemoteConfig.getString("scan", "Application", "CrossPromotion", "Mode");
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Starts the promoted app when it is installed. */
    public static void openPromotedApp() {
        Context context = AppContext.getAppContext();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(PROMOTED_PACKAGE);
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public static void recordPromotionClick() {
        SettingsManager prefs = SettingsManager.create(AppContext.getAppContext(), PREFS_FILE);
        prefs.saveInt(KEY_CLICK_COUNT, prefs.readInt(KEY_CLICK_COUNT, 0) + 1);
    }

    /** Opens the promoted app's store page. */
    public void openStore(Context context) {
        Intent intent = IntentFactory.createInstallIntent(PROMOTED_PACKAGE, "cross_promotion");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
            intent.setPackage(null);
            context.startActivity(intent);
        }
    }

    /** Asks whether to get the promoted app; yes counts the click and opens its store page. */
    public static void showPromotionAlert(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage(R.string.common_cross_promotion_message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        recordPromotionClick();
                        getInstance().openStore(activity);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
