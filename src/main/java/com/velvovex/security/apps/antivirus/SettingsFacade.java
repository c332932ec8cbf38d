/*
 * Eagerly created singleton that passes each descriptor unchanged to one LaunchVersionTracker,
 * which records launches and answers first-launch and version-upgrade checks. Its method names
 * differ from the tracker methods they call.
 */
package com.velvovex.security.apps.antivirus;

public class SettingsFacade {

    private static SettingsFacade instance = new SettingsFacade();

    private LaunchVersionTracker store;

    public static SettingsFacade getInstance() {
        return instance;
    }

    private SettingsFacade() {
        store = new LaunchVersionTracker();
    }

    public void dispatch(DataStoreFacade.Descriptor configure) {
        this.store.recordLaunch(configure);
    }

    public boolean isAvailable(DataStoreFacade.Descriptor configure) {
        return this.store.isFirstLaunch(configure);
    }

    public boolean isAllowed(DataStoreFacade.Descriptor configure) {
        return this.store.isVersionUpgraded(configure);
    }

}
