/*
 * Decides whether to show an upgrade alert or a guide to the Play Store, and builds the alert
 * dialog. All of this is driven by the "UpgradeAlert" section of the ScanServiceBase config. The
 * alert's "already shown" flag is keyed by the configured target version code, so a new target
 * shows the alert again. The guide's flag is keyed by the installed version code and is written by
 * markUpgradeGuideShown. Both flags live in the same preference file.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class UpgradeAlertHelper {
    private static final String UPGRADE_PREF_FILE = "optimizer_upgrade_alert";
    /**
     * Persisted key prefix. Changing its spelling orphans the flags already stored and shows
     * alerts again.
     */
    private static final String ALERT_SHOWN_VERSION_PREFIX = "PREF_KEY_UPGRADE_ALERT_SHOWN_IN_VERSIOIN_CODE_";
    public static final String GUIDE_SHOWN_VERSION_PREFIX = "PREF_KEY_UPGRADE_GUIDE_HAVE_SHOW_FOR_VERSION_";

    private static final int UPGRADE_TYPE_OPTIONAL = 1;
    private static final int UPGRADE_TYPE_FORCED = 2;

    /**
     * Example: installed 40 and config 42 with an optional upgrade gives true until either dialog
     * button stores the flag for 42. Raising the config to 43 uses a new key, so the alert
     * returns. A forced upgrade ignores the flag and stays true while installed < config.
     */
    public static boolean isUpgradeAlertNeeded() {
        boolean upgradeEnabled = ScanServiceBase.getBoolean("Application", "UpgradeAlert", "UpgradeSwitch");
        if (!upgradeEnabled) {
            return false;
        }

        int versionCodeConfig = ScanServiceBase.getInt("Application", "UpgradeAlert", "VersionCode");

        Context context = MainApplication.getAppContext();
        int currentVersionCode;
        try {
            currentVersionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // Treating the current version as equal to the target makes the < test below false, so
            // no alert is shown.
            currentVersionCode = versionCodeConfig;
        }

        if (currentVersionCode < versionCodeConfig) {
            if (isForceUpgrade()) {
                return true;
            } else {
                SettingsManager settings = SettingsManager.create(context, UPGRADE_PREF_FILE);
                boolean versionPopShown = settings.getBoolean(ALERT_SHOWN_VERSION_PREFIX + versionCodeConfig, false);
                if (!versionPopShown) {
                    return true;
                } else {
                    return false;
                }
            }
        } else {
            return false;
        }
    }

    /**
     * Only type 2 counts as forced. Type 1 or any other configured value is optional.
     */
    public static boolean isForceUpgrade() {
        int upgradeType = ScanServiceBase.getInt("Application", "UpgradeAlert", "UpgradeType");
        return UPGRADE_TYPE_FORCED == upgradeType;
    }

    /**
     * Both buttons store the shown flag under the target version read from the config at click
     * time. The positive button also opens the app's market page and logs the click. The onShow
     * listener hides the negative button for a forced upgrade and logs a view on each show.
     */
    public static BaseDialog createUpgradeDialog(Context context) {
        View content = LayoutInflater.from(context).inflate(R.layout.fa, null);
        TextView title = (TextView) content.findViewById(R.id.a4a);
        TextView message = (TextView) content.findViewById(R.id.a4b);

        BaseDialog.AlertBuilder builder = new BaseDialog.AlertBuilder(context);
        builder.setView(content);

        // Title and message are looked up in the config by the current language and country codes.
        title.setText(LanguageUtils.resolveLocalized(LanguageUtils.getLanguageCode(), LanguageUtils.getCountryCode(), "Application", "UpgradeAlert", "UpgradeCopy", "Title"));
        message.setText(LanguageUtils.resolveLocalized(LanguageUtils.getLanguageCode(), LanguageUtils.getCountryCode(), "Application", "UpgradeAlert", "UpgradeCopy", "Message"));
        builder.setPositiveButton(R.string.a54, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                GooglePlayLauncher.openMarketPage(MainApplication.getAppContext().getPackageName());

                SettingsManager settings = SettingsManager.create(MainApplication.getAppContext(), UPGRADE_PREF_FILE);
                settings.putBoolean(ALERT_SHOWN_VERSION_PREFIX + ScanServiceBase.getInt("Application", "UpgradeAlert", "VersionCode"), true);
                EventLogger.logEvent("UpdateAlert_BtnUpdate_Clicked");
            }
        });

        builder.setNegativeButton(R.string.r4, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SettingsManager settings = SettingsManager.create(MainApplication.getAppContext(), UPGRADE_PREF_FILE);
                settings.putBoolean(ALERT_SHOWN_VERSION_PREFIX + ScanServiceBase.getInt("Application", "UpgradeAlert", "VersionCode"), true);
            }
        });

        BaseDialog upgradeAlertDialog = builder.create();
        upgradeAlertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Button negativeButton = ((BaseDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE);
                negativeButton.setTextColor(MainApplication.getAppContext().getResources().getColor(R.color.bs));

                if (UpgradeAlertHelper.isForceUpgrade()) {
                    // INVISIBLE hides the button but keeps its space in the layout.
                    negativeButton.setVisibility(View.INVISIBLE);
                }

                EventLogger.logEvent("UpdateAlert_viewed");
            }
        });
        // Stops taps outside the dialog from dismissing it.
        upgradeAlertDialog.setCanceledOnTouchOutside(false);
        return upgradeAlertDialog;
    }

    /**
     * Returns true only when the switch is on and the installed version is below the config
     * target, with both read successfully. The guide must not yet be marked for the installed
     * version. The Play Store package must be installed and enabled. Example: installed 40 and
     * target 42 gives true until markUpgradeGuideShown runs on version 40.
     */
    public static boolean isGooglePlayUpgradeGuideNeeded() {
        boolean guideUpEnabled = ScanServiceBase.getBooleanOrDefault(false, "Application", "UpgradeAlert", "EnableDoubleExitToGP");
        if (!guideUpEnabled) {
            return false;
        }

        // -1 marks a missing value. The check below rejects any negative version.
        int versionCodeConfig = ScanServiceBase.getIntOrDefault(-1, "Application", "UpgradeAlert", "VersionCode");

        int currentVersionCode = -1;
        try {
            currentVersionCode = MainApplication.getAppContext().getPackageManager().getPackageInfo(MainApplication.getAppContext().getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (versionCodeConfig <= currentVersionCode || currentVersionCode < 0 || versionCodeConfig < 0) {
            return false;
        }

        SettingsManager settings = SettingsManager.create(MainApplication.getAppContext(), UPGRADE_PREF_FILE);
        // Keyed by the installed version, not the target, so updating to a new version that is
        // still below the target brings the guide back.
        boolean guideShownForCurrentVersion = settings.getBoolean(GUIDE_SHOWN_VERSION_PREFIX + String.valueOf(currentVersionCode), false);
        if (guideShownForCurrentVersion) {
            return false;
        }

        PackageManager packageManager = MainApplication.getAppContext().getPackageManager();
        try {
            // Looks up the Play Store package. A missing or disabled package returns false.
            ApplicationInfo apps = packageManager.getApplicationInfo("com.android.vending", PackageManager.GET_META_DATA);
            if (!apps.enabled) {
                return false;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Writes the flag checked in isGooglePlayUpgradeGuideNeeded for the installed version. If the
     * app's own package info can't be read, nothing is stored.
     */
    public static void markUpgradeGuideShown() {
        try {
            int currentVersionCode = MainApplication.getAppContext().getPackageManager().getPackageInfo(MainApplication.getAppContext().getPackageName(), 0).versionCode;
            SettingsManager settings = SettingsManager.create(MainApplication.getAppContext(), UPGRADE_PREF_FILE);
            settings.putBoolean(GUIDE_SHOWN_VERSION_PREFIX + String.valueOf(currentVersionCode), true);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
