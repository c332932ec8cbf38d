package com.cyroza.engine.util;

/** Reads a cached verdict: the virus name after an optional "level|" prefix. */
public final class VerdictParser {
    private VerdictParser() {
    }

    public static String parse(String verdict) {
        if (verdict == null) {
            return null;
        }
        int bar = verdict.indexOf('|');
        return bar < 0 ? verdict : verdict.substring(bar + 1);
    }
}
