/*
 * Lazily created singleton holding content listeners for app removals. On onUninstallation it
 * passes the package name and the uninstallation priority map to the holder, which chooses the
 * content. AppActionMonitorManager calls it once its duplicate check passes.
 */
package com.velvovex.security.apps.antivirus;

public class UninstallationPlacement {
    /**
     * volatile so the double-checked locking in getInstance never returns a partly built object.
     */
    private static volatile UninstallationPlacement instance;
    private AsynchronousContentHolder<AsyncContent> listeners = new AsynchronousContentHolder<>();

    private UninstallationPlacement() {
    }

    public static UninstallationPlacement getInstance() {
        if (instance == null) {
            synchronized (UninstallationPlacement.class) {
                if (instance == null) {
                    instance = new UninstallationPlacement();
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

    public void onUninstallation(String packageName) {
        Logger2.logInfo("RR_PLACEMENT", "AppInstallationPlacement processUnInstallationValidContent()");
        // The uninstallation map built here holds only ResidualJunk, so other keys get no weight
        // from it.
        listeners.chooseContent(packageName, PlacementPriorities.getUninstallationPriorities());
    }

}
