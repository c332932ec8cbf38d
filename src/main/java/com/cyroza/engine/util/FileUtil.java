package com.cyroza.engine.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Copies and deletes files and folders; false when it fails. */
public final class FileUtil {
    private FileUtil() {
    }

    /** Copies a file, or a folder with all it holds, to the target path. */
    public static boolean copy(File source, File target) {
        if (source == null || target == null || !source.exists()) {
            return false;
        }
        if (source.isDirectory()) {
            if (!target.isDirectory() && !target.mkdirs()) {
                return false;
            }
            boolean ok = true;
            String[] names = source.list();
            if (names != null) {
                for (String name : names) {
                    ok &= copy(new File(source, name), new File(target, name));
                }
            }
            return ok;
        }
        File parent = target.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            IoUtil.copy(in, out);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean delete(String path) {
        return path != null && IoUtil.deleteRecursively(new File(path));
    }

    public static boolean deleteDir(String path) {
        return delete(path);
    }

    public static boolean deleteDirectory(String path) {
        return delete(path);
    }
}
