/*
 * Provides file helpers for the download tasks: choosing a cache directory, naming a url's cache
 * file by its MD5, writing bytes to disk, reading text and deleting trees. The cache directory is
 * chosen once per process and kept in a static field. It prefers a writable external cache while
 * at least 10 MB is free. The read helpers return null on failure and log only when AdLog is
 * enabled.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.MessageDigest;

public class FileUtils {
    private static String cacheDirPath;
    private static String cachedValue = null;

    /**
     * Returns whole megabytes free on external storage, or -1 when storage is not mounted or
     * StatFs throws. blockSize is a long, so the product is computed in long arithmetic: 2,560
     * blocks of 4,096 bytes give 10,485,760 bytes, which is 10 MB.
     */
    public static long getFreeSpaceMb() {
        long sizeMb = -1;

        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            try {
                File path = Environment.getExternalStorageDirectory();
                StatFs stat = new StatFs(path.getPath());
                long blockSize = stat.getBlockSize();
                sizeMb = (stat.getAvailableBlocks() * blockSize) / 1024 / 1024;
            } catch (Exception e) {
                sizeMb = -1;
            }
        }

        return sizeMb;
    }

    /**
     * The first successful call fixes cacheDirPath, and later calls only recreate the directory.
     * External cache is used only when it is mounted, writable and the external root reports at
     * least 10 MB free; with 9 MB the internal cache is used instead. Returns null when no cache
     * dir exists or a NullPointerException occurs. The returned path ends with a separator.
     */
    public static String getCacheDirPath(Context context) {
        String path = null;
        try {
            if (cacheDirPath == null) {
                File dir = null;
                String state = Environment.getExternalStorageState();
                if (Environment.MEDIA_MOUNTED.equals(state)) {
                    dir = context.getExternalCacheDir();
                }
                if (dir != null && !dir.canWrite()) {
                    dir = null; // write fail.
                }
                if (dir == null) {
                    dir = context.getCacheDir();
                    if (dir == null) {
                        return path;
                    }
                } else {
                    long sizeM = getFreeSpaceMb();
                    if (sizeM < 10) {
                        dir = context.getCacheDir();
                        if (dir == null) {
                            return path;
                        }
                    }
                }

                cacheDirPath = dir.getPath() + File.separator;
            }

            new File(cacheDirPath).mkdirs();
            path = cacheDirPath;
        } catch (NullPointerException ignore) {}

        return path;
    }

    public static String readAssetText(Context context, String name) {
        String txt = null;

        try {
            txt = readStreamText(context.getAssets().open(name));
        } catch (IOException e) {
            if (AdLog.isEnabled()) {
                AdLog.logDebug(FileUtils.class.getName(), e.toString());
            }
        }
        return txt;
    }

    public static String readFileText(File path) {
        String txt = null;

        try {
            txt = readStreamText(new FileInputStream(path));
        } catch (FileNotFoundException e) {
            if (AdLog.isEnabled()) {
                AdLog.logDebug(FileUtils.class.getName(), e.toString());
            }
        }
        return txt;
    }

    /**
     * Each line is followed by a newline character, so "a", CRLF, "b" yields "a", newline, "b",
     * newline, and an empty stream yields an empty string. The default charset is used, and the
     * stream is closed in every case.
     */
    public static String readStreamText(InputStream in) {
        String txt = null;

        try {
            BufferedReader fd = new BufferedReader(new InputStreamReader(in));
            StringBuilder sb = new StringBuilder();

            String r;
            while ((r = fd.readLine()) != null) {
                sb.append(r).append("\n");
            }

            fd.close();
            txt = sb.toString();
        } catch (IOException e) {
            if (AdLog.isEnabled()) {
                AdLog.logDebug(FileUtils.class.getName(), e.toString());
            }
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignore) {
                }
            }
        }
        return txt;
    }

    /**
     * Produces 32 lowercase hex digits, two per byte; masking after the shift keeps negative bytes
     * right, so byte 0xAB gives "ab". Text is encoded with the default charset, and any exception,
     * including one from null text, returns null.
     */
    public static String md5(String text) {
        byte[] digest = null;
        String md5String = null;

        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(text.getBytes());
            digest = md.digest();

            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(Integer.toHexString((b >> 4) & 0xf));
                sb.append(Integer.toHexString(b & 0xf));
            }
            md5String = sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return md5String;
    }

    /**
     * Creates the parent directories, then overwrites the file; a path with no parent, such as a
     * bare name, returns false. On an IOException the partial file is deleted and false is
     * returned.
     */
    public static boolean writeFile(String file, byte[] body) {
        boolean saved = true;

        FileOutputStream out = null;
        try {
            File path = (new File(file)).getParentFile();
            if (path == null) return false;
            path.mkdirs();
            out = new FileOutputStream(file, false);
            out.write(body);
            out.flush();
            out.close();
        } catch (IOException e) {
            saved = false;

            if (out != null) {
                try {
                    out.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }

            (new File(file)).delete();
        }

        return saved;
    }

    /**
     * Returns "" for an empty url or when no cache directory exists. The same url always maps to
     * the same file, which lets a finished download be found again.
     */
    public static String getCacheFilePath(Context context, String url) {
        String path = "";
        if (TextUtils.isEmpty(url)) {
            return path;
        }

        String dir = getCacheDirPath(context);
        if (!TextUtils.isEmpty(dir)) {
            path = dir + FileUtils.md5(url);
        }

        return path;
    }

    /**
     * Only the result of deleting the top item is returned; failures on children are ignored, and
     * a missing path returns false.
     */
    public static boolean deleteRecursively(File fileOrDirectory) {
        if (fileOrDirectory.exists()) {
            File[] sub = fileOrDirectory.listFiles();
            if (sub != null) {
                for (int i = 0; i < sub.length; i++) {
                    if (sub[i].isDirectory()) {
                        deleteRecursively(sub[i]);
                    } else {
                        sub[i].delete();
                    }
                }
            }
        }

        return fileOrDirectory.delete();
    }
}
