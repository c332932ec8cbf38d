package com.cyroza.engine.scan.core;

/** Outcome of scanning one target. */
public enum ScanStatus {
    UNKNOWN, WHITE, BLACK, GREY, TIMEOUT, HASH_EXCEPTION, FAILURE, DISABLE
}
