package com.velvovex.security.apps.antivirus;

/**
 * The HTTP request methods, as HttpMethod.Method.
 */
public class HttpMethod {

    public enum Method {
        GET, POST, PUT, DELETE, HEAD
    }
}
