/*
 * Opens the "scan_result" SQLite database at version 15 as a process-wide singleton and hands
 * schema work to the DbTable subclasses. The constructor builds one instance of each class from
 * DbTable.getTableClasses(). SQLiteOpenHelper then calls onCreate, onUpgrade or onDowngrade, and
 * each of these forwards to every table in list order.
 */
package com.cyroza.engine.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

/**
 * 提供数据库支持。
 */
public final class ScanResultDatabase extends SQLiteOpenHelper {

	private static ScanResultDatabase instance;
	
	/**
	 * Raising this value makes SQLiteOpenHelper call onUpgrade on existing databases; the table
	 * hooks rebuild only when crossing 15.
	 */
	private static final int DB_VERSION = 15;
	private final List tables = new ArrayList();
	
	private ScanResultDatabase(Context context) {
		super(context, "scan_result", null, DB_VERSION);
		createTables();
	}
	
	/**
	 * Synchronized so that concurrent first calls create a single helper; later calls ignore their
	 * context argument.
	 */
	public synchronized static ScanResultDatabase getInstance(Context context) {
		if (instance == null) {
			instance = new ScanResultDatabase(context);
		}
		return instance;
	}
	
	/**
	 * Throws an unchecked exception if any table class lacks an accessible public no-argument
	 * constructor, cannot be instantiated, or its constructor throws.
	 */
	private void createTables() {
		for (Class table : (List<Class>) DbTable.getTableClasses()) {
			DbTable instance;
			try {
				instance = (DbTable) table.getConstructor().newInstance();
			} catch (NoSuchMethodException e) {
				throw new IllegalArgumentException("class '" + table.getName() + "'"
						+ "doesn't contain constructor with context!", e);
			} catch (IllegalAccessException e) {
				throw new RuntimeException("failure to create instance for class '"
						+ table.getName(), e);
			} catch (InstantiationException e) {
				throw new RuntimeException("failure to create instance for class '"
						+ table.getName(), e);
			} catch (InvocationTargetException e) {
				throw new RuntimeException("failure to create instance for class '"
						+ table.getName(), e);
			}
			tables.add(instance);
		}
	}
	
	/**
	 * Builds a new list on each call, in the same order as DbTable's class list.
	 */
	public List getTableNames() {
		List tableNames = new ArrayList();
		for (Object table : tables) {
			DbTable instance = (DbTable) table;
			tableNames.add(instance.getTableName());
		}
		return tableNames;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (Object table : tables) {
			DbTable instance = (DbTable) table;
			instance.createTable(db);
		}
	}
	
	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		for (Object table : tables) {
			DbTable instance = (DbTable) table;
			instance.downgradeTable(db, oldVersion, newVersion);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		for (Object table : tables) {
			DbTable instance = (DbTable) table;
			instance.upgradeTable(db, oldVersion, newVersion);
		}
	}
	
}
