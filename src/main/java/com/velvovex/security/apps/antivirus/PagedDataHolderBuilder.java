/*
 * Wraps a DataHolder builder together with previous and next page tokens; rows and values are
 * forwarded to the wrapped builder, and building writes both tokens into the metadata bundle
 * before the DataHolder is created.
 */
package com.velvovex.security.apps.antivirus;

import android.content.ContentValues;
import android.os.Bundle;

import com.google.android.gms.common.data.DataHolder;

public final class PagedDataHolderBuilder {
    private String nextPageToken;
    private DataHolder.Builder builder;
    private String prevPageToken;

    public PagedDataHolderBuilder(String[] schema) {
        this(schema, null, null, null);
    }

    /**
     * With a key column the builder comes from the keyed factory; otherwise a plain schema builder
     * is used.
     */
    public PagedDataHolderBuilder(String[] schema, String keyColumn, String prevPageToken, String nextPageToken) {
        this.prevPageToken = prevPageToken;
        this.nextPageToken = nextPageToken;
        if (keyColumn != null) {
            this.builder = DataHolder.a(schema, keyColumn);
        } else {
            this.builder = DataHolder.builder(schema);
        }
    }

    @ContentValuesConstructor
    public final DataHolder buildDataHolder(int statusCode) {
        Bundle metadata = new Bundle();
        return this.buildDataHolderWithTokens(statusCode, metadata, -1);
    }

    /**
     * The tokens replace any values already under those two keys in the caller's bundle, and a
     * null token is stored as a null entry rather than left out.
     */
    public final DataHolder buildDataHolderWithTokens(int statusCode, Bundle metadata, int rows) {
        metadata.putString("next_page_token", this.nextPageToken);
        metadata.putString("prev_page_token", this.prevPageToken);
        return this.builder.a(statusCode, metadata, rows);
    }

    public final String getPrevPageToken() {
        return this.prevPageToken;
    }

    public final void putValues(ContentValues row) {
        this.builder.withRow(row);
    }

    public final void putObject(Object id, String column, Object value) {
        this.builder.a(id, column, value);
    }

    public final void setPrevPageToken(String prevPageToken) {
        this.prevPageToken = prevPageToken;
    }

    public final boolean putIfValid(String column, Object value) {
        return this.builder.a(column, value);
    }

    public final String getNextPageToken() {
        return this.nextPageToken;
    }

    public final void setNextPageToken(String nextPageToken) {
        this.nextPageToken = nextPageToken;
    }

    @ContentValuesConstructor
    public final void putExtra(String column, Object value) {
        this.builder.b(column, value);
    }

    public final int getCount() {
        return this.builder.a();
    }

    public final void setColumnKey(String column) {
        this.builder.a(column);
    }

    public final void removeKey(String column) {
        this.builder.b(column);
    }
}
