package com.velvovex.security.apps.antivirus;

import java.util.Map;

/**
 * Why an HTTP connection failed: a code (the HTTP status, or a negative local reason) and a
 * message.
 */
public class HSError extends CodedError {

    public HSError(int code, String message) {
        super(code, message);
    }

    public HSError(int code, String message, Map<String, Object> extras) {
        super(code, message, extras);
    }
}
