package com.velvovex.security.apps.antivirus;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;

/**
 * Writes JSON text: of crl values, and of maps (with nested maps, lists and primitives), through
 * the platform's org.json.
 */
public class crf {
    private final boolean pretty;

    public crf() {
        this(false);
    }

    crf(boolean pretty) {
        this.pretty = pretty;
    }

    /** The JSON text of a map. */
    public String b(Object map) {
        return format(new JSONObject((Map<?, ?>) map).toString());
    }

    /** The JSON text of a value. */
    public String a(crl element) {
        return format(element.toString());
    }

    /** Writes the JSON text of a value. */
    public void a(crl element, ctp writer) throws IOException {
        writer.out.write(a(element));
    }

    private String format(String json) {
        if (!pretty || !(json.startsWith("{") || json.startsWith("["))) {
            return json;
        }
        try {
            return json.startsWith("[") ? new JSONArray(json).toString(2) : new JSONObject(json).toString(2);
        } catch (JSONException e) {
            throw new crp(e.getMessage(), e);
        }
    }
}
