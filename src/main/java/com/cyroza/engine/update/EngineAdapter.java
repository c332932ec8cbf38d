/*
 * Adapts an AbilityEnvironment to the UpdateEnv base class, so generic update code can install
 * packages, locate the update and platform directories, build engine and signature URLs, and
 * report records. Package installation, version queries and the CPU platform come from the AVLA
 * singleton. Path building goes to the environment's ScanConfig, and reports go to the
 * environment's shared Reporter.
 */
package com.cyroza.engine.update;

import com.cyroza.engine.antivirus.update.UpdateEnv;
import com.cyroza.engine.core.ConfigSource;
import com.cyroza.engine.report.record.ReportEntry;
import com.cyroza.engine.security.AVLA;

import java.io.File;

/**
 * 引擎适配器
 */
public final class EngineAdapter extends UpdateEnv {

    private final AbilityEnvironment environment;

    public EngineAdapter(ConfigSource config, AbilityEnvironment environment) {
        super(config);
        this.environment = environment;
    }

    @Override
    public final int installPackage(String submitDir, String filter) {
        // A native result of 1 is passed through and any other value becomes -1.
        return AVLA.getInstance().installPackage(submitDir, 0, filter, null) != 1 ? -1 : 1;
    }

    @Override
    public final int installPackage(String submitDir, String destDir, String filter) {
        // Uses the same result mapping as the two-argument overload, but passes 1 and destDir in
        // place of 0 and null.
        return AVLA.getInstance().installPackage(submitDir, 1, destDir, filter) != 1 ? -1 : 1;
    }

    @Override
    public final String getUpdateDir() {
        File baseDir = this.environment.getBaseDir();
        // Nested under the ability's base dir, so ability 2 updates land under the avt directory
        // and all others under av.
        File updateDir = new File(baseDir, "sdk/update");
        updateDir.mkdirs();
        return updateDir.getAbsolutePath();
    }

    @Override
    public final String buildEnginePath(String suffix) {
        return this.environment.getEngineManager().buildEnginePath(suffix);
    }

    @Override
    public final void report(ReportEntry record) {
        this.environment.getEngineHandle().report(record);
    }

    @Override
    public final String getEngineVersion() {
        return AVLA.getInstance().getEngineVersion();
    }

    @Override
    public final String buildSiglibPath(String param) {
        return this.environment.getEngineManager().buildSiglibPath(param);
    }

    @Override
    public final String getSigLibVersion() {
        return AVLA.getInstance().getSigLibVersion();
    }

    @Override
    protected final String getEngineExtra() {
        // No extra data is supplied for engine, signature or module requests.
        return "";
    }

    @Override
    protected final String getSiglibExtra() {
        return "";
    }

    @Override
    protected final String getModuleExtra() {
        return "";
    }

    @Override
    protected final String getPlatformDir() {
        // The inherited toPlatformDir turns the CPU platform string from the native library into
        // the directory name.
        String cpuPlatform = AVLA.getInstance().getCpuPlatform();
        return toPlatformDir(cpuPlatform);
    }

    @Override
    public final void start() {
        this.environment.getEngineHandle().flush();
    }

    @Override
    public final void stop() {
        this.environment.getEngineHandle();
    }
}
