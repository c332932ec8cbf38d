package com.cyroza.engine.detect.scanner;

import com.cyroza.engine.core.ConfigSource;
import com.cyroza.engine.scan.core.AppTarget;
import com.cyroza.engine.scan.core.ScanCallback;
import com.cyroza.engine.scan.core.ScanRequest;
import com.cyroza.engine.scan.core.config.ScanOptions;

/** The antivirus engine module as a scanner of single targets and of all installed apps. */
public interface AvScanner extends Scanner, ConfigSource {
    /** Starts a scan of all installed apps in the background; 0 when started, negative when refused. */
    int scan(String action, ScanOptions options, ScanCallback callback);

    ScanRequest scan(String action, AppTarget target);

    void setEnabled(boolean enabled);

    int getDataVersion();
}
