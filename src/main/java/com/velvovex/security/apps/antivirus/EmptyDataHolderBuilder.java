/*
 * DataHolder builder that can never hold rows: both row-adding overrides throw
 * UnsupportedOperationException, so whatever it builds carries only the column schema given to the
 * constructor, with null passed for the other two superclass arguments.
 */
package com.velvovex.security.apps.antivirus;

import android.content.ContentValues;

import com.google.android.gms.common.data.DataHolder;

import java.util.HashMap;

public final class EmptyDataHolderBuilder extends DataHolder.Builder {
    public EmptyDataHolderBuilder(String[] schema, String keyColumn) {
        super(schema, null, null);
    }

    @Override
    public final DataHolder.Builder withRow(ContentValues row) {
        throw new UnsupportedOperationException("Cannot add data to empty builder");
    }

    @Override
    public final DataHolder.Builder a(HashMap<String, Object> id) {
        throw new UnsupportedOperationException("Cannot add data to empty builder");
    }
}
