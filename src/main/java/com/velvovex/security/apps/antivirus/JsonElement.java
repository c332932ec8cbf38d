package com.velvovex.security.apps.antivirus;

/**
 * A JSON value: an object, an array, a primitive (string, number or boolean) or null. The
 * getAs... accessors convert or throw when the value is of another kind.
 */
public abstract class JsonElement {

    public boolean isJsonObject() {
        return this instanceof JsonObject;
    }

    public boolean isJsonArray() {
        return this instanceof JsonArray;
    }

    public boolean isJsonPrimitive() {
        return this instanceof JsonPrimitive;
    }

    public boolean isJsonNull() {
        return this instanceof JsonNull;
    }

    public JsonObject getAsJsonObject() {
        if (isJsonObject()) {
            return (JsonObject) this;
        }
        throw new IllegalStateException("Not a JSON Object: " + this);
    }

    public JsonArray getAsJsonArray() {
        if (isJsonArray()) {
            return (JsonArray) this;
        }
        throw new IllegalStateException("Not a JSON Array: " + this);
    }

    public JsonPrimitive getAsJsonPrimitive() {
        if (isJsonPrimitive()) {
            return (JsonPrimitive) this;
        }
        throw new IllegalStateException("Not a JSON Primitive: " + this);
    }

    public String getAsString() {
        return getAsJsonPrimitive().getAsString();
    }

    public int getAsInt() {
        return getAsJsonPrimitive().getAsInt();
    }

    public long getAsLong() {
        return getAsJsonPrimitive().getAsLong();
    }

    public double getAsDouble() {
        return getAsJsonPrimitive().getAsDouble();
    }

    public boolean getAsBoolean() {
        return getAsJsonPrimitive().getAsBoolean();
    }

    /** Appends the JSON text of this value. */
    abstract void write(StringBuilder out);

    @Override
    public String toString() {
        StringBuilder out = new StringBuilder();
        write(out);
        return out.toString();
    }
}
