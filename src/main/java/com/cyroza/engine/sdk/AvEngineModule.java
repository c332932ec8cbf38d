/*
 * Entry points of the antivirus engine. Each public call fetches the "av" EngineManager from
 * SdkRegistry and checks that the SDK is ready; scans also need the key check to pass before work
 * goes to the engine or to AVLA. scanApp builds an AvAppInfo from PackageManager data and scanFile
 * builds one from a file on disk, and both return null on any failed check. Update calls go
 * through getUpdateManager and report -5 when there is no updater.
 */
package com.cyroza.engine.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.text.TextUtils;

import com.cyroza.engine.antivirus.update.ResultHandler;
import com.cyroza.engine.antivirus.update.UpdateEnv;
import com.cyroza.engine.antivirus.update.AntivirusUpdater;
import com.cyroza.engine.core.ConfigSource;
import com.cyroza.engine.core.SdkRegistry;
import com.cyroza.engine.core.SdkSettings;
import com.cyroza.engine.content.AvAppInfo;
import com.cyroza.engine.stats.ScanMetrics;
import com.cyroza.engine.stats.ScanTimer;
import com.cyroza.engine.util.digest.DigestUtil;
import com.cyroza.engine.util.Logger;
import com.cyroza.engine.util.PackageUtils;
import com.cyroza.engine.scan.AppInfoReader;
import com.cyroza.engine.scan.EngineManager;
import com.cyroza.engine.scan.PlatformFlags;
import com.cyroza.engine.scan.description.DescriptionLoader;
import com.cyroza.engine.security.AVLA;
import com.cyroza.engine.security.AVLScanOption;

import java.io.File;

public class AvEngineModule {
    private UpdateEnv detector;
    private final Object lock = new Object();

    /**
     * In mode 1 the native libraries ship as assets, so bit 2 asks for libavlm.so and libavla.so
     * to be extracted. Mode 2 loads them by name and adds nothing, and any other mode aborts
     * construction. Bit 4 always adds the av licence conf. These bits only count if they are set
     * before DefaultSdkInitializer.loadConfig reads the file list.
     */
    public AvEngineModule() {
        switch (SdkSettings.getSoMode()) {
            case 1:
                SdkFileRegistry.addFlag(2);
                break;
            case 2:
                break;
            default:
                Logger.warn("so mode not set!");
                throw new IllegalArgumentException("so mode not set!");
        }
        SdkFileRegistry.addFlag(4);
    }

    /**
     * Ready means a non-null source whose environment level is zero or more. A null source and a
     * negative level are logged differently, but both give false.
     */
    protected static boolean isSdkReady(ConfigSource checkerSource) {
        boolean ok = false;
        if (checkerSource == null) {
            Logger.error("SdkModule", "sdk may not init or init failed.");
        } else if (checkerSource.getConfigProvider().getEnvProvider().getEnvLevel() < 0) {
            Logger.info("SdkModule", "sdk not init or init failed (%s)", checkerSource.getSdkName());
        } else {
            ok = true;
        }
        return ok;
    }

    /**
     * Passes only when checkKey returns a positive value, so 0 and negative values fail. There is
     * no null test here, and every caller in these modules runs isSdkReady first.
     */
    protected static boolean isSdkKeyValid(ConfigSource checkerSource) {
        boolean ok = false;
        int ret = checkerSource.checkKey();
        if (ret <= 0) {
            Logger.info("SdkModule", " %s checkSdkKey fail, ret = %d", checkerSource.getSdkName(), Integer.valueOf(ret));
        } else {
            ok = true;
        }
        return ok;
    }

    /**
     * Maps the updater's scan status onto this module's codes. Positive values and 0 pass through,
     * -2 stays -2, -1 becomes -3, and any other negative status leaves the default -1; with no
     * updater the result is -5. For example, an updater status of -1 reaches the caller as -3.
     */
    public final int scanWithManager(ResultHandler resultHandler) {
        int result = -1;
        AntivirusUpdater updateManager = getUpdateManager();
        if (updateManager == null) {
            result = -5;
        } else {
            if (getDetector() != null) {
                new ScanMetrics();
            }
            int status = updateManager.scan(resultHandler);
            if (status > 0) {
                result = status;
            } else {
                switch (status) {
                    case -2:
                        result = -2;
                        break;
                    case -1:
                        result = -3;
                        break;
                    case 0:
                        result = 0;
                        break;
                }
            }
        }
        return result;
    }

    /**
     * Returns null when the SDK is not ready, the key check fails, the name is empty,
     * PackageManager has no such package or the APK file is missing on disk. Otherwise it returns
     * the engine's scan of the assembled AvAppInfo.
     */
    public AvAppInfo scanApp(Context ctx, String packageName, AVLScanOption option) {
        EngineManager detector = getDetector();
        AvAppInfo avAppInfo = null;
        if (!isSdkReady(detector)) {
            return null;
        }
        if (!isSdkKeyValid(detector)) {
            return null;
        }
        if (TextUtils.isEmpty(packageName)) {
            Logger.error("VirusDetector", "pkgName is empty ");
        } else {
            //获取系统包pm
            PackageManager pm = ctx.getPackageManager();
            // GET_SIGNATURES is what the signature hash below needs. It is
            // requested only on 64-bit platforms.
            int flag = 0;
            if (PlatformFlags.is64Bit()) {
                flag = PackageManager.GET_SIGNATURES;
            }
            PackageInfo pkginfo = PackageUtils.getPackageInfo(pm, packageName, flag);
            if (pkginfo == null) {
                Logger.debug("AppBuild", "packageInfo == null");
                return null;
            } else {
                avAppInfo = new AvAppInfo();
                Signature[] signatures = pkginfo.signatures;
                // Only the first signature is hashed, and only when PackageManager returned any
                // signatures.
                if (signatures != null && signatures.length > 0) {
                    Signature md5 = signatures[0];
                    if (md5 != null) {
                        avAppInfo.setSignature(DigestUtil.hash(md5.toByteArray()));
                    }
                }
                ApplicationInfo appinfo = pkginfo.applicationInfo;
                // Apps of the system image are system apps.
                boolean isSysApp = (appinfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
                String path = appinfo.sourceDir;
                //包名
                String pkgName = pkginfo.packageName;
                String label = PackageUtils.getAppLabel(pm, appinfo);
                String versionName = pkginfo.versionName;
                int versionCode = pkginfo.versionCode;
                long installTime = 0;
                long updateTime;
                // firstInstallTime and lastUpdateTime exist only from API level 9. Older systems
                // therefore use the APK file's modification time as the update time and leave the
                // install time at 0.
                if (Build.VERSION.SDK_INT < 9) {
                    updateTime = new File(path).lastModified();
                } else {
                    //应用安装时间
                    installTime = pkginfo.firstInstallTime;
                    //应用更新时间
                    updateTime = pkginfo.lastUpdateTime;
                }
                avAppInfo.reset();
                avAppInfo.setSystemApp(isSysApp);
                avAppInfo.setPackageName(pkgName);
                avAppInfo.setPath(path);
                avAppInfo.setAppName(label);
                avAppInfo.setModifiedTime(updateTime);
                avAppInfo.setInstallTime(installTime);
                avAppInfo.setVersionCode(versionCode);
                avAppInfo.setVersionName(versionName);
            }
            if (avAppInfo != null) {
                File file = new File(avAppInfo.getPath());
                if (!file.exists()) {
                    Logger.info("VirusDetector", "file : %s is not exist ", avAppInfo.getPath());
                    return null;
                }
                ScanTimer.start();
                file.length();
                ScanTimer.end();
                return detector.scanAppInfo(avAppInfo, option);
            }
        }
        return null;
    }

    /**
     * Runs the same checks as scanApp, but reads the AvAppInfo from the file itself through
     * AppInfoReader. A missing path or a directory is logged and gives null, as do an empty path
     * and failed SDK checks.
     */
    public AvAppInfo scanFile(String filePath, AVLScanOption option) {
        EngineManager detector = getDetector();
        AvAppInfo avAppInfo = null;
        if (!isSdkReady(detector)) {
            return null;
        } else if (!isSdkKeyValid(detector)) {
            return null;
        } else {
            if (TextUtils.isEmpty(filePath)) {
                Logger.error("VirusDetector", "filePath is empty ");
            } else {
                File file = new File(filePath);
                if (file.exists() && !file.isDirectory()) {
                    AvAppInfo appInfo = AppInfoReader.loadAppInfo(detector.getSdkContext().getContext(), filePath);
                    appInfo.getPackageName();
                    ScanTimer.start();
                    file.length();
                    ScanTimer.end();
                    avAppInfo = detector.scanAppInfo(appInfo, option);
                } else {
                    Logger.info("VirusDetector", "file : %s is not exist, or is a directory path", filePath);
                }
            }
        }
        return avAppInfo;
    }

    /**
     * Looks up the engine registered under "av". A null result is only logged, and callers rely on
     * isSdkReady to reject it. A registered object that is not an EngineManager fails the cast.
     */
    protected EngineManager getDetector() {
        EngineManager detector = (EngineManager) SdkRegistry.get("av");
        if (detector == null) {
            Logger.warn("VirusDetector is null");
        }
        return detector;
    }

    /**
     * Returns three slots for the "pay:", "prv:" and "behavior:" pieces of the package's
     * description, each piece kept whole with its prefix.
     */
    public final String[] getRiskInfo(String packageName) {
        EngineManager detector = getDetector();
        if (!isSdkReady(detector)) {
            // When the SDK is not ready, all three slots are null, unlike the empty strings
            // returned for an empty or "none" description.
            return new String[3];
        }

        String info = new DescriptionLoader(detector).getDescription(packageName);
        String[] riskInfo;
        if (TextUtils.isEmpty(info) || "none".equals(info)) {
            riskInfo = new String[]{"", "", ""};
            return riskInfo;
        }
        // Pieces are sorted into slots by prefix. A later piece with the same prefix overwrites an
        // earlier one, and unmatched slots stay null. "pay:sms&&&behavior:boot" gives {"pay:sms",
        // null, "behavior:boot"}, while "&&&" splits into no pieces and leaves all three slots
        // null.
        String[] infos = info.split("&&&");

        riskInfo = new String[3];
        if (infos.length > 0) {
            for (String subStr : infos) {
                if (subStr.startsWith("pay:")) {
                    riskInfo[0] = subStr;
                }
                if (subStr.startsWith("prv:")) {
                    riskInfo[1] = subStr;
                }
                if (subStr.startsWith("behavior:")) {
                    riskInfo[2] = subStr;
                }
            }


        }
        return riskInfo;
    }

    /**
     * Returns null when the SDK is not ready or the engine gives no updater for the stored update
     * environment. scanWithManager and getUpdateStatus turn that null into -5.
     */
    public AntivirusUpdater getUpdateManager() {
        AntivirusUpdater updateManager = null;
        EngineManager engineManager = getDetector();
        if (!isSdkReady(engineManager)) {
            Logger.debug("AvAdapter", "virusDetector == null");
        } else {
            updateManager = engineManager.getOrCreateAntivirus(this.detector);
            if (updateManager == null) {
                Logger.debug("AvAdapter", "updateManager == null");
            }
        }
        return updateManager;
    }

    /**
     * Both version getters return null until the SDK is ready, and otherwise the AVLA singleton's
     * value.
     */
    public final String getEngineVersion() {
        return !isSdkReady(getDetector()) ? null : AVLA.getInstance().getEngineVersion();
    }

    public final String getSigLibVersion() {
        return !isSdkReady(getDetector()) ? null : AVLA.getInstance().getSigLibVersion();
    }

    /**
     * Returns -5 when no updater exists, matching scanWithManager, and otherwise the updater's own
     * status.
     */
    public final int getUpdateStatus() {
        AntivirusUpdater updateManager = getUpdateManager();
        if (updateManager == null) {
            return -5;
        }
        return updateManager.getStatus();
    }
}
