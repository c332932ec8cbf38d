package com.cyroza.engine.net.response;

import java.io.Closeable;

/** A server's answer: status code and body. */
public final class HttpResponse implements Closeable {
    private final int statusCode;
    private final HttpBody body;

    public HttpResponse(int statusCode, HttpBody body) {
        this.statusCode = statusCode;
        this.body = body;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public HttpBody getBody() {
        return body;
    }

    @Override
    public void close() {
        body.close();
    }
}
