package com.cyroza.engine.detect.scanner;

/** A module that scans; isDataReady tells whether its signature data is loaded. */
public interface Scanner {
    boolean isDataReady();
}
