package com.velvovex.security.apps.antivirus;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * A JSON object whose members keep the order they were added in.
 */
public class JsonObject extends JsonElement {
    private final LinkedHashMap<String, JsonElement> members = new LinkedHashMap<>();

    public void add(String name, JsonElement value) {
        members.put(name, value == null ? JsonNull.INSTANCE : value);
    }

    public void addProperty(String name, String value) {
        add(name, value == null ? JsonNull.INSTANCE : new JsonPrimitive(value));
    }

    public void addProperty(String name, Number value) {
        add(name, value == null ? JsonNull.INSTANCE : new JsonPrimitive(value));
    }

    public void addProperty(String name, Boolean value) {
        add(name, value == null ? JsonNull.INSTANCE : new JsonPrimitive(value));
    }

    public JsonElement remove(String name) {
        return members.remove(name);
    }

    public JsonElement get(String name) {
        return members.get(name);
    }

    public boolean has(String name) {
        return members.containsKey(name);
    }

    /** The member as an object, or null when it is missing or not an object. */
    public JsonObject getJsonObject(String name) {
        JsonElement value = members.get(name);
        return value instanceof JsonObject ? (JsonObject) value : null;
    }

    public Set<Map.Entry<String, JsonElement>> entrySet() {
        return members.entrySet();
    }

    public int size() {
        return members.size();
    }

    @Override
    void write(StringBuilder out) {
        out.append('{');
        boolean first = true;
        for (Map.Entry<String, JsonElement> member : members.entrySet()) {
            if (!first) {
                out.append(',');
            }
            first = false;
            out.append(JSONObject.quote(member.getKey())).append(':');
            member.getValue().write(out);
        }
        out.append('}');
    }
}
