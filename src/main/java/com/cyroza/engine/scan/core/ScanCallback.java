package com.cyroza.engine.scan.core;

/** Events of a scan of many targets. */
public abstract class ScanCallback {
    public abstract void onScanStart();

    public abstract void onScanCount(int totalCount);

    public abstract void onScanSingle(AppTarget target);

    public abstract void onScanSingleEnd(ScanRequest result);

    public abstract void onScanFinished();

    public abstract void onScanStop();

    public abstract void onCrash();
}
