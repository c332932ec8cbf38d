package com.cyroza.engine.scan.core.source;

/** A source of scan targets that feeds them to a listener. */
public interface ScanRunner {
    void execute(ScanListener listener);
}
