/*
 * Lazily created singleton holding content listeners for app upgrades. On onUpgrade it passes the
 * package name and the upgrade priority map to the holder to choose content.
 * AppActionMonitorManager calls it for replace broadcasts that pass its duplicate check.
 */
package com.velvovex.security.apps.antivirus;

public class UpgradePlacement{
    /**
     * volatile so the double-checked locking below publishes a fully built object.
     */
    private static volatile UpgradePlacement instance;
    private AsynchronousContentHolder<AsyncContent> listeners = new AsynchronousContentHolder<>();

    private UpgradePlacement() {}

    public static UpgradePlacement getInstance() {
        if (instance == null) {
            synchronized (UpgradePlacement.class) {
                if (instance == null) {
                    instance = new UpgradePlacement();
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

    public void onUpgrade(String packageName) {
        Logger2.logInfo("RR_PLACEMENT", "AppInstallationPlacement processInstallationValidContent()");
        // The upgrade map built here holds only ExternalPrivateMessage.
        listeners.chooseContent(packageName, PlacementPriorities.getUpgradePriorities());
    }
}
