package com.cyroza.engine.net.request;

/** A GET of a file to download. */
public final class UrlRequest extends HttpRequest {
    public UrlRequest(String url) {
        super(url);
    }
}
