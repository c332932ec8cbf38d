/*
 * Gathers device hardware facts: storage totals and free space, screen size, per-camera picture
 * resolution and total RAM. The storage figures add the external storage directory to the first
 * removable volume, which getVolumePath finds by reflection, and getStorageUsedFraction divides
 * the two sums. Camera sizes are joined into a semicolon string that parseDescendingLongs turns
 * into a list sorted largest first. Memory comes from the first line of /proc/meminfo. Errors are
 * caught and turned into 0, null or an "UNKNOWN" entry instead of being thrown.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.hardware.Camera;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeviceInfoUtils {
    // get total storage bytes
    public static long getTotalStorageSize() {
        try {
            File iFile = null;
            // Only a mounted state yields a directory; otherwise iFile stays null and 0 is
            // returned without looking at the removable volume.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                iFile = Environment.getExternalStorageDirectory();
            }

            if (iFile != null) {
                // If the removable volume can't be measured, getTotalInternalBytes returns 0, so
                // the total is then just the external directory's size.
                return iFile.getTotalSpace() + getTotalInternalBytes();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }

    // get unused storage bytes
    public static long getAvailableStorageSize() {
        try {
            File iFile = null;
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                iFile = Environment.getExternalStorageDirectory();
            }

            if (iFile != null) {
                // getUsableSpace counts only the space this app may write, paired with the
                // removable volume's available bytes.
                return iFile.getUsableSpace() + getAvailableInternalBytes();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }

    // get total capacity of the removable storage volume
    public static long getTotalInternalBytes() {
        try {
            // Passes removable=true, so this measures the first removable volume, not the built-in
            // storage.
            StatFs mStatFs = new StatFs(getVolumePath(AppContext.getAppContext(), true));
            long tTotal = 0;
            if (Build.VERSION.SDK_INT < 18) {
                int count = mStatFs.getBlockCount();
                int size = mStatFs.getBlockSize();
                // Before API 18, StatFs offers only int block counts; multiplying by a Long
                // promotes the product, so 4,000,000 blocks × 4096 = 16,384,000,000 bytes doesn't
                // overflow int.
                tTotal = count * Long.valueOf(size);
            } else {
                tTotal = mStatFs.getTotalBytes();
            }

            return tTotal;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }

    // get unused capacity of the removable storage volume
    public static long getAvailableInternalBytes() {
        try {
            StatFs mStatFs = new StatFs(getVolumePath(AppContext.getAppContext(), true));
            long tAvailable = 0;
            if (Build.VERSION.SDK_INT < 18) {
                int avCount = mStatFs.getAvailableBlocks();
                int size = mStatFs.getBlockSize();
                tAvailable = avCount * Long.valueOf(size);
            } else {
                tAvailable = mStatFs.getAvailableBytes();
            }

            return tAvailable;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * to get the physical path of a storage volume
     * the parameter removable chooses whether the first removable or the first non-removable volume is returned
     */
    public static String getVolumePath(Context context, boolean removable) {
        //obtain reflection object of storage manager
        StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        String path = null;
        try {
            // obtain object of storage volume
            Class<?> volumeClass = Class.forName("android.os.storage.StorageVolume");

            // obtain method of list volume
            Method getVolumeList = sm.getClass().getMethod("getVolumeList");

            //obtain method of all volume path
            Method getPath = volumeClass.getMethod("getPath");

            // obtain method of whether the volume is removable
            Method isRemovable = volumeClass.getMethod("isRemovable");

            // all storage volume
            Object result = getVolumeList.invoke(sm);

            // getVolumeList returns an array whose element type is only reachable by reflection,
            // so java.lang.reflect.Array reads its length and elements.
            final int length = Array.getLength(result);
            for (int i = 0; i < length; i++) {
                Object storageVolumeElement = Array.get(result, i);
                path = (String) getPath.invoke(storageVolumeElement);
                boolean volumeRemovable = (Boolean) isRemovable.invoke(storageVolumeElement);
                // The first volume whose removability matches wins; if none matches, null is
                // returned even though path holds the last one read.
                if (removable == volumeRemovable) {
                    return path;
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    // get fraction of storage in use
    public static float getStorageUsedFraction() {
        // Float division, e.g. 20e9 free of 64e9 total gives 1 − 0.3125 = 0.6875; when storage
        // isn't mounted, both sizes are 0 and 0/0 yields NaN.
        float fraction = 1 - getAvailableStorageSize() * 1.0f / getTotalStorageSize();
        return fraction;
    }

    // get screen width
    public static int getScreenWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) AppContext.getAppContext().getSystemService(Context.WINDOW_SERVICE);
        // Fills dm from the default display, so the widths reflect the current orientation.
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    // get screen height
    public static int getScreenHeight() {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) AppContext.getAppContext().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    public static boolean isLollipopOrLater() {
        // API level 21 is Android 5.0 Lollipop.
        return Build.VERSION.SDK_INT >= 21;
    }

    // largest picture size of each camera in mega pixels, largest first; "UNKNOWN" if a camera can't be opened
    public static List<String> getCameraPictureResolutions() {
        String tTemp = "";
        List<String> tRe = new ArrayList<>();
        int tTempCount = Camera.getNumberOfCameras();
        for (int i = 0; i < tTempCount; i++) {
            long tSize = 0;
            Camera tCamera = null;
            try {
                tCamera = Camera.open(i);
                List<Camera.Size> tSizes = tCamera.getParameters().getSupportedPictureSizes();
                for (Camera.Size tSize1 : tSizes) {
                    // Keeps the largest pixel count, e.g. 4000×3000 = 12,000,000 beats 3264×2448 =
                    // 7,990,272.
                    tSize = Math.max(tSize, tSize1.width * tSize1.height);
                }
            } catch (Exception e) {
                // A failure on any camera discards the results gathered so far and returns a
                // one-entry list.
                tRe = new ArrayList<String>() {{
                    add("UNKNOWN");
                }};
                return tRe;
            } finally {
                if (tCamera != null) {
                    tCamera.release();
                }
            }

            // Builds e.g. "12000000;7990272;" for parseDescendingLongs.
            tTemp += tSize + ";";
        }

        List<Long> tMaxSize = parseDescendingLongs(tTemp);
        for (long sTmep : tMaxSize) {
            // Integer division truncates, so 12,192,768 gives 12, and only values of at least one
            // million take the rounded branch.
            long tSomeTemp = sTmep / 1000 / 1000;
            if (tSomeTemp > 0) {
                // Math.round acts on the already-truncated long, so 12,900,000 also shows as "12.0
                // Mega Pixels".
                tRe.add(String.format("%.1f", (float)Math.round(sTmep / 1000 / 1000)) + " Mega Pixels");
            } else {
                // Below one megapixel, the float division keeps the fraction, e.g. 640×480 =
                // 307,200 gives "0.3"; String.format uses the default locale, so the separator may
                // be a comma.
                tRe.add(String.format("%.1f", sTmep / 1000f / 1000f) + " Mega Pixels");
            }
        }

        return tRe;
    }

    /**
     * this function is used to parse string passed, the expected string format is
     * <value1>;<value2>;<value3>;<valueN>
     * such as 53;54;55;120;504
     *
     * @return the list of longs, sorted largest first
     */
    private static ArrayList<Long> parseDescendingLongs(String text) {
        ArrayList<Long> tRe = new ArrayList<Long>();
        String[] tTexts = text.split(";");
        for (String tText : tTexts) {
            // The regex also matches an empty string, so empty pieces from leading or doubled
            // separators must be skipped here; split already drops trailing empty ones.
            if (TextUtils.isEmpty(tText)) {
                continue;
            }

            if (isNumeric(tText)) {
                // Only digit strings reach this point, so negatives are dropped, but a digit
                // string too long for a long throws NumberFormatException.
                tRe.add(Long.valueOf(tText));
            }
        }

        Collections.sort(tRe, new Comparator<Long>() {
            @Override
            public int compare(Long o1, Long o2) {
                // Returns 1 when o1 is smaller, putting larger values first; it never returns 0,
                // so equal values compare as −1.
                return o1 < o2 ? 1 : -1;
            }
        });

        return tRe;
    }

    public static long getTotalMemoryBytes() {
        long tRe = 0;
        try {
            FileReader mFileReader = new FileReader("/proc/meminfo");
            BufferedReader mBufferedReader = new BufferedReader(mFileReader, 8192);
            String line = mBufferedReader.readLine();
            String[] tTemps = line.split("\\s+");
            // The first line reads like "MemTotal: 3812344 kB"; index 1 is the kB count, so that
            // example gives 3,903,840,256 bytes. An IOException leaves tRe at 0.
            tRe = Long.valueOf(tTemps[1]) * 1024;
            mBufferedReader.close();
        } catch (IOException e) {
        }
        return tRe;
    }

    public static boolean isNumeric(String text) {
        // matches() requires the whole text to be digits, so "12a" fails and "" passes.
        Pattern mPattern = Pattern.compile("[0-9]*");
        Matcher isNum = mPattern.matcher(text);
        return isNum.matches();
    }
}
