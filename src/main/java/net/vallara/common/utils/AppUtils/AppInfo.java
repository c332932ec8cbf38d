package net.vallara.common.utils.AppUtils;

/**
 * An installed app as the scanners see it: its package name and what AppPackageUtils finds out
 * about it (system app, launcher app, input method).
 */
public class AppInfo {

    private String packageName;
    private boolean systemApp;
    private boolean launcherApp;
    private boolean inputMethodApp;

    public AppInfo(String packageName) {
        this.packageName = packageName;
    }

    /** The package name. */
    public String getPackageName() {
        return packageName;
    }

    /** Sets whether this is a system app. */
    public void setSystemApp(boolean systemApp) {
        this.systemApp = systemApp;
    }

    /** Whether this is a system app. */
    public boolean isSystemApp() {
        return systemApp;
    }

    /** Sets whether this is a launcher app. */
    public void setLauncherApp(boolean launcherApp) {
        this.launcherApp = launcherApp;
    }

    /** Whether this is a launcher app. */
    public boolean isLauncherApp() {
        return launcherApp;
    }

    /** Sets whether this app has an input method service. */
    public void setInputMethodApp(boolean inputMethodApp) {
        this.inputMethodApp = inputMethodApp;
    }

    /** Whether this app has an input method service. */
    public boolean isInputMethodApp() {
        return inputMethodApp;
    }
}
