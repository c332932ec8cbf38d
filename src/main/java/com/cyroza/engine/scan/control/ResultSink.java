package com.cyroza.engine.scan.control;

import com.cyroza.engine.scan.core.AppTarget;
import com.cyroza.engine.scan.core.ScanRequest;

/** Receives a batch scan's targets as they start and their verdicts. */
interface ResultSink {
    void onFileStart(AppTarget target);

    void onResult(ScanRequest result);
}
