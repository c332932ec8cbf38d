package com.velvovex.security.apps.antivirus;

import net.vallara.common.config.RemoteConfigProvider;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Parses a config file's text (JSON) into nested maps and lists; null when it is no object.
 */
public class JsonConfigParser {

    public static Map<String, ?> parse(String text) {
        try {
            return RemoteConfigProvider.toMap(new JSONObject(text));
        } catch (JSONException e) {
            return null;
        }
    }

    public static Map<String, ?> parseToMap(String text) {
        return parse(text);
    }
}
