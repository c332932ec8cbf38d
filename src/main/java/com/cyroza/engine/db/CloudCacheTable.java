/*
 * Defines the cloud_cache SQLite table, keyed by the fast hash, which holds per-file results:
 * path, package, hashes, app name, language, virus name, danger level, category, state and modify
 * time. ScanResultDatabase creates it through DbTable.createTable and calls its upgrade and
 * downgrade hooks. Those hooks rebuild the table empty rather than migrating its rows.
 */
package com.cyroza.engine.db;

import android.database.sqlite.SQLiteDatabase;

/**
 * 
 * 属性缓存库相关信息。
 */
public class CloudCacheTable extends DbTable {

	public static final String COL_DIGEST_HASH = "fast_hash";

	public static final String COL_FILE_PATH = "path";

	public static final String COL_PKG = "pkg";

	public static final String COL_DIGEST = "hash";

	public static final String COL_CERT_DIGEST = "cert_hash";

	public static final String COL_APP_NAME = "app_name";

	public static final String COL_LANG = "language";

	public static final String COL_VIRUS_NAME = "virus_name";

	public static final String COL_DANGER_LEVEL = "danger_level";

	public static final String COL_CATEGORY = "category";

	public static final String COL_STATE = "state";

	public static final String COL_MODIFY_TIME = "modify_time";

	public CloudCacheTable() {
		super();
	}

	@Override
	public String getTableName() {
		return "cloud_cache";
	}

	/**
	 * Produces a single statement; fast_hash is the primary key, so inserting a second row with
	 * the same fast hash conflicts.
	 */
	@Override
	protected String getCreateSql() {
		return new StringBuilder(100)
				.append("CREATE TABLE ")
				.append(getTableName())
				.append(" ( ")
				.append(COL_DIGEST_HASH)
				.append(" TEXT PRIMARY KEY,")
				.append(COL_FILE_PATH)
				.append(" TEXT,")
				.append(COL_PKG)
				.append(" TEXT,")
				.append(COL_DIGEST)
				.append(" TEXT,")
				.append(COL_CERT_DIGEST)
				.append(" TEXT,")
				.append(COL_APP_NAME)
				.append(" TEXT,")
				.append(COL_LANG)
				.append(" TEXT,")
				.append(COL_VIRUS_NAME)
				.append(" TEXT,")
				.append(COL_DANGER_LEVEL)
				.append(" INT,")
				.append(COL_CATEGORY)
				.append(" INT,")
				.append(COL_STATE)
				.append(" INT,")
				.append(COL_MODIFY_TIME)
				.append(" FLOAT )")
				.append(';')
				.toString();
	}

	/**
	 * Drops and recreates the table only when an upgrade crosses version 15, as in 14→15 or 12→16;
	 * an upgrade such as 15→16 leaves the table and its rows untouched.
	 */
	@Override
	public void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (oldVersion < 15 && newVersion >= 15) {
			db.execSQL("drop table if exists " + getTableName());
			createTable(db);
		}
	}
	
	/**
	 * Any real downgrade, such as 15→14, discards all cached rows by rebuilding the table; the
	 * base hook runs first and does nothing.
	 */
	@Override
	public void downgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
		super.downgradeTable(db, oldVersion, newVersion);
		if (oldVersion > newVersion) {
			db.execSQL("drop table if exists " + getTableName());
			createTable(db);
		}
	}
}
