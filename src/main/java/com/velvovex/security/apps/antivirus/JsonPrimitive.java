package com.velvovex.security.apps.antivirus;

import org.json.JSONObject;

/**
 * A JSON string, number or boolean. Numbers given as text convert on access, so "42" reads as 42.
 */
public final class JsonPrimitive extends JsonElement {
    private final Object value;

    public JsonPrimitive(String value) {
        this.value = value;
    }

    public JsonPrimitive(Number value) {
        this.value = value;
    }

    public JsonPrimitive(Boolean value) {
        this.value = value;
    }

    public boolean isString() {
        return value instanceof String;
    }

    public boolean isNumber() {
        return value instanceof Number;
    }

    public boolean isBoolean() {
        return value instanceof Boolean;
    }

    @Override
    public String getAsString() {
        return String.valueOf(value);
    }

    @Override
    public int getAsInt() {
        return value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(getAsString());
    }

    @Override
    public long getAsLong() {
        return value instanceof Number ? ((Number) value).longValue() : Long.parseLong(getAsString());
    }

    @Override
    public double getAsDouble() {
        return value instanceof Number ? ((Number) value).doubleValue() : Double.parseDouble(getAsString());
    }

    @Override
    public boolean getAsBoolean() {
        return value instanceof Boolean ? (Boolean) value : Boolean.parseBoolean(getAsString());
    }

    @Override
    void write(StringBuilder out) {
        if (value instanceof String) {
            out.append(JSONObject.quote((String) value));
        } else {
            out.append(value);
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof JsonPrimitive && value.equals(((JsonPrimitive) o).value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }
}
