package com.velvovex.security.apps.antivirus;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * A JSON object whose members keep the order they were added in.
 */
public class cro extends crl {
    private final LinkedHashMap<String, crl> members = new LinkedHashMap<>();

    /** Adds (or replaces) a member; null stands for JsonNull. */
    public void a(String name, crl value) {
        members.put(name, value == null ? JsonNull.INSTANCE : value);
    }

    public void add(String name, crl value) {
        a(name, value);
    }

    public void a(String name, String value) {
        a(name, value == null ? JsonNull.INSTANCE : new crr(value));
    }

    public void a(String name, Number value) {
        a(name, value == null ? JsonNull.INSTANCE : new crr(value));
    }

    public void a(String name, Boolean value) {
        a(name, value == null ? JsonNull.INSTANCE : new crr(value));
    }

    /** Removes a member; returns it, or null. */
    public crl a(String name) {
        return members.remove(name);
    }

    /** Has a member of that name. */
    public boolean b(String name) {
        return members.containsKey(name);
    }

    public boolean has(String name) {
        return b(name);
    }

    /** The member, or null. */
    public crl c(String name) {
        return members.get(name);
    }

    public crl get(String name) {
        return c(name);
    }

    /** The member as an array; null when missing. */
    public cri e(String name) {
        return (cri) members.get(name);
    }

    /** The member as an object; null when missing. */
    public cro f(String name) {
        return (cro) members.get(name);
    }

    /** The member as an object, or null when it is missing or not an object. */
    public cro getJsonObject(String name) {
        crl value = members.get(name);
        return value instanceof cro ? (cro) value : null;
    }

    /** The members in order. */
    public Set<Map.Entry<String, crl>> b() {
        return members.entrySet();
    }

    public Set<Map.Entry<String, crl>> entrySet() {
        return b();
    }

    /** The member count. */
    public int z() {
        return members.size();
    }

    @Override
    void write(StringBuilder out) {
        out.append('{');
        boolean first = true;
        for (Map.Entry<String, crl> member : members.entrySet()) {
            if (!first) {
                out.append(',');
            }
            first = false;
            out.append(JSONObject.quote(member.getKey())).append(':');
            member.getValue().write(out);
        }
        out.append('}');
    }

    @Override
    public boolean equals(Object o) {
        return o == this || o instanceof cro && ((cro) o).members.equals(members);
    }

    @Override
    public int hashCode() {
        return members.hashCode();
    }
}
