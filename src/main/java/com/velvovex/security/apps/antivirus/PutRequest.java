/*
 * A TextBodyRequest fixed to the PUT method; the config, URL, body and listener pass straight to
 * the parent.
 */
package com.velvovex.security.apps.antivirus;

/**
 * put 请求
 */
public class PutRequest extends TextBodyRequest {

    public PutRequest(RequestConfig requestConfig, String url, String body, ResponseListener listener) {
        super(requestConfig, url, body, listener, TextBodyRequestMethod.PUT);
    }
}
