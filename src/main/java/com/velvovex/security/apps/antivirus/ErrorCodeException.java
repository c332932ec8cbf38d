/*
 * Checked exception that carries a bare integer error code as a public final field.
 */
package com.velvovex.security.apps.antivirus;

public final class ErrorCodeException extends Exception {
    public final int errorCode;

    public ErrorCodeException(int errorCode) {
        this.errorCode = errorCode;
    }
}
