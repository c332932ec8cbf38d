package com.velvovex.security.apps.antivirus;

import java.util.Map;

/**
 * Why an ad failed to load or show: an error code and message (AdError2).
 */
public class ErrorResult extends AdError2 {

    public ErrorResult(int code, String message) {
        super(code, message);
    }

    public ErrorResult(int code, String message, Map<String, Object> extras) {
        super(code, message, extras);
    }
}
