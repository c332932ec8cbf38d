package com.tormerio.device.common.utils.processes.models;

import java.io.File;
import java.io.IOException;

/**
 * A process of an installed app: its name is a package name (optionally with ":process"), and uid
 * is its uid. foreground is true while the process is in the foreground, that is while its cgroup is not
 * a background one.
 */
public class AndroidAppProcess extends AndroidProcess {

    public final boolean foreground;
    public final int uid;

    public AndroidAppProcess(int pid) throws IOException, NotAndroidAppProcessException {
        super(pid);
        if (name == null || !name.contains(".") || name.startsWith("/") || name.contains("/")) {
            throw new NotAndroidAppProcessException(pid);
        }
        uid = status().getUid();
        boolean foreground = true;
        try {
            foreground = !read(new File("/proc/" + pid + "/cgroup")).contains("bg_non_interactive");
        } catch (IOException e) {
            // no cgroup file: treated as foreground
        }
        this.foreground = foreground;
    }

    /** The package name: the process name before any ':'. */
    public String getPackageName() {
        return name.split(":")[0];
    }

    /** Thrown when a process is not an app's process. */
    public static final class NotAndroidAppProcessException extends IOException {
        public NotAndroidAppProcessException(int pid) {
            super("The process " + pid + " does not belong to any application");
        }
    }
}
