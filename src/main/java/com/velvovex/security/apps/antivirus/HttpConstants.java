package com.velvovex.security.apps.antivirus;

/**
 * Names shared by the HTTP requests of the app.
 */
public class HttpConstants {

    /** The request method; GET sends its parameters in the URL, POST in the body. */
    public enum HttpMethod {
        GET,
        POST
    }
}
