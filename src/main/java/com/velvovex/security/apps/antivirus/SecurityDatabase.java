/*
 * Caches per-app scan results in a SQLite table keyed by package name and version code, through
 * one lazily created instance. fillFromDatabase copies a cached danger level and virus name into
 * an HSSecurityInfo and refreshes that row's timestamp, and insertAppInfo adds rows.
 * deleteExpiredRecords drops rows that were neither inserted nor read within the expiry window.
 * Timestamps are stored in seconds, while the expiry constant is in milliseconds and is divided by
 * 1000 where it is used. CompetitorStats empties the whole table after an engine update through
 * deleteAllRecords.
 */
package com.velvovex.security.apps.antivirus;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tormerio.device.clean.security.HSSecurityInfo;

public class SecurityDatabase extends SQLiteOpenHelper {
    private static final int DATABASE_VERSION = 1;
    private static final long EXPIRY_MILLIS = 2592000000L; // 30 days
    private static final String DATABASE_NAME = "SecurityData.db";
    private static final String TABLE_APP_INFO = "APP_INFO";
    private static final String COLUMN_APP_INFO_ID = "APP_INFO_ID";
    private static final String COLUMN_PACKAGE_NAME = "PACKAGE_NAME";
    private static final String COLUMN_APK_CODE = "APK_CODE";
    private static final String COLUMN_DANGER_LEVEL = "DANGER_LEVEL";
    private static final String COLUMN_VIRUS_NAME = "VIRUS_NAME";
    private static final String COLUMN_DATE_TIME = "DATE_TIME";

    private SecurityDatabase() {
        super(AppContext.getAppContext(), DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * InstanceHolder is loaded only on the first call, so the helper is built then, and JVM class
     * initialization makes that happen once across threads.
     */
    public static SecurityDatabase getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Runs only when the database file is first created. The UNIQUE pair allows one row per
     * package and version code, and the extra index serves the package-only lookup in
     * fillFromDatabase.
     */
    public void onCreate(SQLiteDatabase db) {
        StringBuilder appInfoTableSQL = new StringBuilder();
        appInfoTableSQL.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_APP_INFO).append(" (");
        appInfoTableSQL.append(COLUMN_APP_INFO_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");
        appInfoTableSQL.append(COLUMN_PACKAGE_NAME).append(" TEXT, ");
        appInfoTableSQL.append(COLUMN_APK_CODE).append(" TEXT, ");
        appInfoTableSQL.append(COLUMN_DANGER_LEVEL).append(" INTEGER DEFAULT -1, ");
        appInfoTableSQL.append(COLUMN_VIRUS_NAME).append(" TEXT, ");
        appInfoTableSQL.append(COLUMN_DATE_TIME).append(" LONG, ");
        appInfoTableSQL.append("CONSTRAINT ").
                append(COLUMN_PACKAGE_NAME).append("_UNIQUE").
                append(" UNIQUE (").
                append(COLUMN_PACKAGE_NAME).append(" , ").
                append(COLUMN_APK_CODE).append("))");
        db.execSQL(appInfoTableSQL.toString());
        createIndex(db, TABLE_APP_INFO, COLUMN_PACKAGE_NAME);
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Returns true and fills securityInfo only when a row matches both package and version; a
     * missing package, a different version or any exception returns false. Both values are
     * compared as text, and a null package name is searched as the string "null".
     */
    public boolean fillFromDatabase(HSSecurityInfo securityInfo) {
        String packageName = String.valueOf(securityInfo.getPackageName());
        String sql = "SELECT " +
                COLUMN_APP_INFO_ID + "," +
                COLUMN_DANGER_LEVEL + "," +
                COLUMN_VIRUS_NAME + " " +
                "FROM " + TABLE_APP_INFO + " WHERE " +
                COLUMN_PACKAGE_NAME + " = ?";
        Cursor cursor = getReadableDatabase().rawQuery(sql, new String[]{packageName});
        try {
            // The first query only checks that the package has some row; the same SQL then gets
            // the version condition appended.
            if (cursor.moveToNext()) {
                cursor.close();
                sql += " AND " + COLUMN_APK_CODE + " = ?";
                cursor = getReadableDatabase().rawQuery(sql,
                        new String[]{packageName, String.valueOf(securityInfo.getVersionCode())});
                if (cursor.moveToNext()) {
                    int appInfoIndex = cursor.getInt(cursor.getColumnIndex(COLUMN_APP_INFO_ID));
                    int dangerLevel = cursor.getInt(cursor.getColumnIndex(COLUMN_DANGER_LEVEL));
                    String virusName = cursor.getString(cursor.getColumnIndex(COLUMN_VIRUS_NAME));
                    securityInfo.setDangerLevel(dangerLevel);
                    securityInfo.setVirusName(virusName);
                    // Refreshing DATE_TIME on each hit keeps records that are still being read
                    // from being removed by deleteExpiredRecords.
                    touchRecord(appInfoIndex);
                    return true;
                }
                return false;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Returns the new row id, or -1 from SQLiteDatabase.insert when the insert fails, such as when
     * the package and version pair already exists.
     */
    public long insertAppInfo(HSSecurityInfo appInfo) {
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_PACKAGE_NAME, appInfo.getPackageName());
        cv.put(COLUMN_APK_CODE, appInfo.getVersionCode());
        cv.put(COLUMN_DANGER_LEVEL, appInfo.getDangerLevel());
        cv.put(COLUMN_VIRUS_NAME, appInfo.getVirusName());
        cv.put(COLUMN_DATE_TIME, System.currentTimeMillis() / 1000);
        return getWritableDatabase().insert(TABLE_APP_INFO, null, cv);
    }

    public void deleteExpiredRecords() {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            // The cutoff is in seconds: with now at 3,000,000,000,000 ms it is (3,000,000,000,000
            // - 2,592,000,000) / 1000 = 2,997,408,000, and rows with an older DATE_TIME are
            // deleted.
            db.execSQL("DELETE FROM " + TABLE_APP_INFO + " WHERE " + COLUMN_DATE_TIME + "<" + (System.currentTimeMillis() - EXPIRY_MILLIS) / 1000);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            Logger.log("libDevice", "err:" + e.getMessage());
        } finally {
            db.endTransaction();
        }
    }

    public void deleteAllRecords() {
        // Stays null if getWritableDatabase throws, which is why endTransaction is guarded.
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            db.beginTransaction();
            db.execSQL("DELETE FROM " + TABLE_APP_INFO);
            Logger.log("libDevice", "delete from TABLE_APP_INFO");
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            Logger.log("libDevice", "err:" + e.getMessage());
        } finally {
            if (db != null) {
                db.endTransaction();
            }
        }
    }

    private long touchRecord(int appInfoIndex) {
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_DATE_TIME, System.currentTimeMillis() / 1000);
        return getWritableDatabase().update(TABLE_APP_INFO, cv, COLUMN_APP_INFO_ID + "=?", new String[]{String.valueOf(appInfoIndex)});
    }

    private void createIndex(SQLiteDatabase writableDatabase, String tableName, String columnName) {
        StringBuilder indexSql = new StringBuilder();
        // For APP_INFO and PACKAGE_NAME this builds an index named APP_INFO_PACKAGE_NAME_index; IF
        // NOT EXISTS makes a repeat call do nothing.
        indexSql.append("CREATE INDEX IF NOT EXISTS ").append(tableName).append("_").append(columnName).append("_index").append(" ON ").append(tableName).append("(").append(columnName).append(");");
        writableDatabase.execSQL(indexSql.toString());
    }

    static class InstanceHolder {
        private static final SecurityDatabase INSTANCE = new SecurityDatabase();

        private InstanceHolder() {
        }
    }
}
