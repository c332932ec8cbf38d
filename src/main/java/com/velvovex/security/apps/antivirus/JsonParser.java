/*
 * Builds a T from a JSONObject and may throw JSONException.
 */
package com.velvovex.security.apps.antivirus;

import org.json.JSONException;
import org.json.JSONObject;

public interface JsonParser<T> {
    T fromJson(JSONObject json) throws JSONException;
}
