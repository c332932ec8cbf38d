package com.cyroza.engine.scan.core.config;

/** Kinds of verdict a scan may keep from the cloud cache. */
public enum VerdictType {
    ALL, BLACK, WHITE, GREY, FAILURE, TIMEOUT, UNKNOWN
}
