package com.velvovex.security.apps.antivirus;

/**
 * When the battery saver last cleaned for real, as PackageListProvider records it.
 */
public final class BatterySaverProvider {
    private BatterySaverProvider() {
    }

    public static long getRealCleanTime() {
        return PackageListProvider.getRealCleanTime();
    }

    public static long getLastSaveTime() {
        return PackageListProvider.getRealCleanTime();
    }
}
