package com.velvovex.security.apps.antivirus;

/**
 * Steps of the application's own life cycle. On create, stored framework data is brought up to
 * the current version and the version is saved.
 */
public final class ApplicationLifeCycleManager {

    private ApplicationLifeCycleManager() {
    }

    public static void onAppCreate() {
        VersionUpgrader.upgradeIfNeeded();
        VersionUpgrader.saveVersion();
    }
}
