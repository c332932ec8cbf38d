/*
 * Holds the per-ability settings and paths used by the engine update code. The ability id picks
 * the storage directory and the native library names, while the shared ConfigSource supplies
 * storage, the app key and report settings. The constructor builds the ScanConfig and
 * ReportSettings up front. Directory getters create their folders on demand, and the Reporter is
 * created once on first request and then shared by every caller.
 */
package com.cyroza.engine.update;

import com.cyroza.engine.config.ScanConfig;
import com.cyroza.engine.core.ConfigSource;
import com.cyroza.engine.report.ReportQueue;
import com.cyroza.engine.report.ReportSettings;
import com.cyroza.engine.report.ReportSettingsProvider;
import com.cyroza.engine.report.Reporter;

import java.io.File;

/**
 * 能力环境
 */
public final class AbilityEnvironment {

    /**
     * Built from config in the constructor; initialize separately calls loadConfig on it with the
     * same config.
     */
    private final ScanConfig engineManager;
    private final ConfigSource config;
    private final ReportSettings settings;
    private final int abilityId;
    /**
     * Stays null until the first getEngineHandle call and is guarded by that method's lock.
     */
    private Reporter engineHandle;

    public AbilityEnvironment(ConfigSource config, int abilityId) {
        this.abilityId = abilityId;
        this.config = config;
        this.engineManager = new ScanConfig(config);
        ReportSettingsProvider helper = ReportSettingsProvider.get(config);
        this.settings = helper.getSettings();
    }

    public final ScanConfig getEngineManager() {
        return this.engineManager;
    }

    public final void initialize() {
        this.engineManager.loadConfig(this.config);
    }

    public final File getBaseDir() {
        // Ability 2 keeps its files under the avt directory; every other id, including 1, uses av.
        String dirName = this.abilityId == 2 ? "avt" : "av";
        String baseDir = this.config.getStorage().getDir(dirName);
        File baseDirFile = new File(baseDir);
        // The folder is created on demand and the mkdirs result is ignored, so callers get the
        // File whether or not creation succeeded.
        if (!baseDirFile.exists()) {
            baseDirFile.mkdirs();
        }
        return baseDirFile;
    }

    public final File getDataDir() {
        String dataDir = this.config.getStorage().getLibDir();
        File dataDirFile = new File(dataDir);
        if (!dataDirFile.exists()) {
            dataDirFile.mkdirs();
        }
        return dataDirFile;
    }

    public final File getCacheDir() {
        File baseDir = getBaseDir();
        File cacheDir = new File(baseDir, "cache");
        // mkdirs is called unconditionally; when the folder already exists it returns false and
        // changes nothing.
        cacheDir.mkdirs();
        return cacheDir;
    }

    public final File getTempDir() {
        File baseDir = getBaseDir();
        File tempDir = new File(baseDir, "temp");
        tempDir.mkdirs();
        return tempDir;
    }

    public final File getPkgDir() {
        // Unlike getBaseDir, this always resolves the av directory whatever the ability id, so
        // ability 2 shares this pkg folder with ability 1.
        String avPath = this.config.getStorage().getDir("av");
        File avDir = new File(avPath);
        File pkgDir = new File(avDir, "pkg");
        pkgDir.mkdirs();
        return pkgDir;
    }

    public final int getAbilityId() {
        return this.abilityId;
    }

    public final String getEngineLibName() {
        // Id 1 keeps the unsuffixed name and any other id is appended, so ability 2 gives
        // libavla2.so.
        if (this.abilityId == 1) {
            return "libavla.so";
        } else {
            return String.format("libavla%d.so", this.abilityId);
        }
    }

    public final String getModuleLibName() {
        // Same naming rule as getEngineLibName, so ability 3 gives libavlm3.so.
        if (this.abilityId == 1) {
            return "libavlm.so";
        } else {
            return String.format("libavlm%d.so", this.abilityId);
        }
    }

    public final String getAppKey() {
        return this.config.getAppInfo().getKey();
    }

    /**
     * Synchronized so that concurrent first callers still get one Reporter; the ReportQueue and
     * the Reporter are both built from the settings read in the constructor.
     */
    public final synchronized Reporter getEngineHandle() {
        if (this.engineHandle == null) {
            ReportQueue awaEngine = new ReportQueue(this.settings);
            this.engineHandle = new Reporter(awaEngine, this.settings);
        }
        return this.engineHandle;
    }

}
