package com.cyroza.engine.util;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Stream helpers of the URL-database updater. */
public final class StreamUtil {
    private StreamUtil() {
    }

    public static long copy(InputStream in, OutputStream out) throws IOException {
        return IoUtil.copy(in, out);
    }

    public static void copyToFile(InputStream in, File target) throws IOException {
        IoUtil.writeToFile(in, target);
    }

    public static void closeQuietly(Closeable closeable) {
        IoUtil.closeQuietly(closeable);
    }
}
