package com.velvovex.security.apps.antivirus;

import java.util.HashMap;
import java.util.Map;

/**
 * A named analytics event with its parameters, built by chained addParam calls.
 */
public class AnalyticsEvent {

    private final String name;
    private final Map<String, String> params = new HashMap<>();

    public AnalyticsEvent(String name) {
        this.name = name;
    }

    public AnalyticsEvent addParam(String key, String value) {
        params.put(key, value);
        return this;
    }

    public AnalyticsEvent add(String key, String value) {
        return addParam(key, value);
    }

    public String getName() {
        return name;
    }

    public Map<String, String> getParams() {
        return params;
    }
}
