/*
 * Stores every field of a FastJsonResponse in one HashMap keyed by field name, with each setter
 * override putting its value (a scalar, big number, list or string map) under that key, and the
 * lookup overrides reading it back. Since all types share one key space, writing a key again
 * replaces the old value even if its type differs. getMap exposes the live map, so callers see
 * later writes and can change the stored fields.
 */
package com.velvovex.security.apps.antivirus;

import com.google.android.gms.common.server.response.FastJsonResponse;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public abstract class HashMapJsonResponse extends FastJsonResponse {
    private final HashMap<String, Object> map;

    public HashMapJsonResponse() {
        this.map = new HashMap<String, Object>();
    }

    @Override
    public void a(String key, boolean value) {
        map.put(key, value);
    }

    @Override
    public void a(String key, byte[] value) {
        map.put(key, value);
    }

    @Override
    public Object a(String key) {
        // Returns null both for an absent key and for a key stored with null; b uses containsKey
        // to separate the two cases.
        return map.get(key);
    }

    public HashMap<String, Object> getMap() {
        return this.map;
    }

    @Override
    public void a(String key, BigInteger value) {
        map.put(key, value);
    }

    @Override
    public void b(String key, ArrayList<BigInteger> valueList) {
        // Stores the list object itself, so later changes to the caller's list show up in the map;
        // the other list setters behave the same way.
        map.put(key, valueList);
    }

    @Override
    public void c(String key, ArrayList<Long> valueList) {
        map.put(key, valueList);
    }

    @Override
    public void a(String key, BigDecimal value) {
        map.put(key, value);
    }

    @Override
    protected void d(String key, ArrayList<Float> valueList) {
        map.put(key, valueList);
    }

    @Override
    public void e(String key, ArrayList<Double> valueList) {
        map.put(key, valueList);
    }

    @Override
    public void f(String key, ArrayList<BigDecimal> valueList) {
        map.put(key, valueList);
    }

    @Override
    public void g(String key, ArrayList<Boolean> valueList) {
        map.put(key, valueList);
    }

    @Override
    public void h(String key, ArrayList<String> valueList) {
        map.put(key, valueList);
    }

    @Override
    public void a(String key, Map<String, String> value) {
        map.put(key, value);
    }

    @Override
    protected boolean b(String key) {
        return map.containsKey(key);
    }

    @Override
    public void a(String key, int value) {
        map.put(key, value);
    }

    @Override
    public void a(String key, long value) {
        map.put(key, value);
    }

    @Override
    public void a(String key, String value) {
        map.put(key, value);
    }

    @Override
    public void a(String key, ArrayList<Integer> value) {
        map.put(key, value);
    }

    @Override
    protected void a(String key, float value) {
        map.put(key, value);
    }

    @Override
    public void a(String key, double value) {
        map.put(key, value);
    }

}
