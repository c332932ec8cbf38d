package com.velvovex.security.apps.antivirus;

/**
 * The method of an TextBodyRequest; the names are the HTTP method names.
 */
public enum TextBodyRequestMethod {
    GET, POST, PUT, DELETE, HEAD
}
