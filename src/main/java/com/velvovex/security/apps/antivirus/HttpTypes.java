package com.velvovex.security.apps.antivirus;

/**
 * The HTTP methods a JsonHttpConnection is opened with.
 */
public final class HttpTypes {
    private HttpTypes() {
    }

    public enum Method {
        GET,
        POST
    }
}
