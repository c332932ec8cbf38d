/*
 * Static file and storage helpers: reading and writing files, assets and streams, saving and
 * thumbnailing bitmaps, measuring directories and free space, copying, unzipping and recursive
 * deletion. The cache directory is chosen once by getCacheDirPath and held in cacheDirPath until
 * resetCacheDir recomputes it. getCacheFilePath and getVideoFilePath build names inside that
 * directory from the md5 of a remote path. Video files get a "video." prefix so the two age-based
 * pruning methods can tell them apart. filesDirPath holds the files directory in the same way, but
 * only while that directory still exists.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class CacheKeyUtil {

    public static final String NO_SPACE_LEFT_ERROR = "IM_NO_SPACE_LEFT_ON_DEVICE";

    /**
     * Write a byte array to file.
     *
     * @param filePath the path of the file to write
     * @param content  the bytes to write
     * @return whether or not the bytes were successfully written
     */
    public static boolean writeBytesToFile(String filePath, byte[] content) {
        // Stays false unless every step up to the close succeeds, including when the path has no
        // parent directory and nothing is written.
        boolean saved = false;
        FileOutputStream fos = null;

        try {
            File file = new File(filePath);
            File dir = file.getParentFile();

            if (dir != null) {
                // Creates any missing parent directories first, since FileOutputStream fails when
                // the directory does not exist.
                dir.mkdirs();

                // The false flag truncates and replaces an existing file rather than appending to
                // it.
                fos = new FileOutputStream(filePath, false);
                fos.write(content);
                fos.flush();
                fos.close();
                saved = true;
            }
        } catch (IOException e) {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            // A failed write removes the partial file so no truncated content is left behind.
            new File(filePath).delete();
        }
        return saved;
    }

    /**
     * Read a file into a string.
     *
     * @param file the file to read
     * @return contents of the file
     */
    public static String readFileToString(File file) {
        // A missing file gives null instead of an exception; the error is logged only when BaseLog
        // is enabled.
        String result = null;
        try {
            result = readStreamToString(new FileInputStream(file));
        } catch (FileNotFoundException e) {
            if (BaseLog.isEnabled()) BaseLog.log(CacheKeyUtil.class.getName(), e.toString());
        }
        return result;
    }

    /**
     * Read an asset into a string.
     *
     * @param context   the current context
     * @param assetName the name of the asset, relative to the app assets directory
     * @return contents of the asset
     */
    public static String readAssetToString(Context context, String assetName) {
        String result = null;
        try {
            result = readStreamToString(context.getAssets().open(assetName));
        } catch (IOException e) {
            if (BaseLog.isEnabled()) BaseLog.log(CacheKeyUtil.class.getName(), e.toString());
        }
        return result;
    }

    public static String readStreamToString(InputStream inputStream) {
        String result = null;
        try {
            // InputStreamReader is built without a charset, so the platform default decodes the
            // bytes.
            BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder sb = new StringBuilder();

            String line;
            while ((line = br.readLine()) != null) {
                // Every line, including the last, is followed by a '\n', so "a\r\nb" comes back as
                // "a\nb\n" and an empty stream as "". On an IOException the result is null.
                sb.append(line).append((char) 10);
            }

            br.close();
            result = sb.toString();
        } catch (IOException e) {
            if (BaseLog.isEnabled()) BaseLog.log(CacheKeyUtil.class.getName(), e.toString());
        } finally {
            // The caller's stream is closed here in every case, so it must not be reused after
            // this call.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {}
            }
        }
        return result;
    }

    /**
     * Returns what Bitmap.compress reports. Any exception, such as a path that cannot be opened,
     * gives false, and the stream is closed either way.
     */
    public static boolean saveBitmap(Bitmap bitmap, Bitmap.CompressFormat format, int qualitInPercent, String file) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            boolean res = bitmap.compress(format, qualitInPercent, out);
            return res;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
        return false;
    }

    /**
     * Crops an image to a centered square, scales it and saves it as JPEG.
     *
     * @return whether or not the thumbnail was successfully saved
     */
    public static boolean saveSquareThumbnail(String originalPath, String destinationPath, int dimension) {
        boolean res = false;
        // A file that cannot be decoded leaves res false.
        Bitmap original = BitmapFactory.decodeFile(originalPath);
        if (original != null) {
            int width = original.getWidth();
            int height = original.getHeight();
            if (width > 0 && height > 0) {
                Rect cropRect;
                // The longer side is trimmed equally on both ends. Example: 800 x 600 gives a
                // margin of 100 and a crop of (100, 0, 700, 600), a 600-pixel square.
                if (width >= height) {
                    int margin = (width - height) / 2;
                    cropRect = new Rect(margin, 0, width - margin, height);
                } else {
                    int margin = (height - width) / 2;
                    cropRect = new Rect(0, margin, width, height - margin);
                }

                Paint paint = new Paint();
                int side = Math.min(width, height);
                Bitmap unscaledCropped = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(unscaledCropped);
                // The crop is drawn at the origin of a bitmap whose side is the shorter edge, then
                // scaled to dimension x dimension with filtering.
                canvas.drawBitmap(original, cropRect, new Rect(0, 0, cropRect.width(), cropRect.height()), paint);
                Bitmap scaled = Bitmap.createScaledBitmap(unscaledCropped, dimension, dimension, true);

                // Saved as JPEG at quality 70.
                res = saveBitmap(scaled, Bitmap.CompressFormat.JPEG, 70, destinationPath);
            } else {
                res = false;
            }

        }
        return res;
    }

    /**
     * Gets the size of the directory.
     * @param dir the absolute path to a directory.
     * @return Returns size of the directory in MBs
     */
    public static float getSizeInMb(String dir) {
        // An empty or null path gives 0 without touching the file system.
        if (TextUtils.isEmpty(dir)) {
            return 0f;
        }

        File fileDir = new File(dir);
        float directorySize = getDirectorySize(fileDir);
        // Bytes to megabytes: 5242880 bytes gives 5.0.
        return directorySize / 1024f / 1024f;
    }

    /**
     * Gets the size of the directory.
     * @param dir the absolute path to a directory.
     * @return Returns size of the directory.
     */
    public static float getDirectorySize(File dir) {
        // Sums the length in bytes of every plain file under dir, recursing into subdirectories;
        // directories add nothing themselves.
        float size = 0;
        File[] files = dir.listFiles();
        for (File f : files) {
            if (f.isDirectory()) {
                size += getDirectorySize(f);
            } else {
                size += f.length();
            }
        }
        return size;
    }

    public static void deleteVideoCacheOlderThan(final Context context, final long ageMs) {
        FileFilter filter = new FileFilter() {
            @Override
            public boolean accept(File file) {
                // The cutoff is taken when each file is checked. Example: an ageMs of 86400000
                // matches files last modified more than one day earlier.
                long endAgeMs = System.currentTimeMillis() - ageMs;
                // Only plain files whose names start with "video.", the prefix getVideoFilePath
                // uses, match here.
                return !file.isDirectory() && file.lastModified() < endAgeMs && file.getName().startsWith("video.");
            }
        };
        deleteFilesMatching(context, filter);
    }

    public static void deleteNonVideoCacheOlderThan(final Context context, final long ageMs) {
        FileFilter filter = new FileFilter() {
            @Override
            public boolean accept(File file) {
                long endAgeMs = System.currentTimeMillis() - ageMs;
                // The complement of the video filter: any plain file that is old enough and lacks
                // the "video." prefix.
                return !file.isDirectory() && file.lastModified() < endAgeMs && !file.getName().startsWith("video.");
            }
        };
        deleteFilesMatching(context, filter);
    }

    /**
     * Deletes matching files directly inside both the external and the internal cache directory;
     * subdirectories are not searched. Each directory has its own try, so a failure in the
     * external one still lets the internal one be pruned.
     */
    private static void deleteFilesMatching(final Context context, final FileFilter filter) {
        String pathExternal = getExternalCacheDirPath(context);
        if (!TextUtils.isEmpty(pathExternal)) {
            try {
                File[] files = new File(pathExternal).listFiles(filter);
                for (File file : files) {
                    file.delete();
                }
            } catch (Exception e) {}
        }

        String pathInternal = getInternalCacheDirPath(context);
        if (!TextUtils.isEmpty(pathInternal)) {
            try {
                File[] files = new File(pathInternal).listFiles(filter);
                for (File file : files) {
                    file.delete();
                }
            } catch (Exception e) {}
        }
    }

    public static String getVideoFilePath(final Context context, String remoteFilePath) {
        if (TextUtils.isEmpty(remoteFilePath)) {
            // Returns an empty string, not null, when there is no remote path or no cache
            // directory.
            return "";
        }

        String path = getCacheDirPath(context);
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        // The "video." prefix is what deleteVideoCacheOlderThan and deleteNonVideoCacheOlderThan
        // test for.
        path += (File.separator + "video." + md5(remoteFilePath));
        final File file = new File(path);
        // Setting the modification time to now marks the file as recently used, so age-based
        // pruning keeps a file that was just requested.
        file.setLastModified(System.currentTimeMillis());
        return file.toString();
    }

    public static String getCacheFilePath(final Context context, String remoteFilePath) {
        if (TextUtils.isEmpty(remoteFilePath)) {
            return "";
        }

        String path = getCacheDirPath(context);
        if (TextUtils.isEmpty(path)) {
            return "";
        }

        // getCacheDirPath ends with a separator, so this gives the cache directory followed by the
        // 32-character md5 of the remote path. The same remote path always maps to the same file.
        return path + md5(remoteFilePath);
    }

    private static String cacheDirPath;

    /**
     * Clears the cached choice and picks the directory again at once, for example after external
     * storage has been mounted or removed.
     */
    public static void resetCacheDir(Context context) {
        cacheDirPath = null;
        getCacheDirPath(context);
    }

    public static String getCacheDirPath(Context context) {
        String result = null;
        try {
            // The choice is made only once, then reused; later calls only make sure the directory
            // exists.
            if (cacheDirPath == null) {
                File cacheDir = null;
                if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                    cacheDir = context.getExternalCacheDir();
                }
                // An external cache directory that cannot be written to is treated as absent.
                if (cacheDir != null && !cacheDir.canWrite()) {
                    cacheDir = null;
                }

                if (cacheDir == null) {
                    cacheDir = context.getCacheDir();
                    if (cacheDir == null) {
                        return result;
                    }
                } else if (getExternalAvailableMb() < 10l) {
                    cacheDir = context.getCacheDir();
                    if (cacheDir == null) {
                        return result;
                    }
                }
                // The stored path always ends with a separator, which getCacheFilePath relies on
                // when it appends a file name.
                cacheDirPath = cacheDir.getPath() + File.separator;
            }
            new File(cacheDirPath).mkdirs();
            result = cacheDirPath;
        } catch (NullPointerException npe) { }
        return result;
    }

    public static long getExternalAvailableMb() {
        long result = -1;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            try {
                File path = Environment.getExternalStorageDirectory();
                StatFs stat = new StatFs(path.getPath());
                long blockSize = stat.getBlockSize();
                long availableBlocks = stat.getAvailableBlocks();
                // Example: 1000000 free blocks of 4096 bytes is 4096000000 bytes, or 3906 MB after
                // the two integer divisions. The result is -1 when storage is not mounted or
                // StatFs fails.
                result = availableBlocks * blockSize / 1024 / 1024;
            } catch (Exception e) {}
        }
        return result;
    }

    /**
     * Unlike getCacheDirPath, this checks neither writability nor free space and caches nothing.
     * It gives null when external storage is unmounted or has no cache directory.
     */
    public static String getExternalCacheDirPath(Context context) {
        String result = null;
        File cacheDir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            cacheDir = context.getExternalCacheDir();
        }
        if (cacheDir != null) {
            return cacheDir.getPath() + File.separator;
        }
        return result;
    }

    public static String getInternalCacheDirPath(Context context) {
        String result = null;
        File cacheDir = context.getCacheDir();
        if (cacheDir != null) {
            result = cacheDir.getPath() + File.separator;
        }
        return result;
    }

    private static String filesDirPath = null;

    /**
     * Get files directory path with File.separator.
     * @param context the context to use
     * @return path to file storage
     */
    public static String getFilesDirPath(Context context) {
        // The stored path is reused only while the directory still exists; otherwise it is chosen
        // again.
        if (filesDirPath != null && new File(filesDirPath).exists()) {
            return filesDirPath;
        }
        File filesDir = null;
        // External storage is preferred when mounted, and internal files storage is used
        // otherwise.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
            filesDir = context.getExternalFilesDir(null);

        if (filesDir == null) {
            filesDir = context.getFilesDir();
            if (filesDir == null)
                return null;
        }

        // mkdir creates only the last path segment, so this relies on the parent already existing.
        if (!filesDir.exists())
            filesDir.mkdir();

        filesDirPath = filesDir.getPath() + File.separator;

        return filesDirPath;
    }

    /**
     * Deletes a file, or a directory together with everything in it.
     * @param path the path to delete
     */
    public static void deletePathRecursively(String path) {
        File target = new File(path);
        if (target == null || !target.exists()) {
            return;
        }

        if (target.isDirectory()) {
            // Children are removed first because File.delete does not remove a directory that
            // still has contents.
            File[] subFiles = target.listFiles();
            for (int i = 0; i < subFiles.length; i++) {
                if (subFiles[i].isFile()) {
                    subFiles[i].delete();
                } else {
                    deletePathRecursively(subFiles[i].getAbsolutePath());
                }
            }
            // The directory itself is removed as well, not only its contents.
            target.delete();
        } else {
            target.delete();
        }
    }

    /**
     * Recursively deletes a file or directory and its children
     *
     * @param file
     *            the file or directory to delete
     * @return whether or not the delete was successful
     */
    public static boolean deleteFileRecursively(File file) {
        // For a plain file listFiles returns null, so the loop is skipped and the file is deleted
        // directly.
        if (file.exists()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    if (files[i].isDirectory()) {
                        deleteFileRecursively(files[i]);
                    } else {
                        files[i].delete();
                    }
                }
            }
        }
        // Only the result of this last delete is returned; failures on children are ignored. A
        // path that does not exist returns false.
        return file.delete();
    }

    /**
     * Clears all files in app cache directorys.
     * @param context android context
     */
    public static void clearAppCaches(Context context) {
        // Each directory is cleared in its own try so that a failure on one, such as a missing
        // external cache directory, does not stop the other. The cache directories themselves are
        // deleted along with their contents.
        try {
            deletePathRecursively(context.getCacheDir().getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            deletePathRecursively(context.getExternalCacheDir().getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void copyFile(String srcPath, String dstPath) {
        copyFile(new File(srcPath), new File(dstPath));
    }

    /**
     * Copies through a 5 KB buffer. Errors are printed and not thrown, so the caller cannot tell a
     * failed or partial copy from a complete one.
     */
    public static void copyFile(File src, File dst) {
        FileInputStream fin = null;
        FileOutputStream fout = null;
        try {
            fin = new FileInputStream(src);
            BufferedInputStream bin = new BufferedInputStream(fin);
            fout = new FileOutputStream(dst);
            BufferedOutputStream bout = new BufferedOutputStream(fout);
            final int initBlockSize = 5 * 1024;
            byte[] buf = new byte[initBlockSize];
            int read = 0;
            while ((read = bin.read(buf)) != -1) {
                bout.write(buf, 0, read);
            }
            bout.flush();
            bin.close();
            bout.close();
            fout.close();
            fin.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // Closing again here is harmless after the normal close above and releases the streams
            // when an exception cut the copy short.
            closeQuietly(fin);
            closeQuietly(fout);
        }
    }

    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
            }
        }
    }

    public static void copyFileToInternal(String original, String destDir, int mode,
            Context context) {
        FileInputStream fin = null;
        FileOutputStream fout = null;
        try {
            File src = new File(original);

            fin = new FileInputStream(src);
            BufferedInputStream bin = new BufferedInputStream(fin);
            // destDir is used as a file name inside the app's private files directory, and mode is
            // passed to openFileOutput unchanged.
            fout = context.openFileOutput(destDir, mode);
            BufferedOutputStream bout = new BufferedOutputStream(fout);
            final int initBlockSize = 5 * 1024;
            byte[] buf = new byte[initBlockSize];
            int read = 0;
            while ((read = bin.read(buf)) != -1) {
                bout.write(buf, 0, read);
            }
            bout.flush();
            bin.close();
            bout.close();
            fout.close();
            fin.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            closeQuietly(fin);
            closeQuietly(fout);
        }
    }

    public static boolean copyAssetToFile(Context context, String asset, String dir) {

        AssetManager assets = context.getAssets();
        InputStream is = null;
        OutputStream os = null;
        try {
            is = assets.open(asset);
            if (is == null) {
                return false;
            }

            // The asset name is appended to dir as given, so an asset in a subfolder needs that
            // subfolder to already exist under dir.
            File destFile = new File(dir + File.separator + asset);
            os = new FileOutputStream(destFile);
            byte[] buffer = new byte[1024];
            int read;
            while ((read = is.read(buffer)) != -1) {
                os.write(buffer, 0, read);
            }

            os.close();
            is.close();
            // True only after the whole asset has been copied; any exception gives false.
            return true;
        } catch (Exception e) {
        } finally {
            closeQuietly(is);
            closeQuietly(os);
        }
        return false;
    }

    /**
     * The stream opened here is closed by unzipStream when it closes the ZipInputStream around it.
     */
    public static void unzipFile(String file, String destDir) throws Exception {
        InputStream is = new FileInputStream(file);
        unzipStream(is, destDir);
    }

    public static void unzipAsset(Context context, String asset, String destDir) throws Exception {
        InputStream is = context.getAssets().open(asset);
        unzipStream(is, destDir);
    }

    public static void unzipStream(InputStream is, String destDir) throws Exception {
        new File(destDir).mkdirs();
        // Ends with a separator so the prefix test below cannot accept a sibling directory whose
        // name merely begins with destDir's name.
        String destCanonical = new File(destDir).getCanonicalPath() + File.separator;
        ZipInputStream zis = new ZipInputStream(is);

        try {
            ZipEntry ze = null;
            while ((ze = zis.getNextEntry()) != null) {
                String zipEntryName = ze.getName();

                // skip entries that would end up outside destDir
                if (!new File(destDir, zipEntryName).getCanonicalPath().startsWith(destCanonical)) {
                    // Example: with destDir "/data/x", an entry "../y" resolves to "/data/y",
                    // which does not start with "/data/x/", so it is skipped.
                    continue;
                }

                if (ze.isDirectory()) {
                    // Directory entry names end with '/', and the last character is dropped before
                    // the directories are made.
                    zipEntryName = zipEntryName.substring(0, zipEntryName.length() - 1);
                    new File(destDir + File.separator + zipEntryName).mkdirs();
                } else {
                    // Read from the zip, write to file
                    File file = new File(destDir + File.separator + zipEntryName);
                    // The parent directory is created here, since the archive may have no
                    // separate directory entry for it.
                    file.getParentFile().mkdirs();
                    // Creates the file if needed; the FileOutputStream below then truncates any
                    // earlier content.
                    file.createNewFile();
                    FileOutputStream fout = new FileOutputStream(file);

                    try {
                        byte[] buf = new byte[1024];
                        int len = 0;
                        // Reading the ZipInputStream stops at the end of the current entry, so
                        // each file receives only its own bytes.
                        while ((len = zis.read(buf)) != -1) {
                            fout.write(buf, 0, len);
                            fout.flush();
                        }
                    } finally {
                        fout.close();
                    }
                }
            }
        } finally {
            // Closing the zip stream also closes the caller's stream, even when an exception
            // propagates.
            zis.close();
        }
    }

    public static boolean saveRawResourceAsJpeg(Context context, int resId, String newFile) {
        InputStream in = context.getResources().openRawResource(resId);
        if (in == null)
            return false;

        // If decoding fails, bitmap is null and the compress call throws, which the catch turns
        // into a false result.
        Bitmap bitmap = BitmapFactory.decodeStream(in);
        FileOutputStream imageStream = null;
        boolean result = false;
        try {
            imageStream = new FileOutputStream(newFile);
            result = bitmap.compress(Bitmap.CompressFormat.JPEG, 70, imageStream);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (imageStream != null) {
            try {
                imageStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    public static long getExternalAvailableBytes() {
        long result = -1;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            // Multiplied in long, so large volumes do not overflow int. The result is -1 when
            // external storage is not mounted.
            result = availableBlocks * blockSize;
        }
        return result;
    }

    public static long getExternalTotalBytes() {
        long result = -1;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            // Despite the variable name, this is the total block count, so the result is the full
            // capacity of the volume.
            long availableBlocks = stat.getBlockCount();
            result = availableBlocks * blockSize;
        }
        return result;
    }

    public static long getSystemAvailableBytes() {
        // Measures the system root partition, which is always mounted, so there is no -1 case
        // here.
        StatFs stat = new StatFs(Environment.getRootDirectory().getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        return availableBlocks * blockSize;
    }

    public static long getSystemTotalBytes() {
        StatFs stat = new StatFs(Environment.getRootDirectory().getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getBlockCount();
        return availableBlocks * blockSize;
    }

    /**
     * Renames a file.
     *
     * @param src
     *            the source path
     * @param dest
     *            the destination path
     * @return Whether or not renaming the file succeeded
     */
    public static boolean renameFile(String src, String dest) {
        File srcFile = new File(src);
        if (!srcFile.exists()) {
            return false;
        }

        File destFile = new File(dest);

        // File.renameTo returns false on failure instead of throwing; a missing source returns
        // false before the attempt.
        return srcFile.renameTo(destFile);
    }

    /**
     * Returns the md5 of the specified text as a hex string, or null on failure.
     */
    public static String md5(String text) {
        String result = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so the same text could hash differently
            // on platforms with different defaults. A null text throws inside the try and gives
            // null.
            md.update(text.getBytes());
            byte[] messageDigest = md.digest();
            StringBuilder hexString = new StringBuilder();
            for (byte aMessageDigest : messageDigest) {
                // Each byte yields two hex digits, high nibble then low, so the result is always
                // 32 characters. Masking with 0x0F removes the sign extension: byte 0xA5 gives "a"
                // and then "5".
                hexString.append(Integer.toHexString((aMessageDigest >> 4) & 0x0F));
                hexString.append(Integer.toHexString(aMessageDigest & 0x0F));
            }
            result = hexString.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

}
