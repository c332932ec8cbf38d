package com.velvovex.security.apps.antivirus;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Pieces of an HTTP request: its method, and its address as a URL.
 */
public final class NetRequest {

    private NetRequest() {
    }

    /** The request methods; each name is the HTTP verb. */
    public enum HttpMethod {
        GET, POST, PUT, DELETE, HEAD
    }

    public static URL toUrl(String url) throws MalformedURLException {
        return new URL(url);
    }
}
