package com.velvovex.security.apps.antivirus;

import java.util.Map;

/**
 * Why a request or an ad load failed: a code and a message.
 */
public class ErrorResult extends AdError2 {

    public ErrorResult(int code, String message) {
        super(code, message);
    }

    public ErrorResult(int code, String message, Map<String, Object> extras) {
        super(code, message, extras);
    }
}
