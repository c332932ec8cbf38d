// Stand-in for the analytics SDK's custom event under its shrunk name anb: a named event with string attributes.
package com.velvovex.security.apps.antivirus;

import java.util.LinkedHashMap;
import java.util.Map;

public class anb {
    private final String name;
    private final Map<String, String> attributes = new LinkedHashMap<>();

    public anb(String name) {
        this.name = name;
    }

    /** Adds an attribute. */
    public anb a(String key, String value) {
        attributes.put(key, value);
        return this;
    }

    @Override
    public String toString() {
        return name + attributes;
    }
}
