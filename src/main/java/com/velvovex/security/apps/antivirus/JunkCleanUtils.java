/*
 * Shared sizing and colour rules for junk cleaning, plus the step that carries out a clean. The
 * size helpers sum wrappers, either all of them or only the selected ones. cleanSelected sorts the
 * selected wrappers by type into cache lists, records the result in JunkCleanChecker, and then
 * hands each list to JunkCleanReporter. The colour helpers map a byte size onto three bands split
 * at 10 MiB and 70 MiB.
 */
package com.velvovex.security.apps.antivirus;

import android.os.Build;

import com.tormerio.device.clean.junk.cache.app.nonsys.junk.HSAppJunkCache;
import com.tormerio.device.clean.junk.cache.app.sys.HSAppSysCache;
import com.tormerio.device.clean.junk.cache.nonapp.pathrule.HSPathFileCache;
import com.tormerio.device.clean.memory.HSAppMemory;
import com.bridazo.test.module.junkclean.model.AdJunkWrapper;
import com.bridazo.test.module.junkclean.model.AppJunkWrapper;
import com.bridazo.test.module.junkclean.model.JunkWrapper;
import com.bridazo.test.module.junkclean.model.MemoryJunkWrapper;
import com.bridazo.test.module.junkclean.model.SystemJunkWrapper;

import java.util.ArrayList;
import java.util.List;

public class JunkCleanUtils {

    /**
     * Byte thresholds: 10 MiB is 10,485,760 bytes and 70 MiB is 73,400,320 bytes.
     */
    public static final long SIZE_MEDIUM_THRESHOLD = 10 * 1048576;
    public static final long SIZE_LARGE_THRESHOLD = 70 * 1048576;
    /**
     * These are alpha values on a 0–255 scale: 26 is about 10% (25.5 rounded up), 51 is 20% and
     * 153 is 60%.
     */
    public static final int ALPHA_10 = 26;
    public static final int ALPHA_20 = 51;
    public static final int ALPHA_60 = 153;

    /**
     * These colours are resolved once, when the class is first initialised, and are not re-read
     * afterwards.
     */
    public final static int COLOR_MEDIUM = BitmapUtils.getColor(R.color.hi);
    public final static int COLOR_ACCENT = BitmapUtils.getColor(R.color.ls);
    public final static int COLOR_DEFAULT = ThemeColors.getDefaultColor();
    public final static int COLOR_HIGH = BitmapUtils.getColor(R.color.hd);
    public final static int COLOR_LOW = BitmapUtils.getColor(R.color.ha);

    public static boolean isMarshmallowOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * An empty list yields 0. Sizes are summed into a long, so totals beyond the int range are
     * kept.
     */
    public static long totalSize(List<JunkWrapper> list) {
        long totalSize = 0;
        for (JunkWrapper wrapper : list) {
            totalSize += wrapper.getTotalSize();
        }
        return totalSize;
    }

    public static long selectedSize(List<JunkWrapper> list) {
        long selectedSize = 0;
        for (JunkWrapper wrapper : list) {
            if (wrapper.isSelected()) {
                selectedSize += wrapper.getTotalSize();
            }
        }
        return selectedSize;
    }

    public static void cleanSelected(List<JunkWrapper> list) {
        // The loop iterates a snapshot of the caller's list.
        List<JunkWrapper> copy = new ArrayList<>(list);
        List<HSAppSysCache> appSysCacheList = new ArrayList<>();
        List<HSAppJunkCache> appJunkCaches = new ArrayList<>();
        List<HSPathFileCache> pathFileCacheList = new ArrayList<>();
        List<HSAppMemory> appMemories = new ArrayList<>();
        long selectedSize = 0;
        for (JunkWrapper wrapper: copy) {
            if (wrapper.isSelected()) {
                selectedSize += wrapper.getTotalSize();
                // Wrappers are routed by their type string, and each cast assumes the string
                // matches the subclass. A selected wrapper with any other type still counts toward
                // selectedSize but is not cleaned.
                switch (wrapper.getType()) {
                    case "SYSTEM_JUNK":
                        SystemJunkWrapper systemJunkCacheInfo = (SystemJunkWrapper) wrapper;
                        appSysCacheList.add(systemJunkCacheInfo.getAppSysCache());
                        break;
                    case "APP_JUNK":
                        AppJunkWrapper appJunkWrapper = (AppJunkWrapper) wrapper;
                        appJunkCaches.addAll(appJunkWrapper.getCaches());
                        break;
                    case "AD_JUNK":
                        AdJunkWrapper pathFileCacheInfo = (AdJunkWrapper) wrapper;
                        pathFileCacheList.addAll(pathFileCacheInfo.getCaches());
                        break;
                    case "MEMORY_JUNK":
                        MemoryJunkWrapper memoryJunkWrapper = (MemoryJunkWrapper) wrapper;
                        appMemories.add(memoryJunkWrapper.getAppMemory());
                        break;
                }
            }
        }

        // The cleaned size and the total size are both set to the selected size, and the state is
        // published as done before any cleaning request is issued below.
        JunkCleanChecker.setCleanedSize(selectedSize);
        JunkCleanChecker.setTotalSize(selectedSize);
        JunkCleanChecker.setDone(true);
        JunkCleanChecker.setFinished(true);
        JunkCleanChecker.notifyStateChanged();
        JunkCleanReporter.cleanAppSysCacheList(appSysCacheList);
        JunkCleanReporter.cleanAppJunkCaches(appJunkCaches);
        JunkCleanReporter.cleanPathFileCaches(pathFileCacheList);

        // Memory is only cleaned when the checker asks for it and at least one memory item was
        // selected. It is marked as cleaned before the request is sent.
        if (JunkCleanChecker.isMemoryCleanRequired() && appMemories.size() > 0) {
            JunkCleanChecker.markMemoryCleaned();
            JunkCleanReporter.cleanAppMemories(appMemories);
        }
    }

    /**
     * This returns a colour ramp starting at the default colour. For example, 50 MiB gives
     * {DEFAULT, MEDIUM}, and anything above 70 MiB adds HIGH.
     */
    public static Integer[] getSizeColors(long size) {
        return size > JunkCleanUtils.SIZE_LARGE_THRESHOLD
                ? new Integer[] {JunkCleanUtils.COLOR_DEFAULT, JunkCleanUtils.COLOR_MEDIUM, JunkCleanUtils.COLOR_HIGH}
                : size > JunkCleanUtils.SIZE_MEDIUM_THRESHOLD
                ? new Integer[] {JunkCleanUtils.COLOR_DEFAULT, JunkCleanUtils.COLOR_MEDIUM}
                : new Integer[] {JunkCleanUtils.COLOR_DEFAULT, JunkCleanUtils.COLOR_DEFAULT};
    }

    /**
     * This is the same banding in reverse, with the strongest colour first. Here exactly 70 MiB
     * already counts as large, whereas getSizeColors and getSizeColor use a strict comparison.
     */
    public static int[] getSizeColorSet(long size) {
        return size >= SIZE_LARGE_THRESHOLD
                ? new int[] {COLOR_HIGH, COLOR_MEDIUM, COLOR_DEFAULT}
                : size > SIZE_MEDIUM_THRESHOLD
                ? new int[] {COLOR_MEDIUM, COLOR_DEFAULT}
                : new int[] {COLOR_DEFAULT, COLOR_DEFAULT};
    }

    /**
     * This returns a single colour for a size. For example, 5 MiB maps to DEFAULT, 20 MiB to
     * MEDIUM and 100 MiB to HIGH.
     */
    public static int getSizeColor(long size) {
        return size > SIZE_LARGE_THRESHOLD
                ? COLOR_HIGH
                : size > SIZE_MEDIUM_THRESHOLD
                ? COLOR_MEDIUM
                : COLOR_DEFAULT;
    }
}
