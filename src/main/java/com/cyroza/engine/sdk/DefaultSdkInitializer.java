/*
 * Base SDK initializer that prepares the native engine according to the so mode in SdkSettings.
 * Mode 1 unpacks libavla.so and related files from assets into the files directory and loads them
 * by path. Mode 2 relies on libraries the system loader finds by name, and any other mode fails
 * each step. It also restores data from older app_ directories, builds the asset list for
 * loadConfig, checks the token through AVLA and uses stored preferences to decide whether init
 * must run again.
 */
package com.cyroza.engine.sdk;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.cyroza.engine.core.AppContext;
import com.cyroza.engine.core.SdkContext;
import com.cyroza.engine.core.SdkPrefs;
import com.cyroza.engine.core.SdkSettings;
import com.cyroza.engine.core.loader.LibLoader;
import com.cyroza.engine.core.loader.LoadParams;
import com.cyroza.engine.core.loader.PathBuilder;
import com.cyroza.engine.core.loader.SdkFileHelper;
import com.cyroza.engine.util.FileUtil;
import com.cyroza.engine.util.Logger;
import com.cyroza.engine.util.TextUtil;
import com.cyroza.engine.security.AVLA;

import dalvik.system.PathClassLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public abstract class DefaultSdkInitializer extends SdkInitializer {
    public abstract String getDataVersion();

    public abstract boolean reloadConf(SdkContext sdkContext);

    /**
     * Copies data from an older directory in the app's data folder into the current layout.
     * "app_avl" supplies avl and "app_avl_url" supplies url. "app_avl_bank" supplies url plus
     * financialenv, which is copied straight into its target directory rather than into a
     * subfolder. Any other name returns false and leaves the old directory in place; true means
     * the directory existed and had a known name.
     */
    public boolean restoreData(SdkContext sdkContext, String dirName) {
        boolean result = false;
        File oldDir = new File(sdkContext.getContext().getFilesDir().getParent(), dirName);
        if (oldDir.exists()) {
            if ("app_avl".equals(dirName)) {
                FileUtil.copy(new File(oldDir.getAbsolutePath(), "avl"), new File(sdkContext.getDirPath("av"), "avl"));
            } else if ("app_avl_url".equals(dirName)) {
                FileUtil.copy(new File(oldDir.getAbsolutePath(), "url"), new File(sdkContext.getDirPath("url"), "url"));
            } else if ("app_avl_bank".equals(dirName)) {
                FileUtil.copy(new File(oldDir.getAbsolutePath(), "url"), new File(sdkContext.getDirPath("url"), "url"));
                FileUtil.copy(new File(oldDir.getAbsolutePath(), "financialenv"), new File(sdkContext.getDirPath("financialenv")));
            } else {
                return result;
            }
            // the old directory is removed in the background once its data has been copied
            new Thread(new CacheCleanTask(oldDir.getAbsolutePath())).start();
            result = true;
        }
        return result;
    }

    @Override
    public void clearCache(SdkContext sdkContext) {
        SdkFileHelper.clearCache(sdkContext.getCachePath());
    }


    /**
     * Mode 1 skips unpacking when libavla.so is already in the files directory and the saved
     * "unzip_avla_version" equals the current SDK version. Otherwise it unpacks the avla data and
     * loads the libraries from files/libs. The version is saved only on success, so a failed
     * attempt is repeated next time. Mode 2 needs no unpacking and returns true, and unknown modes
     * return false.
     */
    @Override
    public boolean unzipAndInitLibs(SdkContext sdkContext) {
        boolean result = false;
        switch (SdkSettings.getSoMode()) {
            case 1:
                String filesPath = sdkContext.getFilesPath();
                SdkPrefs prefs = new SdkPrefs(sdkContext.getContext());
                String version = sdkContext.getHandler().getSdkVersion();
                String savedVersion = prefs.getString("unzip_avla_version", "");
                String avlaLibPath = new PathBuilder(filesPath).appendFile("libavla.so").toString();
                if (new File(avlaLibPath).exists() && version.equals(savedVersion)) {
                    result = true;
                } else if (SdkFileHelper.unzipSdkData(sdkContext.getContext(), "avla", filesPath)) {
                    result = LibLoader.loadLibraries(new PathBuilder(filesPath).appendDir("libs").toString(), filesPath);
                    if (result) {
                        prefs.putString("unzip_avla_version", version);
                    } else {
                        Logger.info("initLibs", "initLibs {%s} find native library failed!", "avla");
                    }
                } else {
                    Logger.info("initLibs", "unzip sdk data {%s} failed!", "avla");
                }
                break;
            case 2:
                result = true;
                break;
            default:
                Logger.warn("so mode not set!");
                break;
        }
        return result;
    }

    /**
     * Mode 1 loads the unpacked libavla.so by absolute path. Mode 2 asks System.loadLibrary for
     * "avlasys", which the runtime resolves to libavlasys.so on the app's library path.
     */
    @Override
    public boolean loadNativeLibs(SdkContext sdkContext) {
        boolean tag = false;
        switch (SdkSettings.getSoMode()) {
            case 1:
                tag = loadLibraryFile(sdkContext.getFilesPath(), "libavla.so");


                break;
            case 2:
                tag = loadLibrarySafely("avlasys");


                break;
            default:
                Logger.warn("so mode not set!");
                break;
        }
        return tag;
    }

    /**
     * UnsatisfiedLinkError is an Error, not an Exception, so it needs its own catch. Both failures
     * are logged and returned as false instead of propagating.
     */
    private static boolean loadLibrarySafely(String libName) {
        boolean result = false;
        try {
            System.loadLibrary(libName);
            return true;
        } catch (Exception e) {
            Logger.error("ADefaultSdkInitializer", "caught exception", e);
        } catch (UnsatisfiedLinkError e) {
            Logger.error("ADefaultSdkInitializer", "caught exception", e);
        }
        return result;
    }

    /**
     * System.load needs an absolute path. An absent file gives false without any attempt to load.
     */
    private static boolean loadLibraryFile(String filesPath, String name) {
        boolean result = false;
        try {
            File file = new File(filesPath, name);
            if (file.exists()) {
                System.load(file.getAbsolutePath());
                result = true;
            }
        } catch (Exception e) {
            Logger.error("ADefaultSdkInitializer", "caught exception", e);
        } catch (UnsatisfiedLinkError e) {
            Logger.error("ADefaultSdkInitializer", "caught exception", e);
        }

        return result;
    }

    /**
     * Native init succeeds for any return value of zero or more. An unknown so mode returns false
     * without calling native code.
     */
    @Override
    public boolean initNative(SdkContext context) {
        int ret;
        switch (SdkSettings.getSoMode()) {
            case 1:
                ret = initNativeSdk(context, true);
                break;
            case 2:
                ret = initNativeSdk(context, false);

                break;
            default:
                Logger.warn("so mode not set!");
                return false;
        }
        return ret >= 0;
    }

    // true: libavlm.so is taken from the unpacked files directory; false: it is located through the app's class loader
    private static int initNativeSdk(SdkContext context, boolean mode) {
        // In the false mode, the class loader is asked for the full path of libavlm.so. If the
        // app's loader is not a PathClassLoader, one is built over the APK path and the native
        // library directory. With no path found, setSdkPath is used instead, which takes no
        // library path, and a null context leaves -1.
        int ret = -1;
        if (mode) {
            String avPath = context.getDirPath("av");
            String avliPath = context.getFilesPath() + File.separator + "libavlm.so";
            String avlSdkPath = context.getLibPath() + File.separator + "avlsdk";
            String appKey = context.getHandler().getAppKey();
            ret = AVLA.getInstance().setAVLSdkPath(avPath, avliPath, avlSdkPath, appKey, Build.VERSION.SDK_INT);
        } else {
            AppContext ctx = context.getContext();
            if (ctx == null) {
                Logger.warn("get context failed");
            } else {
                String libPath = null;
                if (ctx != null) {
                    if (!TextUtils.isEmpty("avlm")) {
                        ClassLoader loader = ctx.getClassLoader();
                        if (loader instanceof PathClassLoader) {
                            libPath = ((PathClassLoader) loader).findLibrary("avlm");
                        } else {
                            libPath = new PathClassLoader(ctx.getPackageCodePath(), ctx.getApplicationInfo().nativeLibraryDir, ClassLoader.getSystemClassLoader()).findLibrary("avlm");

                        }

                    }
                }
                String avPath = context.getDirPath("av");
                String avlSdkPath = context.getLibPath() + File.separator + "avlsdk";
                String appKey = context.getHandler().getAppKey();
                AVLA avla = AVLA.getInstance();
                if (TextUtils.isEmpty(libPath)) {
                    ret = avla.setSdkPath(avPath, avlSdkPath, appKey, Build.VERSION.SDK_INT);
                } else {
                    ret = avla.setAVLSdkPath(avPath, libPath, avlSdkPath, appKey, Build.VERSION.SDK_INT);
                }
            }
        }
        return ret;
    }

    /**
     * Passes the APK path, package name and app key to native code, and succeeds only on a return
     * value of exactly 1.
     */
    @Override
    protected final boolean computeToken2(SdkContext sdkContext) {
        Context ctx = sdkContext.getContext();
        String packageName = ctx.getPackageName();
        String sdkKey = sdkContext.getHandler().getAppKey();
        int result = AVLA.getInstance().computeToken(ctx.getPackageCodePath(), packageName, sdkKey);
        return result == 1;
    }

    /**
     * The extraction list is read from SdkFileRegistry at this moment, so the AvSdkContext and
     * AvEngineModule constructors must have set their bits beforehand. Files are unzipped only in
     * mode 1. A failed reloadConf is logged but does not change the returned result.
     */
    @Override
    protected final boolean loadConfig(SdkContext sdkContext) {
        List<String> libFiles = SdkFileRegistry.getConfFiles();
        AssetsFileHandler assetsFileHandler = new AssetsFileHandler();
        List<String> confFiles = new ArrayList();
        confFiles.add("sdk_conf/version.conf");
        LoadParams params = new LoadParams();
        params.setDataPath(sdkContext.getDataPath());
        params.setCachePath(sdkContext.getCachePath());
        params.setConfFiles(confFiles);
        params.setLibFiles(libFiles);
        if (SdkSettings.getSoMode() == 1) {
            params.setUnzip(true);
        } else {
            params.setUnzip(false);
        }

        boolean reloadConf = SdkFileHelper.loadConfig(sdkContext, assetsFileHandler, params);
        if (reloadConf && !reloadConf(sdkContext)) {
            Logger.debug("%s: reload conf failed!", "ADefaultSdkInitializer");
        }
        return reloadConf;
    }

    /**
     * Init is required when the stored data version compares lower than getDataVersion, or when
     * the stored "AVLA_LAST_INIT_STATE" is false. A false state forces init whatever the versions
     * say. With nothing stored, the state defaults to true and only the version comparison
     * decides.
     */
    @Override
    protected final boolean isInitRequired(SdkContext sdkContext) {
        SdkPrefs prefs = sdkContext.getPrefs();
        String prefsStr = prefs.getString("AVLA_DATA_VERSION", "");
        Boolean state = prefs.getBoolean("AVLA_LAST_INIT_STATE", true);


        String dataVersion = getDataVersion();
        boolean tag = TextUtil.compareVersion(prefsStr, dataVersion) < 0 || !state;


        return tag;
    }
}
