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
    public String c() {
        return packageName;
    }

    /** Sets whether this is a system app. */
    public void a(boolean systemApp) {
        this.systemApp = systemApp;
    }

    /** Whether this is a system app. */
    public boolean g() {
        return systemApp;
    }

    /** Sets whether this is a launcher app. */
    public void b(boolean launcherApp) {
        this.launcherApp = launcherApp;
    }

    /** Whether this is a launcher app. */
    public boolean d() {
        return launcherApp;
    }

    /** Sets whether this app has an input method service. */
    public void d(boolean inputMethodApp) {
        this.inputMethodApp = inputMethodApp;
    }

    /** Whether this app has an input method service. */
    public boolean e() {
        return inputMethodApp;
    }
}
