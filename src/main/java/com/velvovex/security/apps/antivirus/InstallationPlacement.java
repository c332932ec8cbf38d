/*
 * Lazily created singleton holding content listeners for app installs. On onInstallation it hands
 * the package name and the installation priority map to the holder, which chooses among the
 * registered contents. AppActionMonitorManager calls it after its duplicate filter.
 */
package com.velvovex.security.apps.antivirus;

public class InstallationPlacement {

    /**
     * volatile so the double-checked locking in getInstance publishes a fully built object.
     */
    private static volatile InstallationPlacement instance;
    private AsynchronousContentHolder<AsyncContent> listeners = new AsynchronousContentHolder<>();

    private InstallationPlacement() {
    }

    public static InstallationPlacement getInstance() {
        if (instance == null) {
            synchronized (InstallationPlacement.class) {
                if (instance == null) {
                    instance = new InstallationPlacement();
                }
            }
        }
        return instance;
    }

    public void addListener(AsyncContent listener) {
        listeners.registerContent(listener);
    }

    public void removeListener(AsyncContent listener) {
        listeners.unregisterContent(listener);
    }

    public void onInstallation(String packageName) {
        Logger2.logInfo("RR_PLACEMENT", "AppInstallationPlacement processInstallationValidContent()");
        // Each call builds a fresh priority map through PlacementPriorities.
        listeners.chooseContent(packageName, PlacementPriorities.getInstallationPriorities());
    }
}
