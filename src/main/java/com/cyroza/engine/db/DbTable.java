/*
 * Serves as the base for the database tables: subclasses supply a name and a CREATE statement, and
 * may override the empty upgrade and downgrade hooks. The static list names the table classes that
 * ScanResultDatabase instantiates, in that order.
 */
package com.cyroza.engine.db;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import java.util.ArrayList;
import java.util.List;

public abstract class DbTable implements BaseColumns {
	
	/**
	 * Each listed class needs a public no-argument constructor, because ScanResultDatabase
	 * instantiates it reflectively.
	 */
	private static final List tableClasses = new ArrayList();

	static {
		tableClasses.add(ScanCacheTable.class);
		tableClasses.add(KeyValueTable.class);
		tableClasses.add(CloudCacheTable.class);
	}
	
	public static List getTableClasses() {
		return tableClasses;
	}
	
	public abstract String getTableName();
	
	public final void createTable(SQLiteDatabase db) {
		db.execSQL(getCreateSql());
	}
	
	public void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}
	
	protected abstract String getCreateSql();
	
	public void downgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}
}
