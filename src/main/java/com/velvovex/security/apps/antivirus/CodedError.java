/*
 * Carries an int error code, a message and an optional map of extra values, and renders them all
 * as one readable string.
 */
package com.velvovex.security.apps.antivirus;

import java.util.HashMap;
import java.util.Map;

public class CodedError {
    private int errorCode;
    private String errorMessage;
    private Map<String, Object> extras;

    public CodedError(int code, String message) {
        this.errorCode = code;
        this.errorMessage = message;
    }

    public CodedError(int code, String message, Map<String, Object> extras) {
        this.errorCode = code;
        this.errorMessage = message;
        // The map is kept by reference, so later changes by the caller show up here.
        this.extras = extras;
    }

    public int getErrorCode() {
        return this.errorCode;
    }

    public String getErrorMessage() {
        return this.errorMessage;
    }

    public Map<String, Object> getExtras() {
        // Created on first access so callers can add extras to an error built without them.
        if (this.extras == null) {
            this.extras = new HashMap<>();
        }
        return this.extras;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder(String.format("ErrorCode:[%s] ErrorMessage:[%s]", Integer.valueOf(this.errorCode), this.errorMessage));
        // Gives output such as ErrorCode:[3] ErrorMessage:[x] followed by one Key:[k]--->[v] line
        // per extra; a null or empty map adds nothing.
        if (this.extras != null && !this.extras.isEmpty()) {
            for (Map.Entry<String, Object> entry : this.extras.entrySet()) {
                builder.append("\nKey:[").append(entry.getKey()).append("]--->[").append(entry.getValue()).append("]");
            }
        }
        return builder.toString();
    }
}
