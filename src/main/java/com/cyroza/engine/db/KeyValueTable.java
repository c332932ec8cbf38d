/*
 * Defines the key_value table of unique, non-null names and values with an update time; it keeps
 * the empty base hooks, so schema upgrades and downgrades leave it unchanged.
 */
package com.cyroza.engine.db;

public class KeyValueTable extends DbTable {
	
	public static final String COL_NAME = "name";
	
	public static final String COL_VALUE = "value";
	
	public static final String COL_UPDATE_TIME = "update_time";

	@Override
	public String getTableName() {
		return "key_value";
	}

	@Override
	protected String getCreateSql() {
		return new StringBuilder(66)
		.append("CREATE TABLE ")
		.append(getTableName())
		.append("( ")
		.append(COL_NAME)
		.append(" TEXT PRIMARY KEY NOT NULL,")
		.append(COL_VALUE)
		.append(" TEXT NOT NULL,")
		.append(COL_UPDATE_TIME)
		.append(" FLOAT );")
		.toString();
	}

}
