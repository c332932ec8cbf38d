package com.cyroza.engine.scan.adapter;

/** Hands paths to the engine unchanged. */
public final class DefaultScanAdapter implements ScanAdapter {
    @Override
    public String toEnginePath(String path) {
        return path;
    }
}
