/*
 * Stores analytics events as JSON text in an SQLite table used as a send queue. insertEvent keeps
 * the table near its 3000-row cap and appends a row flagged by the event's needToFix value.
 * getPendingEvents and getEventsNeedingFix read rows by that flag, oldest first, leaving out IDs
 * the caller is already handling, and deleteEvents removes rows by ID. In debuggable builds,
 * unflagged rows are copied to a log table before deletion, and the static Messengers are sent the
 * JSON of each inserted and each deleted event; a null Messenger only causes a printed stack
 * trace.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class EventDbHelper extends SQLiteOpenHelper {
    //当前版本：每次需要更新数据库表结构，就需要更新一下版本号，并且在升级函数做相关处理！

    private static final int DB_VERSION = 3;

    private static final String DB_NAME = "AutoPilot.db";

    /**
     * TABLE_EVENTS columns: an autoincrement ID, the event JSON, the insertion time in
     * milliseconds, and a 0/1 fix flag.
     */
    private static final String TABLE_EVENTS = "TABLE_EVENTS";
    private static final String COLUMN_EVENT_ID = "EVENT_ID";
    private static final String COLUMN_EVENT_JSON = "EVENT_JSON";
    private static final String COLUMN_TIMESTAMP = "TIMESTAMP";
    /**
     * Set from the event's "needToFix" boolean on insert. getPendingEvents reads rows with 0, and
     * getEventsNeedingFix reads rows with 1.
     */
    private static final String COLUMN_NEED_TO_FIX = "NEED_TO_FIX";//1 表示需要修正发送。

    //debug专用，用来保存已经被发送成功的事件
    private static final String TABLE_EVENTS_DEBUG_LOG = "TABLE_EVENTS_LOG_DEBUG";

    //最多保存事件数
    private static final long MAX_EVENT_COUNT = 3000;

    /**
     * Used only for the isDebuggable checks, which decide whether the log table is created and
     * whether messages are sent.
     */
    private Context context;

    /**
     * Static, so every helper instance shares them. Each Message carries a Bundle with the event
     * JSON under "data". eventMessenger is used on insert and logMessenger on delete.
     */
    public static Messenger eventMessenger;
    public static Messenger logMessenger;

    /**
     * 构造函数
     */
    public EventDbHelper(Context aContext) {
        // SQLiteOpenHelper calls onCreate for a new database and onUpgrade when the stored version
        // is below DB_VERSION.
        super(aContext, DB_NAME, null, DB_VERSION);
        this.context = aContext;
    }

    /**
     * 新建表的代码
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        String sql = "";
        // The LONG column type gets SQLite NUMERIC affinity, which still stores the millisecond
        // timestamps as integers.
        sql = "CREATE TABLE IF NOT EXISTS " + TABLE_EVENTS + " (" + COLUMN_EVENT_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + COLUMN_EVENT_JSON + " TEXT, " + COLUMN_TIMESTAMP + " LONG, " + COLUMN_NEED_TO_FIX + " INTEGER DEFAULT 0,  CONSTRAINT " + COLUMN_EVENT_ID + "_unique UNIQUE (" + COLUMN_EVENT_ID + "))";
        db.execSQL(sql);

        createIndex(db, TABLE_EVENTS, COLUMN_EVENT_ID);

        //debug情况下再创建这张表
        if (AndroidUtils.isDebuggable(context)) {
            // This layout must match TABLE_EVENTS column for column, because deleteEvents copies
            // rows with INSERT … SELECT *.
            sql = "CREATE TABLE IF NOT EXISTS " + TABLE_EVENTS_DEBUG_LOG + " (" + COLUMN_EVENT_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + COLUMN_EVENT_JSON + " TEXT, " + COLUMN_TIMESTAMP + " LONG, " + COLUMN_NEED_TO_FIX + " INTEGER DEFAULT 0,  CONSTRAINT " + COLUMN_EVENT_ID + "_unique UNIQUE (" + COLUMN_EVENT_ID + "))";
            db.execSQL(sql);

            createIndex(db, TABLE_EVENTS_DEBUG_LOG, COLUMN_EVENT_ID);
        }
    }

    private void createIndex(SQLiteDatabase db, String table, String col) {
        StringBuilder sql = new StringBuilder();
        // Builds an index name such as TABLE_EVENTS_EVENT_ID_index. IF NOT EXISTS lets repeated
        // creation pass without error.
        sql.append("CREATE INDEX IF NOT EXISTS ").append(table).append("_").append(col).append("_index").append(" ON ").append(table).append("(").append(col).append(");");
        db.execSQL(sql.toString());
    }

    /**
     * 数据库升级
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        //如果表有结构改变，就在这个函数根据语句变更表结构

        DebugLog.info("try to upgrade db from oldVersion:" + oldVersion + " to newVersion:" + newVersion);


        // Each step moves oldVersion forward, so a version 1 database runs both blocks in one
        // call. A later schema change needs a higher DB_VERSION and another block appended after
        // these.
        if (oldVersion == 1) {
            //从版本1升级到2，表示要在一张表中添加一个字段
            String sqlStr = "ALTER TABLE " + TABLE_EVENTS + " ADD COLUMN " + COLUMN_NEED_TO_FIX + " INTEGER DEFAULT 0;";
            DebugLog.info("sql:" + sqlStr);
            db.execSQL(sqlStr);
            DebugLog.info("upgrade to " + 2 + " succeed.");
            oldVersion = 2;
        }


        // A version 2 database starts here. The log table is added only in debuggable builds.
        if (oldVersion == 2) {
            //从版本2升级到版本3，新建一个日志记录表。
            //debug情况下再创建这张表
            if (AndroidUtils.isDebuggable(context)) {
                String sql = "CREATE TABLE IF NOT EXISTS " + TABLE_EVENTS_DEBUG_LOG + " (" + COLUMN_EVENT_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + COLUMN_EVENT_JSON + " TEXT, " + COLUMN_TIMESTAMP + " LONG, " + COLUMN_NEED_TO_FIX + " INTEGER DEFAULT 0,  CONSTRAINT " + COLUMN_EVENT_ID + "_unique UNIQUE (" + COLUMN_EVENT_ID + "))";
                db.execSQL(sql);

                createIndex(db, TABLE_EVENTS_DEBUG_LOG, COLUMN_EVENT_ID);
            }
            DebugLog.info("upgrade to " + 3 + " succeed.");
        }
    }


    /**
     * 插入一条事件到数据库
     */
    public void insertEvent(JsonObject json) {
        //1 解析needToFix 标签
        boolean needToFix = false;
        // A value that getAsBoolean cannot read, such as a nested object, throws; the flag then
        // stays false. The key itself stays in the stored JSON.
        if (json.has("needToFix")) {
            try {
                needToFix = json.get("needToFix").getAsBoolean();
            } catch (Exception err) {
                err.printStackTrace();
            }
        }


        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            // Trimming, inserting and notifying share one transaction. Errors from the insert are
            // caught below, so the trim still commits when the insert fails.
            db.beginTransaction(); //手动设置开始事务

            // Trimming runs before the insert, so the table can briefly hold MAX_EVENT_COUNT + 1
            // rows, for example 3001.
            trimOldEvents();


            StringBuilder sql = new StringBuilder();
            sql.append("INSERT INTO ").append(TABLE_EVENTS);
            sql.append("(").append(COLUMN_EVENT_JSON).append(",").append(COLUMN_NEED_TO_FIX).append(",").append(COLUMN_TIMESTAMP).append(") ").append("values(?,?,?)");


            SQLiteStatement stat = db.compileStatement(sql.toString());

            try {
                // The bind indexes follow the column order in the INSERT text: JSON, flag,
                // timestamp. The timestamp is the insertion time, not a time taken from the event.
                stat.bindString(1, json.toString());//json
                stat.bindLong(2, needToFix ? 1 : 0);//needToFix
                stat.bindLong(3, System.currentTimeMillis());//timestamp
                stat.executeInsert();
                stat.clearBindings();
            } catch (Exception err) {
                DebugLog.info("insertEvent err:" + err.getMessage() + " json:" + AutopilotJsonUtils.serializeJson(json));
            } finally {
                if (stat != null) {
                    stat.close();
                }
            }

            //测试消息
            if (AndroidUtils.isDebuggable(context)) {
                try {
                    //debug情况下 通知队列有新事件入队列。
                    Message msg = new Message();
                    Bundle data = new Bundle();
                    data.putString("data", json.toString());
                    msg.obj = data;
                    // The message is sent only while the receiving binder is alive; otherwise it
                    // is silently skipped.
                    if (eventMessenger.getBinder().isBinderAlive()) {
                        eventMessenger.send(msg);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            db.setTransactionSuccessful(); //设置事务标志为成功，表示该事务中程序无异常

        } finally {
            if (db != null) {
                db.endTransaction(); // 结束事务。
            }
        }
    }


    /**
     * 获取所有未发送的事件数据，不包含已经发送出去的事件
     * eventIds 需要排除出去的事件
     */
    public List<EventRecord> getPendingEvents(List<EventRecord> eventIds) {
        // Excluded IDs are written inline. For example, IDs 5 and 9 give " AND EVENT_ID NOT
        // IN(5,9) ". An empty list skips the clause, and a null list throws. Rows come back oldest
        // first.
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ")
                .append(TextUtils.join(",", new String[]{COLUMN_EVENT_ID, COLUMN_EVENT_JSON, COLUMN_TIMESTAMP}))
                .append(" FROM ")
                .append(TABLE_EVENTS);

        sql.append(" WHERE ").append(COLUMN_NEED_TO_FIX).append("=0 ");
        if (eventIds.size() > 0) {
            sql.append(" AND ").append(COLUMN_EVENT_ID).append(" NOT IN(");
            for (EventRecord eid : eventIds) {
                sql.append(eid.eventId).append(",");
            }
            sql.deleteCharAt(sql.length() - 1).append(") ");
        }


        sql.append(" ORDER BY ").append(COLUMN_TIMESTAMP);
        return queryEvents(sql.toString());
    }

    /**
     * 获取需要修复状态的事件
     *
     * @param eventIds
     * @return
     */
    public List<EventRecord> getEventsNeedingFix(List<EventRecord> eventIds) {
        // Same query shape as getPendingEvents, but it selects rows flagged 1.
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ")
                .append(TextUtils.join(",", new String[]{COLUMN_EVENT_ID, COLUMN_EVENT_JSON, COLUMN_TIMESTAMP}))
                .append(" FROM ")
                .append(TABLE_EVENTS)
                .append(" WHERE ")
                .append(COLUMN_NEED_TO_FIX).append("=1");
        if (eventIds.size() > 0) {
            sql.append(" AND ").append(COLUMN_EVENT_ID).append(" NOT IN(");
            for (EventRecord eid : eventIds) {
                sql.append(eid.eventId).append(",");
            }
            sql.deleteCharAt(sql.length() - 1).append(") ");
        }


        sql.append(" ORDER BY ").append(COLUMN_TIMESTAMP);
        return queryEvents(sql.toString());
    }


    /**
     * 查询事件列表
     */
    private List<EventRecord> queryEvents(String sql) {
        // Columns are looked up by name, so their order in the SELECT does not matter. On an
        // error, the rows read so far are returned and the error is logged; the result is never
        // null.
        List<EventRecord> eventRecords = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = getWritableDatabase().rawQuery(sql, null);

            while (cursor.moveToNext()) {
                EventRecord row = new EventRecord(
                        cursor.getLong(cursor.getColumnIndex(COLUMN_EVENT_ID)),
                        cursor.getString(cursor.getColumnIndex(COLUMN_EVENT_JSON)),
                        cursor.getLong(cursor.getColumnIndex(COLUMN_TIMESTAMP))
                );
                eventRecords.add(row);
            }
        } catch (Exception ex) {
            DebugLog.info("EventDBHelper.err:" + ex.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return eventRecords;
    }

    /**
     * 删除指定的事件
     *
     * @param eventIds 待删除的事件ID
     */
    public void deleteEvents(List<EventRecord> eventIds) {
        // The early return is needed because deleting the trailing comma of an empty builder would
        // throw.
        if (eventIds == null || eventIds.size() == 0) return;

        StringBuilder ids = new StringBuilder();

        // Notifications go out before the delete runs, so they are sent even if the delete later
        // rolls back.
        for (EventRecord evt : eventIds) {
            ids.append(evt.eventId).append(",");

            //测试消息
            if (AndroidUtils.isDebuggable(context)) {
                try {
                    //debug情况下 通知已发送的事件。
                    Message msg = new Message();
                    Bundle data = new Bundle();
                    data.putString("data", evt.eventJson);
                    msg.obj = data;
                    if (logMessenger.getBinder().isBinderAlive()) {
                        logMessenger.send(msg);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        // Removes the trailing comma, so "3,7," becomes "3,7".
        ids.deleteCharAt(ids.length() - 1);

        SQLiteDatabase db = null;

        try {
            db = getWritableDatabase();
            db.beginTransaction(); //手动设置开始事务


            //debug环境下，记录已经成功发送事件的日志。
            if (AndroidUtils.isDebuggable(context)) {
                // Only unflagged rows are copied; rows with NEED_TO_FIX=1 are deleted with no log
                // copy. The copy and the delete share the transaction, so both commit or neither
                // does.
                String sqlInsert = "INSERT INTO " + TABLE_EVENTS_DEBUG_LOG + "  SELECT * FROM " + TABLE_EVENTS + " WHERE " + COLUMN_EVENT_ID + " IN(" + ids + ") AND " + COLUMN_NEED_TO_FIX + "=0";
                db.execSQL(sqlInsert);
            }

            String sql = "DELETE FROM " + TABLE_EVENTS + " WHERE " + COLUMN_EVENT_ID + " IN(" + ids + ")";
            db.execSQL(sql);
            db.setTransactionSuccessful(); //设置事务标志为成功，表示该事务中程序无异常
        } catch (Exception ex) {
            // A failure is logged and the rows remain, so later queries return them again.
            DebugLog.info("EventDBHelper.ignore:" + ex);
        } finally {
            if (db != null) {
                db.endTransaction();
            }
        }
    }

    /**
     * 避免事件过多，保留最近（MAX_EVENT_COUNT）事件
     */
    private void trimOldEvents() {
        // With 3005 rows, the count is above 3000, and the subquery, ordered newest first with
        // LIMIT 3005 OFFSET 3000, selects the 5 oldest rows, which are deleted. LIMIT is set to
        // the full count because SQLite accepts OFFSET only together with LIMIT. At 3000 rows or
        // fewer, nothing is deleted.
        StringBuilder sql = new StringBuilder();
        sql.append("DELETE FROM ").append(TABLE_EVENTS)
                .append(" WHERE ")
                .append("(SELECT COUNT(").append(COLUMN_EVENT_ID).append(") FROM ").append(TABLE_EVENTS).append(")> ").append(MAX_EVENT_COUNT)
                .append(" AND ").append(COLUMN_EVENT_ID).append(" IN (SELECT ").append(COLUMN_EVENT_ID).append(" FROM ").append(TABLE_EVENTS).append(" ORDER BY ").append(COLUMN_TIMESTAMP).append(" desc")
                .append(" LIMIT (SELECT COUNT (").append(COLUMN_EVENT_ID).append(") FROM ").append(TABLE_EVENTS).append(") OFFSET ").append(MAX_EVENT_COUNT).append(" ) ");
        try {
            SQLiteDatabase db = getWritableDatabase();
            db.execSQL(sql.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
