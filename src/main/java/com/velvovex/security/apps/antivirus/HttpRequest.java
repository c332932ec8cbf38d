package com.velvovex.security.apps.antivirus;

import org.json.JSONObject;

/**
 * An HTTP request with JSON parameters: in the URL for GET, as the body otherwise.
 */
public class HttpRequest extends SpeedConnection {

    public HttpRequest(String url, Enum<?> method, JSONObject params) {
        super(url, method, params);
    }
}
