package com.cyroza.engine.scan.core.source;

import com.cyroza.engine.scan.core.AppTarget;

/** Receives the targets a source finds: each target (false stops the source), progress, batch ends and the end. */
public interface ScanListener {
    boolean scanFile(AppTarget target);

    void onProgress(int progress);

    void onBatchDone(int code);

    void onComplete();
}
