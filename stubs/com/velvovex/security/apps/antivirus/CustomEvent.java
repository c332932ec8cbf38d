// Stand-in for an analytics SDK's custom event, named for what it is as its one use does not show which SDK it is: a named event with string attributes.
package com.velvovex.security.apps.antivirus;

import java.util.LinkedHashMap;
import java.util.Map;

public class CustomEvent {
    private final String name;
    private final Map<String, String> attributes = new LinkedHashMap<>();

    public CustomEvent(String name) {
        this.name = name;
    }

    /** Adds an attribute. */
    public CustomEvent putAttribute(String key, String value) {
        attributes.put(key, value);
        return this;
    }

    @Override
    public String toString() {
        return name + attributes;
    }
}
