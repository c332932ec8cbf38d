package com.velvovex.security.apps.antivirus;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.IOException;
import java.util.Iterator;

/**
 * Parses JSON text into crl values, through the platform's org.json tokenizer.
 */
public class crq {

    /** Parses text; throws crp for text that is not JSON. */
    public crl a(String json) {
        try {
            return convert(new JSONTokener(json).nextValue());
        } catch (JSONException e) {
            throw new crp(e.getMessage(), e);
        }
    }

    public crl parse(String json) {
        return a(json);
    }

    /** Parses all that the reader holds. */
    public crl a(ctm reader) {
        try {
            return a(reader.readAll());
        } catch (IOException e) {
            throw new crp(e.getMessage(), e);
        }
    }

    private static crl convert(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            JSONObject source = (JSONObject) value;
            cro object = new cro();
            for (Iterator<String> keys = source.keys(); keys.hasNext(); ) {
                String key = keys.next();
                object.a(key, convert(source.get(key)));
            }
            return object;
        }
        if (value instanceof JSONArray) {
            JSONArray source = (JSONArray) value;
            cri array = new cri();
            for (int i = 0; i < source.length(); i++) {
                array.a(convert(source.get(i)));
            }
            return array;
        }
        if (value instanceof String) {
            return new crr((String) value);
        }
        if (value instanceof Number) {
            return new crr((Number) value);
        }
        if (value instanceof Boolean) {
            return new crr((Boolean) value);
        }
        return JsonNull.INSTANCE;
    }
}
