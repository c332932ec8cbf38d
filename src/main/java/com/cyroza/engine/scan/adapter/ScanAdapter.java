package com.cyroza.engine.scan.adapter;

/** Turns a scan target into the path the engine reads. */
public interface ScanAdapter {
    String toEnginePath(String path);
}
