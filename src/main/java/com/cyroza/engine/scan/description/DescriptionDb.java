/*
 * Stores virus descriptions in the local SQLite table vir_des, one row per virus name keyed by
 * three name parts, with the text kept XOR-encoded. Callers share a single instance. openCount
 * counts the query and insert calls in progress, so close only closes the helper when none is
 * running. Writers pass a language map to saveDescription, readers call getDescription, and
 * callers close the database after use.
 */
package com.cyroza.engine.scan.description;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.cyroza.engine.scan.VirusName;
import com.cyroza.engine.util.Logger;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 病毒描述数据库
 */
public final class DescriptionDb extends SQLiteOpenHelper {
    private static DescriptionDb instance;

    public static synchronized DescriptionDb getInstance(Context context) {
        if (instance == null) {
            instance = new DescriptionDb(context);
        }
        return instance;
    }

    /**
     * Incremented around each query and insert; close checks it for zero.
     */
    private final AtomicInteger openCount = new AtomicInteger(0);

    private DescriptionDb(Context context) {
        super(context, "vir_des", null, 3);
    }

    public final String getDescription(VirusName virName) {
        String des = "";
        String variant = virName.getVariant();
        String family = virName.getFamily();
        String subtype = virName.getSubtype();
        String selection = "family = ? and type = ? and var = ?";
        // The variant is matched against the family column, the family against type and the
        // subtype against var; saveDescription writes with the same mapping.
        String[] selectionArgs = new String[]{variant, family, subtype};
        String[] columns = new String[]{"des"};
        Cursor cursor = null;
        openCount.getAndIncrement();
        cursor = query(selection, selectionArgs, columns);
        // Only the first matching row is read, and with no row the result stays an empty string.
        if (cursor != null && cursor.moveToNext()) {
            des = cursor.getString(cursor.getColumnIndex("des"));
            // Empty text and the marker "none" are returned as stored, without decoding.
            if (!TextUtils.isEmpty(des) && !"none".equals(des)) {
                des = xorCipher(des, false);
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        openCount.getAndDecrement();
        return des;
    }

    /**
     * 异或编解码描述文本
     */
    private static String xorCipher(String _string, boolean encrypt) {
        // Both directions XOR each char with 42 ^ 94 = 116, so the transform is its own inverse
        // and the encrypt flag only swaps the operand order.
        int key1 = encrypt ? 42 : 94;
        int key2 = encrypt ? 94 : 42;
        if (!TextUtils.isEmpty(_string)) {
            char[] cdes = _string.toCharArray();
            for (int i = 0; i < cdes.length; ++i) {
                cdes[i] = (char) (cdes[i] ^ key1 ^ key2);
            }
            _string = new String(cdes);
        }
        return _string;
    }

    public final void saveDescription(Map map, VirusName virName) {
        if (map != null && !map.isEmpty()) {
            ContentValues cv = new ContentValues();
            String dezh = (String) map.get("zh");
            String deen = (String) map.get("en");
            String dein = (String) map.get("in");
            // A language missing from the map is stored as a null value, which removes that key
            // from the JSON.
            JSONObject des = new JSONObject();
            try {
                des.put("zh", dezh);
                des.put("en", deen);
                des.put("in", dein);
            } catch (JSONException e) {
                Logger.warn("DesDB", "insertVirDes JSONException", e);
            }
            // The zh, en and in JSON is encoded before storing, and getDescription decodes it
            // back.
            cv.put("des", xorCipher(des.toString(), true));
            (new Object[1])[0] = des.toString();
            String variant = virName.getVariant();
            String family = virName.getFamily();
            String subType = virName.getSubtype();
            // Same column mapping that getDescription queries.
            cv.put("family", variant);
            cv.put("type", family);
            cv.put("var", subType);
            openCount.getAndIncrement();
            insert(cv);
            openCount.getAndDecrement();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql = "CREATE TABLE vir_des( _id INTEGER primary key autoincrement,family TEXT ,var TEXT ,type TEXT ,des TEXT );";
        db.execSQL(sql);
        // The index covers the three columns used by lookups and deletes.
        sql = "CREATE INDEX index_virdes on vir_des (family, type, var);";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any upgrade discards the stored descriptions and rebuilds both the table and the index.
        if (newVersion > oldVersion) {
            db.execSQL("drop table if exists vir_des");
            onCreate(db);
        }
    }

    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A downgrade recreates only the table, without the index.
        if (oldVersion > newVersion) {
            db.execSQL("drop table if exists vir_des");
            String sql = "CREATE TABLE vir_des( _id INTEGER primary key autoincrement,family TEXT ,var TEXT ,type TEXT ,des TEXT );";
            db.execSQL(sql);
        }
    }

    private synchronized Cursor query(String selection, String[] selectionArgs, String[] columns) {
        Cursor cursor = null;
        // A failure to open throws SQLiteException out of getDescription, since nothing here
        // catches it.
        SQLiteDatabase db = getReadableDatabase();
        if (selection != null) {
            cursor = db.query("vir_des", columns, selection, selectionArgs, null, null, null);
        }
        return cursor;
    }

    private synchronized long insert(ContentValues cv) {
        SQLiteDatabase sqliteDb = null;
        try {
            sqliteDb = getWritableDatabase();
        } catch (SQLiteException e) {
            Logger.error("DesDB", "insertVirDes catch SQLiteException", e);
        }
        // Rows for the same virus name are removed first so that only one row is kept per name.
        if (sqliteDb != null) {
            sqliteDb.delete("vir_des", "family = ? and type = ? and var = ?", new String[]{
                    cv.getAsString("family"), cv.getAsString("type"), cv.getAsString("var")});
        }
        // 0 is returned when no writable database could be opened; otherwise this is the result of
        // replace.
        long ret = sqliteDb == null ? 0L : sqliteDb.replace("vir_des", null, cv);
        return ret;
    }

    public synchronized void close() {
        // Closing is skipped while another call is still using the database.
        if (openCount.get() == 0) {
            super.close();
        }
    }
}
