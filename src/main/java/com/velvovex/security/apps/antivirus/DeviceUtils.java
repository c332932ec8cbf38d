/*
 * Static device and file helpers used across the app: memory, storage, battery, network and screen
 * queries; root, emulator and debugger checks; process and package lookup; recursive file and
 * database deletion; file moving; and zip extraction that only writes inside the chosen folder.
 * The methods share no state apart from the cached total-memory value, which is guarded by the
 * synchronized getter. Several helpers reach the application context through
 * MainApplication.getAppContext(), so they need that context to be set before they are called.
 * Most failures are caught and logged, and the method then returns a neutral value such as 0, -1,
 * false, null or an empty list.
 */
package com.velvovex.security.apps.antivirus;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.display.DisplayManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Debug;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.os.StatFs;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.Display;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class DeviceUtils {

    /**
     * Holds the parsed MemTotal in bytes; -1 means not yet read. Because a failed parse stores 0
     * rather than -1, a failure is cached and never retried.
     */
    private static long cachedTotalMemory = -1;

    /**
     * System.gc();
     */
    public static void trySystemGC() {
        Logger2.log("libDevice", "trySystemGC System.gc();");
        System.gc();
    }

    /**
     * Total memory as reported by /proc/meminfo.
     *
     * @return in byte
     */
    public static synchronized long getTotalMemory() {
        // Parses /proc/meminfo only on the first call; later calls return the cached value. For
        // example, "MemTotal:   3903960 kB" gives "3903960 kB", which is uppercased to "3903960
        // KB" and yields 3903960 * 1024 = 3997655040 bytes.
        if (cachedTotalMemory == -1) {
            long total = 0;
            String memTotal = readProcValue(new File("/proc/meminfo"), "MemTotal");
            if (!TextUtils.isEmpty(memTotal)) {
                memTotal = memTotal.toUpperCase(Locale.US);
                try {
                    if (memTotal.endsWith("KB")) {
                        total = parseSizeWithUnit(memTotal, "KB", 1024 /*KBYTE*/);
                    } else if (memTotal.endsWith("MB")) {
                        total = parseSizeWithUnit(memTotal, "MB", 1048576 /*MBYTE*/);
                    } else if (memTotal.endsWith("GB")) {
                        total = parseSizeWithUnit(memTotal, "GB", 1073741824 /*GBYTE*/);
                    }
                } catch (NumberFormatException e) {
                }
            }
            // Stays 0 when the key is missing, the unit is not KB, MB or GB, or the number fails
            // to parse.
            cachedTotalMemory = total;

        }
        return cachedTotalMemory;
    }

    private static long parseSizeWithUnit(final String sizeText, final String unit,
                                          final int factor) {
        // split() treats the unit as a regex, which is harmless for these letter-only units. For
        // "512 MB" the part before the unit is "512 " and is trimmed to "512".
        final String numStr = sizeText.split(unit)[0].trim();
        // The long operand widens the int factor, so the product is computed in 64 bits and does
        // not overflow for realistic sizes.
        return Long.parseLong(numStr) * factor;
    }

    /**
     * Returns the text after the first colon on the first line whose key, with whitespace trimmed
     * around the colon, exactly and case-sensitively equals the given key. It returns null if the
     * file is missing, no line matches, or reading fails.
     */
    public static String readProcValue(File procPtr, String key) {
        if (!procPtr.exists()) {
            return null;
        }

        BufferedReader br = null;
        String line;
        String[] pairs;
        try {
            br = new BufferedReader(new FileReader(procPtr), 1024);
            while ((line = br.readLine()) != null) {
                // A limit of 2 keeps any later colons inside the value, so "a: b:c" gives key "a"
                // and value "b:c".
                pairs = Pattern.compile("\\s*:\\s*").split(line, 2);
                if (pairs.length > 1 && pairs[0].equals(key)) {
                    return pairs[1];
                }
            }
        } catch (Exception e) {
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                }
            }
        }

        return null;
    }

    /**
     * Memory ram
     */
    public static long getAvailableMemory(Context context) {
        // availMem is filled in by ActivityManager and reports RAM currently available to the
        // system, in bytes.
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager.class.cast(context.getSystemService(Context.ACTIVITY_SERVICE))
                .getMemoryInfo(mi);
        return mi.availMem;
    }

    /**
     * @param path The target path (maybe external storage card, or a folder on it)
     * @return The used size in bytes.
     */
    public static long getUsedSpace(String path) {
        StatFs stat = new StatFs(path);
        // The int block values are widened to long before multiplying, so large volumes do not
        // overflow. For example, 4096-byte blocks with 1000 total and 250 available give 4096000 -
        // 1024000 = 3072000 bytes used.
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();
        long availableBlocks = stat.getAvailableBlocks();
        return totalBlocks * blockSize - availableBlocks * blockSize;
    }

    public static int getResourceId(Context context, String name, String type) {
        // Looks the name up in the package that owns the app icon's resource, falling back to the
        // context's package name.
        return context.getResources().getIdentifier(name, type, getResourcePackageName(context));
    }

    public static String getResourcePackageName(Context context) {
        // An icon id of 0 means no icon is set, and the method then falls back to
        // getPackageName().
        int icon = context.getApplicationContext().getApplicationInfo().icon;
        return icon > 0 ? context.getResources().getResourcePackageName(icon) : context
                .getPackageName();
    }

    /**
     * Battery level
     */
    public static float getBatteryLevel(Context context) {
        // Registering a null receiver for the sticky battery broadcast only returns the latest
        // intent and leaves nothing registered.
        Intent batteryIntent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        //current battery level
        int level = 0;
        if (batteryIntent != null) {
            level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        }
        //maximum battery level
        int scale = 0;
        if (batteryIntent != null) {
            scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        }
        //battery level in percent
		Logger2.log("libDevice", "Battery level:" + level + " scale:" + scale);
        // Returns a fraction rather than a percent: level 45 with scale 100 gives 0.45. With a
        // null intent both values stay 0 and the division gives NaN; if both extras are missing,
        // -1 / -1 gives 1.0.
        return ((float) level / (float) scale);
    }

    /**
     * if debugger is being attached.
     */
    public static boolean isDebuggerAttached() {
        // Returns true either when a debugger is already connected or while the process is paused
        // waiting for one.
        boolean debugCondition = Debug.isDebuggerConnected() || Debug.waitingForDebugger();

        return debugCondition;
    }

    /**
     * if this application is running in a emulator.
     */
    public static boolean isEmulator() {
        String androidID = Settings.Secure.getString(MainApplication.getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null ANDROID_ID is treated the same as an emulator product name.
        return "sdk".equals(Build.PRODUCT)||"google_sdk".equals(Build.PRODUCT)||androidID==null;
    }

    /**
     * to check if device is rooted by its existing.
     *
     * @param quietly whether to skip running the su command
     */
    public static boolean isRooted(boolean quietly) {
        // The test-keys build tag counts as root only on devices that isEmulator() does not
        // classify as emulators.
        if (!isEmulator() && Build.TAGS != null && Build.TAGS.contains("test-keys")) {
            Logger2.log("libDevice", "isRooted:true from test-keys");
            return true;
        }

        // Next, the presence of any of these well-known su binaries or the superuser APK on disk
        // is enough to report root.
        String[] paths = { "/system/xbin/su", "/system/bin/su", "/su/bin/su", "/system/app/Superuser.apk" };
        for (String path : paths) {
            if (new File(path).exists()) {
                Logger2.log("libDevice", "isRooted:true from "+path);
                return true;
            }
        }

        // Then tries three forms of "which su"; any output line containing "su" counts as root,
        // and commands that fail to start simply return no lines.
        String[] cmds = { "which su", "/system/bin/which su", "/system/xbin/which su" };
        for (String cmd : cmds) {
            Logger2.log("libDevice", "cmd:" + cmd);
            List<String> result = execCommand(cmd);
            Logger2.log("libDevice", "stdOutList.size:" + result.size());
            for (String outputLine : result) {
                if (outputLine != null && outputLine.contains("su")) {
                    Logger2.log("libDevice", "isRooted:true from cmd:"+cmd+" result:"+outputLine);
                    return true;
                }
            }
        }

        // Running su itself can trigger a root prompt on rooted devices, so it only happens when
        // the caller passes false. Any output line at all is taken as root.
        if (!quietly) {
            String cmd = "su";
            List<String> result = execCommand(cmd);
            Logger2.log("libDevice", "quietly false, cmd: su");
            for (String outputLine : result) {
                if (outputLine != null) {
                    Logger2.log("libDevice", "isRooted:true from cmd:"+cmd+" result:"+outputLine);
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * Runs the command, waits for it to exit, and collects stdout lines in order. If the process
     * cannot start or reading fails, it returns an empty or partial list.
     */
    private static List<String> execCommand(String command) {
    	List<String> stdOutList = new ArrayList<String>();
        try {
            // Execute command
            Process process = Runtime.getRuntime().exec(command);
            // Closing stdin gives the child an immediate end of input, so a command that reads
            // input, such as an su shell, does not wait forever.
            process.getOutputStream().close();
            // Output is read only after the process has exited.
            process.waitFor();

            // Get the input stream.
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));

            // Read stdout
            String line;
            try {
                while (true) {
                    line = reader.readLine();
                    Logger2.log("libDevice", "------> reader.readLine():"+line);
                    // A null line marks end of stream and is not added; the following check then
                    // stops the loop.
                    if (line != null) {
                        stdOutList.add(line);
                    }
                    if (line == null) {
                        break;
                    }
                }
            } catch (Exception e) {
    			Logger2.log("libDevice", "Exception e:" + e.getMessage());
                e.printStackTrace();
            } finally {
                reader.close();
                // The process is destroyed after reading even if reading threw, so no child
                // process is left running.
                process.destroy();
            }

        } catch (Exception e) {
			Logger2.log("libDevice", "Exception e:" + e.getMessage());
        }

        return stdOutList;
    }
    
    /**
     * whether exist super user app on phone.
     *
     * @return <code>true</code> exist <code>false</code> no exist
     */
    private static boolean hasSuperUserApp() {
        try {
            PackageManager packageManager = MainApplication.getAppContext()
                    .getPackageManager();
            List<ApplicationInfo> packages = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
            for (int i = 0; i < packages.size(); i++) {
                ApplicationInfo applicationInfo = packages.get(i);
                if (applicationInfo.packageName.equalsIgnoreCase("eu.chainfire.supersu")) {
                    Logger2.log("libDevice", "packageName:eu.chainfire.supersu exist");
                    return true;
                }
                if (applicationInfo.packageName.equalsIgnoreCase("com.kingroot.kinguser")) {
                	Logger2.log("libDevice", "packageName:com.kingroot.kinguser");
                	return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Handler(by main looper if null passed in)
     *
     * @param handler
     * @return handler
     */
    public static Handler ensureHandler(Handler handler) {
        // Keeps a non-null handler as it is. Otherwise it binds a new handler to the calling
        // thread's looper, or to the main looper when the calling thread has none.
        return handler == null ? (Looper.myLooper() == null ? new Handler(Looper
                .getMainLooper()) : new Handler(Looper.myLooper())) : handler;
    }

    public static Application getCurrentApplication() {
    	// The cast requires the stored context to be a MainApplication instance.
    	Application curApplication = (MainApplication) MainApplication.getAppContext();
        if (curApplication == null) {
            // If previous application retrieving failed, try again
            try {
                // Falls back to the static ActivityThread.currentApplication() by reflection,
                // which returns null if reflection fails.
                curApplication = (Application) invokeActivityThreadMethod("currentApplication");
            } catch (Exception e) {
    			Logger2.log("libDevice", "ActivityThread.currentApplication exception:" + e.getMessage());
            }
        }
        return curApplication;
    }

    public static String getCurrentProcessName() {
        String processName = null;
        BufferedReader reader = null;
        try {
            // /proc/<pid>/cmdline holds the process name padded with NUL bytes. trim() strips them
            // because it removes every char up to U+0020.
            reader = new BufferedReader(new FileReader(new File("/proc/"
                    + android.os.Process.myPid() + "/cmdline")));
            processName = reader.readLine().trim();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                    reader = null;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // When cmdline could not be read, it matches this pid against the running app processes
        // reported by ActivityManager. It returns null if neither source gives a name.
        if (TextUtils.isEmpty(processName)) {
            // In case failed to get process name via /proc/[pid]/cmdline
            Application application = getCurrentApplication();
            if (application != null) {
                Context context = (Context) application;
                int pid = android.os.Process.myPid();
                ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningAppProcessInfo> processInfoList = manager.getRunningAppProcesses();
                if (processInfoList != null) {
                    for (ActivityManager.RunningAppProcessInfo info : processInfoList) {
                        if (info.pid == pid) {
                            processName = info.processName;
                            break;
                        }
                    }
                }
            }
        }
        return processName;
    }

    public static String getCurrentPackageName() {
        String packageName = null;
        try {
            // Uses reflection on the static ActivityThread.currentPackageName(); the result is
            // null on failure.
            packageName = (String) invokeActivityThreadMethod("currentPackageName");
        } catch (Exception e) {
			Logger2.log("libDevice", "ActivityThread.currentPackageName exception:" + e.getMessage());
        }
        return packageName;
    }

    /**
     * Appends each segment in turn. A null base makes the next segment the start, and null
     * segments are skipped, so joinPath(null, "a", null, "b") gives "a/b".
     */
    public static File joinPath(File file, String... paths) {
        File target = file;
        for (String path : paths) {
            target = (target == null) ? new File(path) : (path == null) ? target : new File(target, path);
        }

        return target;
    }

    /**
     * Returns the keys in index order, which for SparseIntArray is ascending. A null or empty
     * array gives an empty array.
     */
    public static int[] sparseArrayKeys(SparseIntArray sparseArray) {
        if (sparseArray == null || sparseArray.size() == 0) {
            return new int[0];
        }

        int size = sparseArray.size();
        int[] keyArray = new int[size];
        for (int index = 0; index < size; index++) {
            keyArray[index] = sparseArray.keyAt(index);
        }

        return keyArray;
    }

    /**
     * Maps each value to itself, so duplicates collapse: {3, 1, 3} becomes keys 1 and 3.
     */
    public static SparseIntArray intArrayToSparseArray(int[] valueArray) {
        SparseIntArray sparseArray = new SparseIntArray();
        if (valueArray == null || valueArray.length == 0) {
            return sparseArray;
        }

        for (int i : valueArray) {
            sparseArray.put(i, i);
        }

        return sparseArray;
    }

    public static String getMd5Hex(String data) {
        // The input is lowercased and a fixed suffix is appended before hashing, so inputs that
        // differ only in case hash the same.
        data = data.toLowerCase()+".MD5_SALT_PLACEHOLDER";
    	String result = "";
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(data.getBytes());
            BigInteger bigInt = new BigInteger(1, messageDigest.digest());
            // BigInteger drops leading zeros, so the hex string can be shorter than 32 characters;
            // a digest starting with byte 0x0a gives 31 characters. The method returns an empty
            // string if hashing throws.
            result = bigInt.toString(16);
        } catch (Exception ex) {

        }
        return result;
    }

    /**
     * A plain file returns its length. A directory is walked breadth-first with a queue, and every
     * entry's length() is summed, including the length values reported for subdirectories.
     */
    public static long getFileSize(File file) {
    	long totalSize = 0;
        File tempFile = null;

        if (file != null && file.exists()) {
        	if (!file.isDirectory()) {
            	totalSize = file.length();
            } else {
            	
                List<File> list = new LinkedList<File>();
                list.add(file);

                while (!list.isEmpty()) {
                	tempFile = list.remove(0);
                    // Entries deleted while the walk is running are skipped rather than failing.
                    if (!tempFile.exists()) {
                        continue;
                    }

                    File[] fileList = tempFile.listFiles();
                    if (fileList != null && fileList.length != 0) {
                        for (File f : fileList) {
                        	totalSize += f.length();
                            if (f.isDirectory()) {
                                list.add(f);
                            }
                        }
                    }
                }
            }
        }

        return totalSize;
    }
    

    public static void deletePath(String path) {
        deleteFileOrDirectory(new File(path));
    }

    /**
     * Does nothing for a missing path. Files and directory trees are removed both from disk and
     * from the external MediaStore index.
     */
    public static void deleteFileOrDirectory(File folderFile) {
    	if (folderFile.exists()) {
            if (folderFile.isFile()) {
                deleteMediaFile(folderFile);
            } else {
                deleteDirectory(folderFile);
            }
        }
    }

    private static void deleteMediaFile(File mediaFile) {
        mediaFile.delete();
        // Removes the MediaStore row whose DATA column equals this path, so media listings stop
        // showing the deleted file. The row is removed even if the disk delete failed.
        String where = MediaStore.Files.FileColumns.DATA + "=?";
        String[] selectionArgs = new String[] {
                mediaFile.getPath()
        };
        MainApplication.getAppContext().getContentResolver()
                .delete(MediaStore.Files.getContentUri("external"), where, selectionArgs);
    }

    private static void deleteDirectory(File folderFile) {
        // listFiles() returns null for unreadable folders; treating that as empty still lets the
        // folder's own delete be tried.
        File[] files = folderFile.listFiles();
        if (files == null) {
            files = new File[0];
        }
        // Deletes children depth-first before the folder itself, because File.delete() fails on a
        // non-empty directory.
        for (File f : files) {
            if (f.isFile()) {
                deleteMediaFile(f);
            } else {
                deleteDirectory(f);
            }
        }

        folderFile.delete();
        String where = MediaStore.Files.FileColumns.DATA + "=?";
        String[] selectionArgs = new String[] {
                folderFile.getPath()
        };
        MainApplication.getAppContext().getContentResolver()
                .delete(MediaStore.Files.getContentUri("external"), where, selectionArgs);
    }

    /**
     * Returns the database's user version stored in its header. It returns 0 for a null, missing
     * or non-regular file, or when the open fails.
     */
    public static int getSQLiteVersion(File sqlFile) {
        int version = 0;
        if (sqlFile == null) {
            return version;
        }

        if (!sqlFile.exists() || !sqlFile.isFile()) {
            return version;
        }

        SQLiteDatabase db = null;
        try {
            // Opening read-only avoids creating or changing the file.
            db = SQLiteDatabase.openDatabase(sqlFile.getPath(), null, SQLiteDatabase.OPEN_READONLY);
            version = db.getVersion();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (null != db) {
                db.close();
            }
        }

        return version;
    }

    /**
     * Returns true if at least one of the deletions succeeded.
     */
    public static boolean deleteSQLiteDatabase(File dbFile) {
        boolean deleteResult = false;
        
        // The non-short-circuit |= makes every delete run even after one has already succeeded.
        deleteResult |= dbFile.delete();
        // Also removes SQLite's rollback journal, shared-memory file and write-ahead log that sit
        // next to the database.
        final File dbJournal = new File(dbFile.getPath() + "-journal");
        deleteResult |= dbJournal.delete();
        final File dbShm = new File(dbFile.getPath() + "-shm");
        deleteResult |= dbShm.delete();
        final File dbWal = new File(dbFile.getPath() + "-wal");
        deleteResult |= dbWal.delete();

        File dbParentFolderFile = dbFile.getParentFile();
        if (dbParentFolderFile != null) {
            // Master journal files are named after the database with a "-mj" suffix followed by
            // varying characters, so they are matched by prefix in the parent folder.
            final String prefix = dbFile.getName() + "-mj";
            File[] mjFiles = dbParentFolderFile.listFiles(new FileFilter() {

                @Override
                public boolean accept(File pathname) {
                    String name = pathname.getName();
                    return name.startsWith(prefix);
                }
            });

            if (mjFiles != null) {
                for (File mjFile : mjFiles) {
                    deleteResult |= mjFile.delete();
                }
            }
        }

        return deleteResult;
    }

    public static void saveDrawableAsPng(String iconFilePath, Drawable drawable) {
        // An existing file is never overwritten, which makes repeat calls do nothing.
        if (drawable == null || new File(iconFilePath).exists()) {
            return;
        }

        try {
            // Only BitmapDrawable is supported; any other drawable throws ClassCastException,
            // which the outer catch logs.
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            File file = new File(iconFilePath);
            FileOutputStream out = new FileOutputStream(file);
            boolean saved = false;
            try {
                // PNG is lossless, so Bitmap.compress ignores the quality value 80 for this
                // format.
                bitmap.compress(Bitmap.CompressFormat.PNG, 80, out);
                out.flush();
                saved = true;
            } finally {
                out.close();
                // If compressing or flushing threw, the partial file is removed so the exists()
                // check does not later skip a broken icon.
                if (!saved) {
                    file.delete();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
			Logger2.log("libDevice", "err:" + ex.getMessage());
        }
    }

    /**
     * Moves by copying bytes and then deleting the source, which also works across file systems
     * where a rename would fail. An existing target is deleted first.
     */
    public static void moveFile(File originFile, File targetFile) {
        FileInputStream inputStream = null;
        FileOutputStream outputStream = null;
        FileChannel inChannel = null;
        FileChannel outChannel = null;

        if (targetFile.exists()) {
            targetFile.delete();
        }

        try {
            inputStream = new FileInputStream(originFile);
            outputStream = new FileOutputStream(targetFile);
            inChannel = inputStream.getChannel();
            outChannel = outputStream.getChannel();
            long size = inChannel.size();
            long position = 0;
            long count;
            // transferTo can move fewer bytes than asked, so the loop keeps advancing the
            // position. It stops early if a call transfers 0 bytes, which leaves the position
            // below the size.
            while (position < size
                    && (count = inChannel.transferTo(position, size - position, outChannel)) > 0) {
                position += count;
            }
            // The source is deleted only after every byte is copied without an IOException. On
            // failure the source is kept.
            if (position >= size) {
                originFile.delete();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (inChannel != null) {
                try {
                    inChannel.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (outChannel != null) {
                try {
                    outChannel.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Extracts into targetDir and returns the entry names written. A missing zip gives an empty
     * list.
     */
    public static List<String> unzip(String zipFile,String targetDir) {
        List<String>  fileList = null;
        try {
            fileList = extractZipStream(new FileInputStream(zipFile),targetDir);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            fileList = new ArrayList<String>();
        }
        return fileList;
    }

    private static List<String> extractZipStream(InputStream fInputStream,String targetDir) {
        String szName = "";
        List<String>  fileList= new ArrayList<String>();
        File baseDir = new File(targetDir);
        // Creates the target folder first so its canonical path exists for the containment check.
        baseDir.mkdirs();
        ZipInputStream inZip = new ZipInputStream(fInputStream);
        ZipEntry zipEntry;
        try {
            while ((zipEntry = inZip.getNextEntry()) != null) {
                szName = zipEntry.getName();
                // Skips entries whose canonical path would fall outside the target folder, such as
                // "../x". Skipped names are not added to the returned list.
                if (!isInsideDir(baseDir, new File(targetDir + File.separator + szName))) {
                    continue;
                }
                fileList.add(szName);
                if (zipEntry.isDirectory()) {
                    //获取部件的文件夹名
                    szName = szName.substring(0, szName.length() - 1);
                    File folder = new File(targetDir + File.separator + szName);
                    folder.mkdirs();
                } else {
                    File file = new File(targetDir + File.separator + szName);
                    file.createNewFile();
                    // 获取文件的输出流
                    FileOutputStream out = new FileOutputStream(file);
                    try {
                        int len;
                        byte[] buffer = new byte[1024];
                        // 读取（字节）字节到缓冲区
                        while ((len = inZip.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                            out.flush();
                        }
                    } finally {
                        out.close();
                    }
                }
            }
        } catch (IOException e) {
            // An IOException ends extraction. The list then holds the names handled so far,
            // including the entry that failed.
            e.printStackTrace();
        }
        try {
            inZip.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return fileList;
    }

    /**
     * Compares canonical paths so ".." segments and symlinks are resolved. A target of
     * "/data/x/../y" becomes "/data/y" and is outside base "/data/x".
     */
    private static boolean isInsideDir(File baseDir, File target) throws IOException {
        String basePath = baseDir.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        // Adding the separator stops a sibling such as "/data/xy" from matching the base "/data/x"
        // by plain prefix.
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return targetPath.equals(basePath) || targetPath.startsWith(prefix);
    }

    public static int compareLong(long x, long y) {
        // Gives -1, 0 or 1, the same ordering as Long.compare.
        return (x < y) ? -1 : ((x == y) ? 0 : 1);
    }

    private static Object invokeActivityThreadMethod(String methodName) {
        Object result = null;
        try {
            Class c = Class.forName("android.app.ActivityThread");
            // Calls a public static no-argument method on ActivityThread by reflection; any
            // failure is printed and gives null.
            result = c.getMethod(methodName).invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static boolean isMusicActive() {
        boolean isMusicActive = false;

        try {
            AudioManager audioManager = (AudioManager) MainApplication.getAppContext()
                    .getSystemService(Context.AUDIO_SERVICE);
            // Returns false when the audio service is unavailable or the call throws.
            isMusicActive = audioManager.isMusicActive();
        } catch (Exception ex) {

        }

        return isMusicActive;
    }

    public static int getActiveNetworkType() {
        NetworkInfo networkInfo = null;
        try {
            networkInfo = ((ConnectivityManager) MainApplication.getAppContext().getSystemService(
                    Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        } catch (Exception e) {

        }

        // Returns -1 when there is no active network or it is not connected, so callers compare
        // the result against the ConnectivityManager TYPE_ constants.
        return networkInfo == null ? -1 : (networkInfo.isConnected() ? networkInfo.getType() : -1);
    }

    public static boolean isWifiConnected() {
        return getActiveNetworkType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isMobileNetwork() {
        int curType = getActiveNetworkType();
		Logger2.log("libDevice", "curType:"+curType);
        // Any of the five mobile network subtypes counts as mobile.
        return (curType == ConnectivityManager.TYPE_MOBILE
                || curType == ConnectivityManager.TYPE_MOBILE_DUN
                || curType == ConnectivityManager.TYPE_MOBILE_HIPRI
                || curType == ConnectivityManager.TYPE_MOBILE_MMS || curType == ConnectivityManager.TYPE_MOBILE_SUPL);
    }

    public static boolean isOnMobileData() {
        // Requires both a non-Wi-Fi and a mobile connection. Since both checks read the same
        // active network, the result is true exactly when that network is one of the mobile types.
        return !isWifiConnected() && isMobileNetwork();
    }

    public static void startServiceSafely(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }
        
        // Throwable is caught so that errors from startService, such as background start limits,
        // only get logged.
        try {
            context.startService(intent);
        } catch (Throwable error) {
			Logger2.log("libDevice", "error-->"+error);
        }
    }

    public static void stopServiceSafely(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }

        try {
        	context.stopService(intent);
        } catch (Throwable error) {
			Logger2.log("libDevice", "error-->"+error);
        }
    }

    /**
     * Opens the default music player.
     */
    private static void openMusicPlayer() {
        Intent intent;
        // API 15 added the selector form for picking the default music app; older releases use the
        // legacy action string.
        if (Build.VERSION.SDK_INT >= 15) {
            intent = Intent.makeMainSelectorActivity(Intent.ACTION_MAIN,
                    Intent.CATEGORY_APP_MUSIC);
        } else {
            intent = new Intent("android.intent.action.MUSIC_PLAYER");
        }
        // NEW_TASK is required to start an activity from an application context rather than from
        // an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MainApplication.getAppContext().startActivity(intent);
    }
    
    public static boolean isScreenOn() {
        boolean hasScreenOnResult = false;
        Display[] displayList = null;
            
        try {
            // From API 20 each display reports its own state, and the screen counts as on if any
            // display is in STATE_ON. Older releases ask PowerManager instead.
            if (Build.VERSION.SDK_INT >= 20) {
                DisplayManager dmManager = (DisplayManager) MainApplication.getAppContext()
                        .getSystemService(Context.DISPLAY_SERVICE);
                displayList = dmManager.getDisplays();
                int len = displayList != null ? displayList.length : 0;
                // With no displays the method returns false without checking PowerManager.
                if (len <= 0) {
                    return hasScreenOnResult;
                }
                    
                for (int index = 0; index < len; index++) {
                    Display display = displayList[index];
                    if (display.getState() == Display.STATE_ON) {
                        hasScreenOnResult = true;
                        break;
                    }
                }
            } else {
                PowerManager powerManager = (PowerManager) MainApplication.getAppContext()
                        .getSystemService(Context.POWER_SERVICE);
                hasScreenOnResult = powerManager.isScreenOn();
            }
        } catch (Exception ex) {
            // Ignore exceptions.
        }

        return hasScreenOnResult;
    }

}
