package com.velvovex.security.apps.antivirus;

import java.util.Map;

/**
 * An HTTP request with a text body, sent as UTF-8 as it is, with the config's timeouts and
 * headers; the listener is told when it finishes or fails. Run it as any HttpConnection.
 */
public class TextBodyRequest extends HttpConnection {

    public TextBodyRequest(RequestConfig requestConfig, String url, String body, ResponseListener listener, TextBodyRequestMethod method) {
        super(url, method);
        setTextBody(body);
        setConnectTimeout(requestConfig.connectTimeout);
        setReadTimeout(requestConfig.readTimeout);
        for (Map.Entry<String, String> header : requestConfig.headers.entrySet()) {
            setRequestHeader(header.getKey(), header.getValue());
        }
        setListener(listener);
    }
}
