package com.cyroza.engine.report.record;

/** Builds the five-digit error codes of update records: the stage digit, then the error. */
public final class ErrorCodes {
    private ErrorCodes() {
    }

    public static String build(String stage, String code) {
        return stage + code;
    }

    public static String lookup(String stage, String code) {
        return build(stage, code);
    }
}
