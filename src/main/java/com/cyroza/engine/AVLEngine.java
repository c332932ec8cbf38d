package com.cyroza.engine;

import android.content.Context;
import android.os.Build;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Message;

import com.cyroza.engine.antivirus.AntivirusEngine;
import com.cyroza.engine.antivirus.ScanListenerAdapter;
import com.cyroza.engine.antivirus.UpdateHandler;
import com.cyroza.engine.antivirus.content.VirusAppInfo;
import com.cyroza.engine.antivirus.update.AntivirusUpdater;
import com.cyroza.engine.antivirus.update.ProgressListener;
import com.cyroza.engine.antivirus.update.ResultHandler;
import com.cyroza.engine.config.EngineConfig;
import com.cyroza.engine.content.AvAppInfo;
import com.cyroza.engine.core.EnvConfig;
import com.cyroza.engine.core.GlobalConfig;
import com.cyroza.engine.core.SdkRegistry;
import com.cyroza.engine.core.SdkSettings;
import com.cyroza.engine.core.loader.LoadParams;
import com.cyroza.engine.core.loader.SdkFileHelper;
import com.cyroza.engine.scan.AvScanEngine;
import com.cyroza.engine.scan.core.config.ScanFlags;
import com.cyroza.engine.scan.core.config.ScanOptions;
import com.cyroza.engine.sdk.AssetsFileHandler;
import com.cyroza.engine.sdk.AvScannerModule;
import com.cyroza.engine.sdk.SdkFileRegistry;
import com.cyroza.engine.security.AVLA;
import com.cyroza.engine.security.AVLScanOption;
import com.cyroza.engine.update.AbilityEnvironment;
import com.cyroza.engine.update.AbilityManager;
import com.cyroza.engine.update.ConnectionMonitor;
import com.cyroza.engine.update.SdkAbilityRunner;
import com.cyroza.engine.update.TaskCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * The antivirus SDK's entry point: init, scans of apps and files, virus descriptions, update
 * checks and updates, and the engine's ability mode. Scans go through the SDK key check, which
 * refuses without a licence.
 */
public final class AVLEngine {
    private static AntivirusEngine sdk;
    private static AvScanEngine engine;
    private static AvScannerModule module;
    private static SdkAbilityRunner switching;

    private AVLEngine() {
    }

    /** Loads sdk.conf, points the engine at its data and starts it: 0 on success, negative on failure. */
    public static synchronized int init(Context context) {
        if (engine != null) {
            return 0;
        }
        sdk = AntivirusEngine.getInstance(EngineConfig.init(context));
        module = new AvScannerModule();
        List<String> confFiles = new ArrayList<>();
        confFiles.add("sdk_conf/version.conf");
        LoadParams params = new LoadParams();
        params.setDataPath(sdk.getDataPath());
        params.setCachePath(sdk.getCachePath());
        params.setConfFiles(confFiles);
        params.setLibFiles(SdkFileRegistry.getConfFiles());
        params.setUnzip(SdkSettings.getSoMode() == 1);
        if (!SdkFileHelper.loadConfig(sdk, new AssetsFileHandler(), params)) {
            return -1;
        }
        if (AVLA.getInstance().setSdkPath(sdk.getDirPath("av"), sdk.getLibPath(),
                sdk.getHandler().getAppKey(), Build.VERSION.SDK_INT) < 0) {
            return -1;
        }
        AvScanEngine manager = new AvScanEngine(sdk);
        int ret = manager.init();
        if (ret < 0) {
            manager.release();
            return ret;
        }
        SdkRegistry.register(manager);
        engine = manager;
        EnvConfig.setEnvLevel(0);
        return 0;
    }

    public static void setLanguage(Context context, String language) {
        GlobalConfig.setLanguage(language);
    }

    public static void setNetworkEnabled(boolean enabled) {
        if (sdk != null) {
            sdk.setNetworkEnabled(enabled);
        }
    }

    public static boolean getNetworkEnabled() {
        return sdk != null && sdk.isNetworkEnabled();
    }

    public static String GetSDKVersion() {
        return SdkSettings.getVersion();
    }

    public static String GetEngineVersion() {
        return module == null ? null : module.getEngineVersion();
    }

    public static String GetVirusDatabaseVersion() {
        return module == null ? null : module.getSigLibVersion();
    }

    /**
     * Scans the installed apps in the background, system apps too when mode is 2. A scan the SDK
     * refuses (not initialised, key refused) ends through the listener's onCrash. Returns the
     * module's code: 0 started, -5 not initialised, -2 key refused.
     */
    public static int scanAll(Context context, AVLScanListener listener, int mode) {
        int ret = module == null ? -5 : module.scanAll(new ScanOptions(new ScanFlags(mode == 2 ? 3 : 1)),
                new ScanListenerAdapter(listener));
        if (ret < 0 && listener != null) {
            listener.onCrash();
        }
        return ret;
    }

    public static void stopScan(Context context) {
        if (engine != null) {
            engine.stop();
        }
    }

    /** Scans an APK file; null when the SDK refuses or the file is missing. */
    public static AVLAppInfo Scan(String path) {
        AvAppInfo info = module == null ? null : module.scanFile(path, new AVLScanOption());
        return info == null ? null : new VirusAppInfo(info);
    }

    /** Scans an installed app; null when the SDK refuses or the app is missing. */
    public static AVLAppInfo Scan(Context context, String packageName) {
        AvAppInfo info = module == null ? null : module.scanApp(context, packageName, new AVLScanOption());
        return info == null ? null : new VirusAppInfo(info);
    }

    /** {pay:..., prv:..., behavior:...} parts of the virus's description. */
    public static String[] getDescriptionByVirusName(Context context, String virusName) {
        return module == null ? new String[3] : module.getRiskInfo(virusName);
    }

    /** Starts an update check that reports to the callback: 0 started, -5 not initialised, -3 busy. */
    public static int checkUpdate(AVLUpdateCheckCallBack callback) {
        return module == null ? -5 : module.scanWithManager(new UpdateHandler(null, callback));
    }

    /** Starts an update in the background that reports to the callback: 0 started, -5 not initialised. */
    public static int update(AVLUpdateCallback callback) {
        final AntivirusUpdater updater = module == null ? null : module.getUpdateManager();
        if (updater == null) {
            return -5;
        }
        final ResultHandler handler = new UpdateHandler(callback, null);
        new Thread(new Runnable() {
            @Override
            public void run() {
                int result = updater.update(new ProgressListener() {
                    @Override
                    public void onStatusChanged(int status) {
                        if (status == 1) {
                            handler.sendEmptyMessage(ResultHandler.UPDATE_START);
                        }
                    }

                    @Override
                    public void onProgress(int progress) {
                        handler.sendMessage(Message.obtain(handler, ResultHandler.PROGRESS, progress, 0));
                    }

                    @Override
                    public void onFinished(int result) {
                    }
                });
                handler.sendMessage(Message.obtain(handler, ResultHandler.UPDATE_END, result, 0));
            }
        }, "avl-update").start();
        return 0;
    }

    public static void stopUpdate() {
        AntivirusUpdater updater = module == null ? null : module.getUpdateManager();
        if (updater != null) {
            updater.cancel();
        }
    }

    /** 1 for the normal engine, 2 for the light one. */
    public static int getAbilityMode() {
        return engine == null ? 1 : new AbilityManager(engine).getAbilityId();
    }

    /**
     * Switches the engine's ability mode in the background (SdkAbilityRunner: the mode's engine,
     * package and URL database are fetched from the update server, then the engine restarts on
     * them), reporting on the main thread. The switch ends in onFinish: 1 after downloads, 0
     * without, negative on failure; a cancelled one in onCancel.
     */
    public static synchronized void switchAbilityMode(final int mode, final AVLAbilitySwitchListener listener) {
        if (engine == null || switching != null) {
            listener.onFinish(-1);
            return;
        }
        final AvScanEngine manager = engine;
        ConnectionMonitor monitor = new ConnectionMonitor() {
            @Override
            public boolean isStable() {
                ConnectivityManager cm = (ConnectivityManager) manager.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
                return info != null && info.isConnected();
            }

            @Override
            public boolean applyPackage(AbilityEnvironment ability) {
                AVLA.getInstance().releaseEngine();
                return AVLA.getInstance().initEngine() == 0;
            }
        };
        final SdkAbilityRunner runner = new SdkAbilityRunner(monitor, new TaskCallback() {
            @Override
            public void onStart() {
                listener.onStart();
            }

            @Override
            public void onProgress(int progress) {
                listener.onProgressUpdate(progress);
            }

            @Override
            public void onError(int errorCode) {
                listener.onFinish(errorCode);
            }

            @Override
            public void onFinished(boolean canceled) {
                listener.onCancel(canceled);
            }
        }, new AbilityManager(manager));
        switching = runner;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    runner.execute(mode, manager);
                } finally {
                    synchronized (AVLEngine.class) {
                        switching = null;
                    }
                }
            }
        }, "avl-ability-switch").start();
    }

    public static synchronized void cancelSwitchAbility() {
        if (switching != null) {
            switching.cancel();
        }
    }
}
