/*
 * Adapts the AVLA engine to UpdateEnv. Versions and platform come from the engine, update URLs and
 * channel are supplied as config keys, and log callbacks go to ScanLog. Package installs are
 * delegated to the engine, with the result reduced to 1 or -1.
 */
package com.cyroza.engine.scan.engine;

import com.cyroza.engine.antivirus.update.UpdateEnv;
import com.cyroza.engine.core.ConfigSource;
import com.cyroza.engine.log.ScanLog;
import com.cyroza.engine.log.callback.LogCallback;
import com.cyroza.engine.security.AVLA;

/**
 * 引擎适配
 */
public final class AvlEngineAdapter extends UpdateEnv {
    /**
     * 引擎适配
     */
    public AvlEngineAdapter(ConfigSource source) {
        super(source);
    }

    /**
     * 拿引擎版本
     */
    @Override
    public final String getEngineVersion() {
        return AVLA.getInstance().getEngineVersion();
    }

    @Override
    public final String getSigLibVersion() {
        return AVLA.getInstance().getSigLibVersion();
    }

    @Override
    protected final String getSigLibUpdateUrlKey() {
        return "av.updateUrl.siglib";
    }

    @Override
    protected final String getEngineUpdateUrlKey() {
        return "av.updateUrl.engine";
    }

    @Override
    protected final String getChannelKey() {
        return "av.channel";
    }

    @Override
    protected final String getPlatform() {
        // The engine's CPU platform string passes through normalizePlatform from UpdateEnv.
        return normalizePlatform(AVLA.getInstance().getCpuPlatform());
    }

    @Override
    public final void clearLogCallback() {
        ScanLog.clearCallback();
    }

    @Override
    public final void cleanup() {
    }

    @Override
    public final void setLogCallback(LogCallback c) {
        ScanLog.setCallback(c);
    }

    @Override
    public final int installPackage(String srcpath, String dstpath) {
        // Any engine code other than 1 becomes -1; this form passes 0 and null as the second and
        // fourth arguments.
        int ret = AVLA.getInstance().installPackage(srcpath, 0, dstpath, null);
        if (ret != 1) {
            ret = -1;
        } else {
            ret = 1;
        }
        return ret;
    }

    @Override
    public final int installPackage(String srcpath, String dstpath, String sigver) {
        // Same result mapping, passing 1 and the caller's sigver.
        int ret = AVLA.getInstance().installPackage(srcpath, 1, dstpath, sigver);
        if (ret != 1) {
            ret = -1;
        } else {
            ret = 1;
        }
        return ret;
    }
}
