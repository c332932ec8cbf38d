/*
 * Keeps a per-descriptor snapshot of three version ids: the id seen at this launch, the id stored
 * at the previous launch and the id stored at the first launch. The stored ids live in a
 * SettingsManager store. recordLaunch reads and updates that store, then keeps the snapshot in a
 * map keyed by descriptor name. isFirstLaunch and isVersionUpgraded answer only from that map, so
 * recordLaunch must run first for a descriptor. Until then, isFirstLaunch reports true and
 * isVersionUpgraded reports false.
 */
package com.velvovex.security.apps.antivirus;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * If the app version upgrades, we need to use the default config instead of the remote config.
 */
class LaunchVersionTracker {

    private SettingsManager sessionManager;
    /**
     * Keyed by descriptor name and guarded by the instance lock, because recordLaunch and the
     * queries may run on different threads.
     */
    private Map<String, LaunchVersions> versionMap;

    public LaunchVersionTracker() {
        sessionManager = SettingsManager.create(MainApplication.getAppContext(), "com.tormerio.commons.libraryconfig.LibrarySessionManager");
        versionMap = new HashMap<>();
    }

    public void recordLaunch(DataStoreFacade.Descriptor descriptor) {
        if (descriptor == null || TextUtils.isEmpty(descriptor.getName())) {
            return;
        }

        LaunchVersions versions = new LaunchVersions();
        versions.currentVersion = descriptor.getId();

        // -1 marks an id that was never stored. The last id is read before it is overwritten, so
        // the snapshot keeps the previous launch's value. Example: stored last 3 and current 5
        // gives a snapshot last of 3 and a stored value of 5.
        versions.lastVersion = sessionManager.readInt(lastLaunchKey(descriptor), -1);
        versions.firstVersion = sessionManager.readInt(firstLaunchKey(descriptor), -1);
        sessionManager.saveInt(lastLaunchKey(descriptor), versions.currentVersion);

        // The first id is written only when none was stored, so later launches never move it.
        if (versions.firstVersion < 0) {
            sessionManager.saveInt(firstLaunchKey(descriptor), versions.currentVersion);
            versions.firstVersion = versions.currentVersion;
        }
        synchronized (this) {
            versionMap.put(descriptor.getName(), versions);
        }
    }

    public boolean isFirstLaunch(DataStoreFacade.Descriptor descriptor) {
        LaunchVersions versions = getVersionInfo(descriptor);
        // A missing snapshot (unrecorded, null or unnamed descriptor) counts as a first launch.
        return versions == null || versions.lastVersion < 0;
    }

    public boolean isVersionUpgraded(DataStoreFacade.Descriptor descriptor) {
        LaunchVersions versions = getVersionInfo(descriptor);
        // Requires an earlier stored id. An equal or lower current id (same version or downgrade)
        // gives false; last 3 with current 5 gives true.
        return versions != null
                && versions.lastVersion >= 0
                && versions.currentVersion > versions.lastVersion;
    }

    private LaunchVersions getVersionInfo(DataStoreFacade.Descriptor descriptor) {
        if (descriptor == null || TextUtils.isEmpty(descriptor.getName())) {
            return null;
        }

        synchronized (this) {
            LaunchVersions versions = versionMap.get(descriptor.getName());
            return versions;
        }
    }

    private String lastLaunchKey(DataStoreFacade.Descriptor descriptor) {
        // Example: a descriptor named Scan maps to "Library_Scan_LastLaunchVersion". The
        // first-launch key differs only in its suffix.
        return "Library_" + descriptor.getName() + "_LastLaunchVersion";
    }

    private String firstLaunchKey(DataStoreFacade.Descriptor descriptor) {
        return "Library_" + descriptor.getName() + "_FirstLaunchVersion";
    }

    class LaunchVersions {
        public int currentVersion;
        public int lastVersion;
        public int firstVersion;

        private LaunchVersions() {
        }
    }

}
