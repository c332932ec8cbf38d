/*
 * Turns a value of type R into a JSONObject and may throw JSONException.
 */
package com.velvovex.security.apps.antivirus;

import org.json.JSONException;
import org.json.JSONObject;

public interface JsonSerializer<R> {
    JSONObject toJson(R input) throws JSONException;
}
