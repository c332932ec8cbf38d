/*
 * Narrows a wrapped data holder buffer to rows whose named string column matches a query. filter
 * lowercases the query in the current configuration locale, drops ignorable characters, then scans
 * every row, reads the column straight from the DataHolder and records matching positions;
 * getCount and getIndex read that list. An empty or null query turns filtering off, so both then
 * pass positions through unchanged.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.common.data.DataHolder;

import java.util.ArrayList;
import java.util.Locale;

public final class FilteredBuffer<T> extends AbstractDataBuffer<T> implements Filterable {
    private final String columnName;
    /**
     * Positions in the wrapped buffer, not raw DataHolder rows, whose column matched; only read
     * while normalizedQuery is non-empty.
     */
    private final ArrayList<Integer> matchingIndices = new ArrayList();
    private DataHolderBuffer<T> dataHolder;
    /**
     * Set from the configuration on each non-empty filter call; normalize depends on it, so it
     * must be set before normalize runs.
     */
    private Locale queryLocale;
    private String normalizedQuery;
    private FilterMatcher matcher;

    public FilteredBuffer(DataHolderBuffer<T> wrapped, String columnName) {
        super(wrapped);
        this.dataHolder = wrapped;
        this.columnName = columnName;
    }

    /**
     * Lowercases with queryLocale and drops every character Character.isIdentifierIgnorable
     * reports, such as non-whitespace control and format characters, so invisible characters do
     * not stop a match; query and column values both pass through here.
     */
    private final String normalize(String toNormalize) {
        String loweredCase = toNormalize.toLowerCase(this.queryLocale);
        StringBuilder builder = new StringBuilder();
        int max = loweredCase.length();

        for(int i = 0; i < max; ++i) {
            char c = loweredCase.charAt(i);
            if (!Character.isIdentifierIgnorable(c)) {
                builder.append(loweredCase.charAt(i));
            }
        }

        return builder.toString();
    }

    @Override
    public final int getCount() {
        return TextUtils.isEmpty(this.normalizedQuery) ? this.buffer.getCount() : this.matchingIndices.size();
    }

    @Override
    public final void filter(Context applicationContext, FilterMatcher matcher, String filter) {
        NullChecks.checkNotNull(matcher);
        this.normalizedQuery = filter;
        this.matcher = matcher;
        if (!TextUtils.isEmpty(this.normalizedQuery)) {
            this.queryLocale = applicationContext.getResources().getConfiguration().locale;
            this.normalizedQuery = this.normalize(this.normalizedQuery);
            this.matchingIndices.clear();
            DataHolder holder = this.dataHolder.holder;
            String filteredField = this.columnName;
            // When the wrapped buffer remaps positions, each position is translated to the
            // DataHolder row it shows, so the column is read from the right row while the stored
            // value stays the position.
            boolean invokeGetIndex = this.dataHolder instanceof IndexMapped;
            int max = this.dataHolder.getCount();

            for(int i = 0; i < max; ++i) {
                int dataIndex;
                if (invokeGetIndex) {
                    dataIndex = ((IndexMapped)this.dataHolder).getIndex(i);
                } else {
                    dataIndex = i;
                }

                // DataHolder rows live in windows, and reading a string needs the window index for
                // the row.
                int windowIndex = holder.getWindowIndex(dataIndex);
                String fieldValue = holder.getString(filteredField, dataIndex, windowIndex);
                // Rows with a null or empty value never match; the value is normalized the same
                // way as the query so both sides are compared in the same form.
                if (!TextUtils.isEmpty(fieldValue) && this.matcher.matches(this.normalize(fieldValue), this.normalizedQuery)) {
                    this.matchingIndices.add(i);
                }
            }

        } else {
            this.matchingIndices.clear();
        }
    }

    @Override
    @ContentValuesConstructor
    public final void filterByQuery(Context applicationContext, String query) {
        this.filter(applicationContext, CONTAINS, query);
    }

    @Override
    public final int getIndex(int position) {
        // E.g. with matches at positions 2 and 7, position 1 returns 7 and position 2 throws.
        if (!TextUtils.isEmpty(this.normalizedQuery)) {
            if (position >= 0 && position < this.matchingIndices.size()) {
                return this.matchingIndices.get(position);
            } else {
                throw new IllegalArgumentException((new StringBuilder(53)).append("Position ").append(position).append(" is out of bounds for this buffer").toString());
            }
        } else {
            return position;
        }
    }
}
