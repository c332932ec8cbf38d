/*
 * Uses raw types, so toJson casts any input to JSONObject and fails with ClassCastException on
 * other types; null maps to null both ways.
 */
package com.velvovex.security.apps.antivirus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Passes JSON objects through unchanged in both directions.
 */
public final class JsonPassthroughConverter implements JsonParser, JsonSerializer {
    public JsonPassthroughConverter() {
    }

    @Override
    public final JSONObject toJson(final Object input) throws JSONException {
        return (JSONObject) input;
    }

    @Override
    public final Object fromJson(final JSONObject json) throws JSONException {
        return json;
    }
}
