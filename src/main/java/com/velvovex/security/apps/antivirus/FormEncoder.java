package com.velvovex.security.apps.antivirus;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Turns JSON into an application/x-www-form-urlencoded body. Nested objects and arrays become
 * bracketed keys: {"a":{"b":1},"c":[2]} gives a[b]=1&c[0]=2.
 */
public final class FormEncoder {

    public static class EncodingException extends Exception {
        EncodingException(Throwable cause) {
            super(cause);
        }
    }

    private FormEncoder() {
    }

    /** The leaf values of json under their bracketed keys, in document order. */
    public static Map<String, String> flatten(JSONObject json) {
        Map<String, String> out = new LinkedHashMap<>();
        if (json != null) {
            flattenObject(null, json, out);
        }
        return out;
    }

    private static void flattenObject(String prefix, JSONObject json, Map<String, String> out) {
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            flattenValue(prefix == null ? key : prefix + "[" + key + "]", json.opt(key), out);
        }
    }

    private static void flattenValue(String key, Object value, Map<String, String> out) {
        if (value instanceof JSONObject) {
            flattenObject(key, (JSONObject) value, out);
        } else if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            for (int i = 0; i < array.length(); i++) {
                flattenValue(key + "[" + i + "]", array.opt(i), out);
            }
        } else if (value != null && value != JSONObject.NULL) {
            out.put(key, String.valueOf(value));
        }
    }

    public static String encode(Map<String, String> fields) throws EncodingException {
        StringBuilder body = new StringBuilder();
        try {
            for (Map.Entry<String, String> field : fields.entrySet()) {
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(URLEncoder.encode(field.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(field.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new EncodingException(e);
        }
        return body.toString();
    }
}
