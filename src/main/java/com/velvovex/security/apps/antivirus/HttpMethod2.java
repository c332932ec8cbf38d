package com.velvovex.security.apps.antivirus;

/**
 * The method of an TextBodyRequest; the names are the HTTP method names.
 */
public enum HttpMethod2 {
    GET, POST, PUT, DELETE, HEAD
}
