package com.tormerio.device.common.utils.processes.models;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * A process read from /proc: name is its name (the command line's first word), pid its pid.
 */
public class AndroidProcess {

    public final String name;
    public final int pid;

    public AndroidProcess(int pid) throws IOException {
        this.pid = pid;
        this.name = readName(pid);
    }

    /**
     * The command line names the process; a kernel thread has an empty one and is named by the
     * Name line of its status file instead.
     */
    static String readName(int pid) throws IOException {
        String cmdline = read(new File("/proc/" + pid + "/cmdline")).trim();
        int end = cmdline.indexOf('\0');
        if (end >= 0) {
            cmdline = cmdline.substring(0, end);
        }
        if (!cmdline.isEmpty()) {
            return cmdline;
        }
        return new Status(pid).value("Name");
    }

    static String read(File file) throws IOException {
        StringBuilder text = new StringBuilder();
        BufferedReader reader = new BufferedReader(new FileReader(file));
        try {
            String line;
            boolean first = true;
            while ((line = reader.readLine()) != null) {
                if (!first) {
                    text.append('\n');
                }
                text.append(line);
                first = false;
            }
        } finally {
            reader.close();
        }
        return text.toString();
    }

    /** The status file of the process, /proc/PID/status. */
    public Status status() throws IOException {
        return new Status(pid);
    }

    /** The lines of /proc/PID/status; getUid() is the real uid. */
    public static class Status {
        private final String content;

        Status(int pid) throws IOException {
            content = read(new File("/proc/" + pid + "/status"));
        }

        String value(String key) {
            for (String line : content.split("\n")) {
                if (line.startsWith(key + ":")) {
                    return line.substring(key.length() + 1).trim();
                }
            }
            return null;
        }

        public int getUid() {
            String uid = value("Uid");
            if (uid == null) {
                return -1;
            }
            return Integer.parseInt(uid.split("\\s+")[0]);
        }
    }
}
