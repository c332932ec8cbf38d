// Stand-in for Play services' DataHolder: a table of rows in memory, with its builder (DataHolder.Builder).
package com.google.android.gms.common.data;

import android.content.ContentValues;
import android.os.Bundle;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class DataHolder implements Closeable {
    private final String[] columns;
    private final List<HashMap<String, Object>> rows;
    private final int statusCode;
    private final Bundle metadata;
    private boolean closed;

    DataHolder(String[] columns, List<HashMap<String, Object>> rows, int statusCode, Bundle metadata) {
        this.columns = columns;
        this.rows = rows;
        this.statusCode = statusCode;
        this.metadata = metadata;
    }

    /** A builder for the given columns. */
    public static Builder builder(String[] columns) {
        return new Builder(columns, null, null);
    }

    /** A builder whose rows are unique by the value of keyColumn. */
    public static Builder a(String[] columns, String keyColumn) {
        return new Builder(columns, keyColumn, null);
    }

    public int getCount() {
        return rows.size();
    }

    public int getStatusCode() {
        return statusCode;
    }

    public Bundle getMetadata() {
        return metadata;
    }

    public String[] getColumns() {
        return columns;
    }

    /** The window that holds the row; every row sits in window 0 here. */
    public int getWindowIndex(int row) {
        if (row < 0 || row >= rows.size()) {
            throw new IllegalArgumentException("Row " + row + " is out of bounds");
        }
        return 0;
    }

    /** The value of column in row as a string, or null. */
    public String getString(String column, int row, int window) {
        Object value = rows.get(row).get(column);
        return value == null ? null : value.toString();
    }

    public boolean isClosed() {
        return closed;
    }

    @Override
    public void close() {
        closed = true;
    }

    /** Collects rows and builds a DataHolder from them. */
    public static class Builder {
        private final String[] columns;
        private final ArrayList<HashMap<String, Object>> rows = new ArrayList<>();
        private String keyColumn;

        protected Builder(String[] columns, String keyColumn, Object unused) {
            this.columns = columns;
            this.keyColumn = keyColumn;
        }

        public Builder withRow(ContentValues values) {
            HashMap<String, Object> row = new HashMap<>();
            for (Map.Entry<String, Object> entry : values.valueSet()) {
                row.put(entry.getKey(), entry.getValue());
            }
            return a(row);
        }

        /** Adds the row, replacing the row with the same key when a key column is set. */
        public Builder a(HashMap<String, Object> row) {
            int index = indexOf(keyColumn == null ? null : row.get(keyColumn));
            if (index >= 0) {
                rows.set(index, row);
            } else {
                rows.add(row);
            }
            return this;
        }

        /** Builds the holder from the first count rows, or from all of them when count is negative. */
        public DataHolder a(int statusCode, Bundle metadata, int count) {
            List<HashMap<String, Object>> taken = count < 0 || count >= rows.size()
                    ? new ArrayList<>(rows) : new ArrayList<>(rows.subList(0, count));
            return new DataHolder(columns, taken, statusCode, metadata);
        }

        /** Sets column of the row whose key is id. */
        public void a(Object id, String column, Object value) {
            int index = indexOf(id);
            if (index >= 0) {
                rows.get(index).put(column, value);
            }
        }

        /** Sets column on the last row; false when there is no row or no such column. */
        public boolean a(String column, Object value) {
            if (rows.isEmpty() || !hasColumn(column)) {
                return false;
            }
            rows.get(rows.size() - 1).put(column, value);
            return true;
        }

        /** Sets column on every row. */
        public void b(String column, Object value) {
            for (HashMap<String, Object> row : rows) {
                row.put(column, value);
            }
        }

        public int a() {
            return rows.size();
        }

        /** Makes column the key column. */
        public void a(String column) {
            keyColumn = column;
        }

        /** Removes the rows whose key is the given value. */
        public void b(String key) {
            int index;
            while ((index = indexOf(key)) >= 0) {
                rows.remove(index);
            }
        }

        private boolean hasColumn(String column) {
            for (String c : columns) {
                if (c.equals(column)) {
                    return true;
                }
            }
            return false;
        }

        private int indexOf(Object key) {
            if (keyColumn == null || key == null) {
                return -1;
            }
            for (int i = 0; i < rows.size(); i++) {
                if (key.equals(rows.get(i).get(keyColumn))) {
                    return i;
                }
            }
            return -1;
        }
    }
}
