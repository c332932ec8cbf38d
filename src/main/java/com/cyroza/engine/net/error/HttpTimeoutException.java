package com.cyroza.engine.net.error;

import java.io.IOException;

/** A server did not answer in the configured time. */
public final class HttpTimeoutException extends IOException {
    public HttpTimeoutException(String message, Throwable cause) {
        super(message, cause);
    }
}
