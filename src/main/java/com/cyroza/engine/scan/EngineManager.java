/*
 * Coordinates the native AVLA engine through reference counting: only the first init starts the
 * engine and only the release that brings the count to zero stops it, while other calls return
 * 666. Scans run under a read lock and set the log bit of the scan option to match ScanLog before
 * calling the engine. scanAppInfo wraps scan and stores the raw result and its parsed code on the
 * given AvAppInfo. The antivirus updater is created lazily once and then shared.
 */
package com.cyroza.engine.scan;

import com.cyroza.engine.antivirus.update.AntivirusUpdater;
import com.cyroza.engine.antivirus.update.UpdateEnv;
import com.cyroza.engine.content.AvAppInfo;
import com.cyroza.engine.core.BaseModule;
import com.cyroza.engine.core.GeneralConfig;
import com.cyroza.engine.log.ScanLog;
import com.cyroza.engine.scan.adapter.DefaultScanAdapter;
import com.cyroza.engine.scan.adapter.ScanAdapter;
import com.cyroza.engine.scan.engine.AvlEngineAdapter;
import com.cyroza.engine.security.AVLA;
import com.cyroza.engine.security.AVLScanOption;
import com.cyroza.engine.security.EngineOption;
import com.cyroza.engine.util.ScanResultUtil;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 引擎调度
 */
public class EngineManager extends BaseModule {

    private ScanAdapter adapter;
    private AntivirusUpdater antivirus;
    /**
     * Number of init calls not yet matched by a release.
     */
    private final AtomicInteger refCount = new AtomicInteger(0);
    private final Object initLock = new Object();
    private ScheduledExecutorService scheduler;
    private final Object releaseLock = new Object();
    private final ReentrantReadWriteLock rwLock = new ReentrantReadWriteLock();
    private final EngineOption engineOptions;

    public EngineManager(GeneralConfig generalConfig) {
        super(generalConfig);
        this.adapter = new DefaultScanAdapter();
        // Engine limits are read once here and applied whenever init starts the engine.
        this.engineOptions = new EngineConfig(getConfig()).getEngineOptions();
    }

    public final AntivirusUpdater getOrCreateAntivirus(UpdateEnv env) {
        synchronized (initLock) {
            // Only the first call builds the updater, so an env passed on later calls is ignored;
            // with no env, this manager itself is the config source of the engine adapter.
            if (antivirus == null) {
                if (env == null) {
                    antivirus = new AntivirusUpdater(new AvlEngineAdapter(this));
                } else {
                    antivirus = new AntivirusUpdater(env);
                }
            }
        }
        return antivirus;
    }

    /**
     * 扫描apk信息
     *
     * @param info App信息,现只支持apk类型
     */
    public final AvAppInfo scanAppInfo(AvAppInfo info, AVLScanOption option) {
        String scanResultBin = scan(info.getPath(), option);
        int virResult = ScanResultUtil.parseResultCode(scanResultBin);
        info.setScanResult(scanResultBin);
        info.setResultCode(virResult);
        return info;
    }

    /**
     * 扫描目标文件 传入AVLScanOption
     *
     * @param targetPath 扫描目标文件完整路径
     */
    public final String scan(String targetPath, AVLScanOption scanOpt) {
        ReentrantReadWriteLock.ReadLock rl = rwLock.readLock();
        rl.lock();

        // Bit 2 of the log option follows ScanLog: it is set when logging is on and cleared
        // otherwise, e.g. option 3 with logging off becomes 1, and option 1 with logging on
        // becomes 3.
        int log = scanOpt.getScanLogOption();
        if (ScanLog.isEnabled()) { // 添加日志
            scanOpt.setScanLogOption(log | 2);
        } else {
            if ((log & 2) != 0) {
                log -= 2;
                scanOpt.setScanLogOption(log);
            }
        }

        try {
            return AVLA.getInstance().scan(targetPath, scanOpt.getScanOptionArray());
        } finally {
            rl.unlock();
        }
    }

    /**
     * 拿到模块名
     */
    @Override
    public final String getModuleName() {
        return "av";
    }

    public final synchronized int init() {
        int ret;
        long start = System.currentTimeMillis();
        // Example: the first init starts the engine and returns its code; a second init only
        // raises the count to 2 and returns 666.
        if (refCount.incrementAndGet() == 1) {
            ret = AVLA.getInstance().initEngine();
            if (ret == 0) {
                // Limits are applied only when the engine reports 0.
                AVLA.getInstance().setEngineOption(engineOptions);
            }
        } else {
            ret = 666;
        }
        long end = System.currentTimeMillis();
        // A negative result records the failed init in preferences under AVLA_LAST_INIT_STATE.
        if (ret < 0) {
            getPreferences().putBoolean("AVLA_LAST_INIT_STATE", false);
        }
        return ret;
    }

    public final synchronized int release() {
        int ret;
        long s = System.currentTimeMillis();
        // Only the release that brings the count to zero frees the engine and shuts down any
        // scheduler.
        if (refCount.decrementAndGet() == 0) {
            ret = AVLA.getInstance().releaseEngine();
            // The scheduler is cleared under releaseLock, so a later release sees null and skips
            // the shutdown.
            synchronized (releaseLock) {
                if (scheduler != null) {
                    scheduler.shutdown();
                    scheduler = null;
                }
            }
        } else {
            ret = 666;
        }
        long e = System.currentTimeMillis();
        return ret;
    }

}
