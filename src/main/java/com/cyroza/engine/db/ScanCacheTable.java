/*
 * Defines the scan_cache table, which stores per-file scan results. Each row has an autoincrement
 * _ID from BaseColumns plus SD flag, package, path, hashes, app name, language, library and engine
 * versions, scan state and virus name. Like cloud_cache, the table is rebuilt empty when an
 * upgrade crosses version 15 or on any downgrade.
 */
package com.cyroza.engine.db;

import android.database.sqlite.SQLiteDatabase;

/**
 * 
 * 扫描缓存信息。
 */
public class ScanCacheTable extends DbTable {

	public static final String COL_SD_FLAG = "sd_flag";

	public static final String COL_PKG = "pkg";

	public static final String COL_FILE_PATH = "path";

	public static final String COL_DIGEST_HASH = "fast_hash";

	public static final String COL_DIGEST = "hash";

	public static final String COL_CERT_DIGEST = "cert_hash";

	public static final String COL_APP_NAME = "app_name";

	public static final String COL_LANG = "language";

	public static final String COL_LIB_VER = "lib_ver";

	public static final String COL_ENGINE_VER = "engine_ver";

	public static final String COL_SCAN_STATE = "scan_hash";

	public static final String COL_VIRUS_NAME = "virus_name";

	public ScanCacheTable() {
		super();
	}

	@Override
	public String getTableName() {
		return "scan_cache";
	}

	/**
	 * Only _ID is a key here, so unlike cloud_cache several rows may share one fast hash or path.
	 */
	@Override
	protected String getCreateSql() {
		return new StringBuilder(119)
				.append("CREATE TABLE ")
				.append(getTableName())
				.append(" ( ")
				.append(_ID)
				.append(" INTEGER primary key autoincrement , ")
				.append(COL_SD_FLAG)
				.append(" INTEGER, ")
				.append(COL_PKG)
				.append(" TEXT, ")
				.append(COL_FILE_PATH)
				.append(" TEXT, ")
				.append(COL_DIGEST_HASH)
				.append(" TEXT, ")
				.append(COL_DIGEST)
				.append(" TEXT, ")
				.append(COL_CERT_DIGEST)
				.append(" TEXT, ")
				.append(COL_APP_NAME)
				.append(" TEXT, ")
				.append(COL_LANG)
				.append(" TEXT, ")
				.append(COL_LIB_VER)
				.append(" TEXT, ")
				.append(COL_ENGINE_VER)
				.append(" TEXT, ")
				.append(COL_SCAN_STATE)
				.append(" TEXT, ")
				.append(COL_VIRUS_NAME)
				.append(" TEXT);")
				.toString();
	}

	/**
	 * Rebuilds the table only for upgrades that start below 15 and end at 15 or later, dropping
	 * every cached row.
	 */
	@Override
	public void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (oldVersion < 15 && newVersion >= 15) {
			db.execSQL("drop table if exists " + getTableName());
			createTable(db);
		}
	}
	
	/**
	 * Any downgrade empties the table by dropping and recreating it after the no-op base hook.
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
