package com.cyroza.engine.scan.core.index;

import com.cyroza.engine.scan.core.AppTarget;
import com.cyroza.engine.scan.core.ScanRequest;

import java.util.HashMap;

/** Verdicts kept by target hash. */
public interface CacheIndex {
    /** The kept verdict of the target's hash, or null. */
    ScanRequest lookup(AppTarget target);

    void save(ScanRequest result);

    /** Every kept verdict by hash. */
    HashMap getAll();
}
