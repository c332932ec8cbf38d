// Stand-in for Play services' FastJsonResponse: typed setters a JSON reader calls for each field.
package com.google.android.gms.common.server.response;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Map;

public abstract class FastJsonResponse {
    /** The value stored under key. */
    protected abstract Object a(String key);

    /** Whether a value is stored under key. */
    protected abstract boolean b(String key);

    protected void a(String key, boolean value) {
        throw unsupported("boolean");
    }

    protected void a(String key, byte[] value) {
        throw unsupported("byte[]");
    }

    protected void a(String key, int value) {
        throw unsupported("int");
    }

    protected void a(String key, long value) {
        throw unsupported("long");
    }

    protected void a(String key, float value) {
        throw unsupported("float");
    }

    protected void a(String key, double value) {
        throw unsupported("double");
    }

    protected void a(String key, String value) {
        throw unsupported("String");
    }

    protected void a(String key, BigInteger value) {
        throw unsupported("BigInteger");
    }

    protected void a(String key, BigDecimal value) {
        throw unsupported("BigDecimal");
    }

    protected void a(String key, Map<String, String> value) {
        throw unsupported("Map");
    }

    protected void a(String key, ArrayList<Integer> values) {
        throw unsupported("Integer list");
    }

    protected void b(String key, ArrayList<BigInteger> values) {
        throw unsupported("BigInteger list");
    }

    protected void c(String key, ArrayList<Long> values) {
        throw unsupported("Long list");
    }

    protected void d(String key, ArrayList<Float> values) {
        throw unsupported("Float list");
    }

    protected void e(String key, ArrayList<Double> values) {
        throw unsupported("Double list");
    }

    protected void f(String key, ArrayList<BigDecimal> values) {
        throw unsupported("BigDecimal list");
    }

    protected void g(String key, ArrayList<Boolean> values) {
        throw unsupported("Boolean list");
    }

    protected void h(String key, ArrayList<String> values) {
        throw unsupported("String list");
    }

    private static UnsupportedOperationException unsupported(String type) {
        return new UnsupportedOperationException(type + " fields are not supported");
    }
}
