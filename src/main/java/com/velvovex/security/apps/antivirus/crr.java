package com.velvovex.security.apps.antivirus;

import org.json.JSONObject;

/**
 * A JSON string, number or boolean. Numbers given as text convert on access, so "42" reads as 42.
 */
public final class crr extends crl {
    private final Object value;

    public crr(String value) {
        this.value = value;
    }

    public crr(Number value) {
        this.value = value;
    }

    public crr(Boolean value) {
        this.value = value;
    }

    /** Is a boolean. */
    public boolean b() {
        return value instanceof Boolean;
    }

    /** Is a number. */
    public boolean y() {
        return value instanceof Number;
    }

    /** Is a string. */
    public boolean z() {
        return value instanceof String;
    }

    /** As a number; text is parsed. */
    public Number c() {
        return value instanceof Number ? (Number) value : Double.valueOf((String) value);
    }

    @Override
    public String d() {
        return String.valueOf(value);
    }

    @Override
    public int j() {
        return value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(d());
    }

    @Override
    public boolean n() {
        return value instanceof Boolean ? (Boolean) value : Boolean.parseBoolean(d());
    }

    @Override
    void write(StringBuilder out) {
        if (value instanceof String) {
            out.append(JSONObject.quote((String) value));
        } else {
            out.append(value);
        }
    }

    private static boolean integral(Number n) {
        return n instanceof Integer || n instanceof Long || n instanceof Short || n instanceof Byte;
    }

    /** Numbers are equal by value whatever their boxed type, so 1 (Integer) equals 1 (Long). */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof crr)) {
            return false;
        }
        Object other = ((crr) o).value;
        if (value instanceof Number && other instanceof Number) {
            Number a = (Number) value, b = (Number) other;
            return integral(a) && integral(b) ? a.longValue() == b.longValue()
                    : Double.compare(a.doubleValue(), b.doubleValue()) == 0;
        }
        return value.equals(other);
    }

    @Override
    public int hashCode() {
        if (value instanceof Number) {
            double d = ((Number) value).doubleValue();
            return d == (long) d ? Long.hashCode((long) d) : Double.hashCode(d);
        }
        return value.hashCode();
    }
}
