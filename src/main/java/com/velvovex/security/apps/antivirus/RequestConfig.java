package com.velvovex.security.apps.antivirus;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What an TextBodyRequest is sent with: its timeouts in milliseconds and its request headers.
 */
public class RequestConfig {
    public int connectTimeout = Connection.DEFAULT_TIMEOUT;
    public int readTimeout = Connection.DEFAULT_TIMEOUT;
    public final Map<String, String> headers = new LinkedHashMap<>();
}
