/*
 * Resolution exception that also records the integer error code alongside the message and intent
 * it passes to ResolutionException.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Intent;

public class RecoverableErrorException extends ResolutionException {
    private final int errorCode;

    public RecoverableErrorException(int errorCode, String message, Intent intent) {
        super(message, intent);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return this.errorCode;
    }
}
