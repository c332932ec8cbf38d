package com.cyroza.engine.db;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class ScanResultDatabaseTest {

    @Test
    public void createsTheRegisteredTablesAndKeepsScanCacheRows() {
        ScanResultDatabase database = ScanResultDatabase.getInstance(RuntimeEnvironment.getApplication());
        assertEquals(Arrays.asList("scan_cache", "key_value", "cloud_cache"), database.getTableNames());

        SQLiteDatabase db = database.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(ScanCacheTable.COL_PKG, "com.example.app");
        values.put(ScanCacheTable.COL_VIRUS_NAME, "Test.Virus");
        db.insert("scan_cache", null, values);
        db.insert("scan_cache", null, values);

        Cursor cursor = db.query("scan_cache", new String[] {ScanCacheTable._ID, ScanCacheTable.COL_VIRUS_NAME},
                ScanCacheTable.COL_PKG + " = ?", new String[] {"com.example.app"}, null, null, ScanCacheTable._ID);
        try {
            assertEquals(2, cursor.getCount());
            cursor.moveToLast();
            assertEquals(2, cursor.getLong(0));
            assertEquals("Test.Virus", cursor.getString(1));
        } finally {
            cursor.close();
        }
    }
}
