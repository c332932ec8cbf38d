package com.velvovex.security.apps.antivirus;

/**
 * The JSON null value.
 */
public final class JsonNull extends crl {
    public static final JsonNull INSTANCE = new JsonNull();

    private JsonNull() {
    }

    @Override
    void write(StringBuilder out) {
        out.append("null");
    }
}
