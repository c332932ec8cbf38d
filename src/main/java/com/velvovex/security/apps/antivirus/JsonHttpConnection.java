package com.velvovex.security.apps.antivirus;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * An HTTP connection with JSON parameters that can carry extra request headers and a signature:
 * the hex HMAC-SHA256 of the URL under the signature key, sent with the key's version.
 */
public class JsonHttpConnection extends HttpConnection {

    public JsonHttpConnection(String url, Enum<?> method, JSONObject params) {
        super(url, method, params);
    }

    public void setHeaders(Map<String, String> headers) {
        for (Map.Entry<String, String> header : headers.entrySet()) {
            setRequestHeader(header.getKey(), header.getValue());
        }
    }

    /** An empty key leaves the request unsigned. */
    public void setSignature(String key, String version) {
        if (key == null || key.isEmpty()) {
            return;
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            byte[] digest = mac.doFinal(getUrl().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            setRequestHeader("X-Signature", hex.toString());
            setRequestHeader("X-Signature-Version", version);
        } catch (Exception e) {
            AdAdapterLog.logDebug("JsonHttpConnection", "signing failed: " + e.getMessage());
        }
    }
}
