package com.cyroza.engine.scan.core.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cyroza.engine.db.ScanCacheTable;
import com.cyroza.engine.db.ScanResultDatabase;
import com.cyroza.engine.scan.core.AppTarget;
import com.cyroza.engine.scan.core.ScanRequest;
import com.cyroza.engine.scan.core.ScanStatus;
import com.cyroza.engine.scan.core.index.CacheIndex;

import java.util.HashMap;

/**
 * Verdicts in the scan_cache table, kept per engine and signature library version: a verdict
 * of older versions is not found. The verdict column holds "White" for a clean target, the
 * virus name for a malicious one and nothing for an unknown one.
 */
public final class ResultCache implements CacheIndex {
    private static final String[] COLUMNS = {ScanCacheTable.COL_DIGEST_HASH, ScanCacheTable.COL_PKG,
            ScanCacheTable.COL_FILE_PATH, ScanCacheTable.COL_DIGEST, ScanCacheTable.COL_APP_NAME,
            ScanCacheTable.COL_VIRUS_NAME};
    private final ScanResultDatabase database;
    private String engineVersion;
    private String siglibVersion;

    ResultCache(Context context, String engineVersion, String siglibVersion) {
        this.database = ScanResultDatabase.getInstance(context);
        this.engineVersion = engineVersion;
        this.siglibVersion = siglibVersion;
    }

    public void setEngineVersion(String engineVersion) {
        this.engineVersion = engineVersion;
    }

    public void setSiglibVersion(String siglibVersion) {
        this.siglibVersion = siglibVersion;
    }

    private String[] versionArgs(String hash) {
        return hash == null ? new String[]{String.valueOf(engineVersion), String.valueOf(siglibVersion)}
                : new String[]{hash, String.valueOf(engineVersion), String.valueOf(siglibVersion)};
    }

    private static ScanRequest read(Cursor c) {
        AppTarget target = new AppTarget();
        target.setHash(c.getString(0));
        target.setPackageName(c.getString(1));
        target.setPath(c.getString(2));
        target.setMd5(c.getString(3));
        target.putExtra("appName", c.getString(4));
        ScanRequest result = new ScanRequest(target);
        result.setVerdictInfo(c.getString(5));
        return result;
    }

    @Override
    public synchronized ScanRequest lookup(AppTarget target) {
        if (target.getHash() == null) {
            return null;
        }
        Cursor c = database.getReadableDatabase().query("scan_cache", COLUMNS,
                ScanCacheTable.COL_DIGEST_HASH + "=? AND " + ScanCacheTable.COL_ENGINE_VER + "=? AND "
                        + ScanCacheTable.COL_LIB_VER + "=?", versionArgs(target.getHash()), null, null, null);
        try {
            return c.moveToFirst() ? read(c) : null;
        } finally {
            c.close();
        }
    }

    @Override
    public synchronized void save(ScanRequest result) {
        if (result.getHash() == null) {
            return;
        }
        String verdict = result.getStatus() == ScanStatus.WHITE ? "White"
                : result.getStatus() == ScanStatus.BLACK ? result.getVerdict() : null;
        SQLiteDatabase db = database.getWritableDatabase();
        db.delete("scan_cache", ScanCacheTable.COL_DIGEST_HASH + "=?", new String[]{result.getHash()});
        ContentValues values = new ContentValues();
        values.put(ScanCacheTable.COL_DIGEST_HASH, result.getHash());
        values.put(ScanCacheTable.COL_PKG, result.getPackageName());
        values.put(ScanCacheTable.COL_FILE_PATH, result.getPath());
        values.put(ScanCacheTable.COL_DIGEST, result.getExtra("md5"));
        values.put(ScanCacheTable.COL_APP_NAME, result.getExtra("appName"));
        values.put(ScanCacheTable.COL_ENGINE_VER, engineVersion);
        values.put(ScanCacheTable.COL_LIB_VER, siglibVersion);
        values.put(ScanCacheTable.COL_VIRUS_NAME, verdict);
        db.insert("scan_cache", null, values);
    }

    @Override
    public synchronized HashMap getAll() {
        HashMap<String, ScanRequest> all = new HashMap<>();
        Cursor c = database.getReadableDatabase().query("scan_cache", COLUMNS,
                ScanCacheTable.COL_ENGINE_VER + "=? AND " + ScanCacheTable.COL_LIB_VER + "=?", versionArgs(null),
                null, null, null);
        try {
            while (c.moveToNext()) {
                ScanRequest r = read(c);
                all.put(r.getHash(), r);
            }
        } finally {
            c.close();
        }
        return all;
    }
}
