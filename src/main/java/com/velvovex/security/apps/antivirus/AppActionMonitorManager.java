/*
 * Turns package install, uninstall and upgrade broadcasts into calls on the matching placement
 * singleton. Events arrive two ways: through the receiver this constructor registers at runtime,
 * and through the static receiver calling the handle methods directly. init() must run before
 * getInstance(), which returns null until then. For each kind of action the last accepted package
 * name and its source are kept, so that a static delivery repeating a name the runtime receiver
 * already handled is dropped. Add and remove broadcasts flagged as part of a replace are skipped,
 * so an upgrade reaches only the upgrade placement.
 */
package com.velvovex.security.apps.antivirus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class AppActionMonitorManager {

    private static final String TAG = "AppActionMonitorManager";

    /**
     * Limits the int parameters and fields below to SOURCE_STATIC or SOURCE_DYNAMIC. Retention is
     * SOURCE, so only lint checks this and nothing enforces it at runtime.
     */
    @IntDef({SOURCE_STATIC, SOURCE_DYNAMIC})
    @Retention(RetentionPolicy.SOURCE)
    public @interface SourceType {
    }

    /**
     * Callbacks are from static broadcast receiver
     */
    public static final int SOURCE_STATIC = 0;
    /**
     * Callbacks are from dynamical broadcast receiver
     */
    public static final int SOURCE_DYNAMIC = 1;

    /**
     * Assigned only by init(). A second init() replaces it and registers one more runtime
     * receiver.
     */
    private static AppActionMonitorManager instance;

    /**
     * Last package name accepted for each kind of action; the matching handle method compares
     * against it in its duplicate check.
     */
    private String uninstalledPackage = "";
    private String installedPackage = "";
    private String upgradedPackage = "";

    /**
     * Source of the last accepted event for each kind. Starting at SOURCE_STATIC means no static
     * event is suppressed until a dynamic one has been accepted.
     */
    @SourceType
    private int uninstallSource = SOURCE_STATIC;
    @SourceType
    private int installSource = SOURCE_STATIC;
    @SourceType
    private int upgradeSource = SOURCE_STATIC;

    private AppActionMonitorManager() {
        IntentFilter intentFilter = new IntentFilter();
        // Package broadcasts carry a package: URI as their data, and a filter with actions but no
        // data scheme would not match them.
        intentFilter.addDataScheme("package");
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);

        BroadcastReceiver dynamicalReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // EXTRA_REPLACING is true on the add and remove broadcasts that accompany a
                // replace. Skipping those leaves the replace broadcast as the only signal for an
                // upgrade.
                if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())
                        && !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
                    Logger2.logInfo(TAG, "receive ACTION_PACKAGE_ADDED, dynamical receive");
                    // getSchemeSpecificPart of the package: URI is the bare package name.
                    handleAppInstallation(intent.getData().getSchemeSpecificPart(), SOURCE_DYNAMIC);
                } else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())
                        && !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
                    Logger2.logInfo(TAG, "receive ACTION_PACKAGE_REMOVED, dynamical receive");
                    handleAppUninstallation(intent.getData().getSchemeSpecificPart(), SOURCE_DYNAMIC);
                } else if (Intent.ACTION_PACKAGE_REPLACED.equals(intent.getAction())) {
                    Logger2.logInfo(TAG, "receive ACTION_PACKAGE_REPLACED, dynamical receive");
                    handleAppUpgrade(intent.getData().getSchemeSpecificPart(), SOURCE_DYNAMIC);
                }
            }
        };

        // Registered on the application context, so its lifetime is tied to the process rather
        // than to any activity.
        AppContext.getAppContext().registerReceiver(dynamicalReceiver, intentFilter);
    }

    public static AppActionMonitorManager getInstance() {
        return instance;
    }

    public static void init(){
        instance=new AppActionMonitorManager();
    }

    /**
     * Duplicate rule, for example: dynamic delivers "com.x" and is accepted with source DYNAMIC;
     * static then delivers "com.x" and is dropped. In the opposite order both run, and repeated
     * dynamic deliveries are always accepted. A null name is always dropped.
     */
    public void handleAppUninstallation(String packageName, @SourceType int source) {
        if ((packageName == null)
                || (packageName.equals(uninstalledPackage) && (source == SOURCE_STATIC) && (uninstallSource == SOURCE_DYNAMIC))) {
            Logger2.logInfo(TAG, "handleAppUnInstallation cancel for duplicate");
            return;
        }
        Logger2.logInfo(TAG, "handleAppUnInstallation start");
        // State is recorded before dispatch, so the duplicate check covers the next call even if
        // the placement call fails.
        uninstalledPackage = packageName;
        uninstallSource = source;
        UninstallationPlacement.getInstance().onUninstallation(packageName);
    }

    /**
     * Same duplicate rule as uninstallation, applied to installedPackage and installSource.
     */
    public void handleAppInstallation(String packageName, @SourceType int source) {
        if ((packageName == null)
                || (packageName.equals(installedPackage) && (source == SOURCE_STATIC) && (installSource == SOURCE_DYNAMIC))) {
            Logger2.logInfo(TAG, "handleAppInstallation cancel for duplicate");
            return;
        }
        Logger2.logInfo(TAG, "handleAppInstallation start");
        installedPackage = packageName;
        installSource = source;
        InstallationPlacement.getInstance().onInstallation(packageName);
    }

    /**
     * Same duplicate rule, applied to upgradedPackage and upgradeSource.
     */
    public void handleAppUpgrade(String packageName, @SourceType int source) {
        if ((packageName == null)
                || (packageName.equals(upgradedPackage) && (source == SOURCE_STATIC) && (upgradeSource == SOURCE_DYNAMIC))) {
            Logger2.logInfo(TAG, "handleAppUpgrade cancel for duplicate");
            return;
        }
        Logger2.logInfo(TAG, "handleAppUpgrade start");
        upgradedPackage = packageName;
        upgradeSource = source;
        UpgradePlacement.getInstance().onUpgrade(packageName);
    }
}
