/*
 * Keeps every field of a FastJsonResponse in one android ContentValues, so each typed setter
 * override puts its value under the given field name and the lookup overrides read the same map
 * back. A name written twice keeps only the last value, whatever its type.
 */
package com.velvovex.security.apps.antivirus;

import android.content.ContentValues;

import com.google.android.gms.common.server.response.FastJsonResponse;

public abstract class ContentValuesJsonResponse extends FastJsonResponse {

    private final ContentValues values;

    public ContentValuesJsonResponse() {
        this.values = new ContentValues();
    }

    @ContentValuesConstructor
    public ContentValuesJsonResponse(ContentValues values) {
        // Keeps the given instance itself, not a copy, so writes made through this object show up
        // in the caller's ContentValues.
        this.values = values;
    }

    public ContentValues getValues() {
        return this.values;
    }

    @Override
    protected void a(String outputFieldName, boolean value) {
        values.put(outputFieldName, value);
    }

    @Override
    protected void a(String outputFieldName, byte[] value) {
        values.put(outputFieldName, value);
    }

    @Override
    protected Object a(String outputFieldName) {
        // Gives null both for a missing name and for one stored as null; b tells the two cases
        // apart with containsKey.
        return values.get(outputFieldName);
    }

    @Override
    protected boolean b(String outputFieldName) {
        return values.containsKey(outputFieldName);
    }

    @Override
    protected void a(String outputFieldName, int value) {
        values.put(outputFieldName, value);
    }

    @Override
    protected void a(String outputFieldName, long value) {
        values.put(outputFieldName, value);
    }

    @Override
    protected void a(String outputFieldName, String value) {
        values.put(outputFieldName, value);
    }

    @Override
    protected void a(String outputFieldName, float value) {
        values.put(outputFieldName, value);
    }

    @Override
    protected void a(String outputFieldName, double value) {
        values.put(outputFieldName, value);
    }

}
