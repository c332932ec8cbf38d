package com.tormerio.device.monitor.usage.query;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;

import com.tormerio.device.monitor.usage.HSAppMobileUsageInfo;
import com.velvovex.security.apps.antivirus.BaseDatabaseHelper;
import com.velvovex.security.apps.antivirus.TrafficStatsHelper;
import com.velvovex.security.apps.antivirus.UsageRecordStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the apps' data usage over time and answers BatteryAppUsageLoader's calls. Each sample
 * records, per app, the bytes counted since the previous sample (TrafficStatsHelper's counters
 * against the baseline in UsageRecordStore); a query samples first, then sums the records in its
 * time range. System apps come back flagged foreground.
 */
public class AppUsageProvider extends ContentProvider {

    public static final String METHOD_QUERY_USAGE = "QUERY_USAGE";
    public static final String KEY_PACKAGES = "packages";
    public static final String KEY_START_TIME = "startTime";
    public static final String KEY_END_TIME = "endTime";
    public static final String KEY_APP_USAGE = "appUsage";
    public static final String KEY_USAGE_LIST = "usageList";
    public static final String KEY_SUM = "sumUp";

    private static final String TABLE = "usage";

    private UsageDatabase database;

    @Override
    public boolean onCreate() {
        database = new UsageDatabase(getContext());
        return true;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle result = new Bundle();
        switch (method) {
            case "START_MOBILE_MONITOR":
            case "START_APP_MONITOR":
            case "START_MOBILE_STEAL_MONITOR":
                // A start sets the baselines that later samples count from.
                sample();
                break;
            case "STOP_MOBILE_MONITOR":
            case "STOP_APP_MONITOR":
            case "STOP_MOBILE_STEAL_MONITOR":
            case "START_MOBILE_THRESHOLD":
            case "STOP_MOBILE_THRESHOLD":
                break;
            case "GET_MOBILE_USAGE_TOTAL":
                sample();
                long total = 0;
                for (HSAppMobileUsageInfo usage : query(null, extras.getLong(KEY_START_TIME), extras.getLong(KEY_END_TIME), false)) {
                    total += usage.getLastUsedTime();
                }
                result.putLong(method, total);
                break;
            case METHOD_QUERY_USAGE:
                sample();
                boolean appUsage = extras.getBoolean(KEY_APP_USAGE);
                ArrayList<HSAppMobileUsageInfo> usages = query(extras.getStringArrayList(KEY_PACKAGES),
                        extras.getLong(KEY_START_TIME), extras.getLong(KEY_END_TIME), appUsage);
                long sum = 0;
                for (HSAppMobileUsageInfo usage : usages) {
                    sum += appUsage ? usage.getTotalUsageTime() : usage.getLastUsedTime();
                }
                result.putParcelableArrayList(KEY_USAGE_LIST, usages);
                result.putLong(KEY_SUM, sum);
                break;
            default:
                return null;
        }
        return result;
    }

    /** Records each app's bytes since its baseline and moves the baseline on. */
    private synchronized void sample() {
        long now = System.currentTimeMillis();
        SQLiteDatabase db = database.getWritableDatabase();
        for (ApplicationInfo app : getContext().getPackageManager().getInstalledApplications(0)) {
            long bytes = TrafficStatsHelper.getTrafficBytes(app.packageName);
            if (bytes <= 0) {
                continue;
            }
            long former = UsageRecordStore.getInstance().getBaselineMobileBytes(app.packageName);
            // A counter below its baseline has restarted, so all of it is new.
            long delta = former <= 0 ? 0 : bytes >= former ? bytes - former : bytes;
            UsageRecordStore.getInstance().setBaselineMobileBytes(app.packageName, bytes);
            if (delta > 0) {
                ContentValues values = new ContentValues();
                values.put("package", app.packageName);
                values.put("time", now);
                values.put("bytes", delta);
                values.put("system", (app.flags & ApplicationInfo.FLAG_SYSTEM) != 0 ? 1 : 0);
                db.insert(TABLE, null, values);
            }
        }
    }

    /**
     * Per app: the bytes in [startTime, endTime], as lastUsedTime for mobile usage, or as
     * totalUsageTime with the last record's time as lastUsedTime for app usage.
     */
    private ArrayList<HSAppMobileUsageInfo> query(List<String> packages, long startTime, long endTime, boolean appUsage) {
        Map<String, HSAppMobileUsageInfo> usages = new LinkedHashMap<>();
        Cursor cursor = database.getReadableDatabase().rawQuery(
                "SELECT package, SUM(bytes), MAX(time), MAX(system) FROM " + TABLE
                        + " WHERE time >= ? AND time <= ? GROUP BY package",
                new String[]{String.valueOf(startTime), String.valueOf(endTime)});
        try {
            while (cursor.moveToNext()) {
                String packageName = cursor.getString(0);
                if (packages != null && !packages.contains(packageName)) {
                    continue;
                }
                HSAppMobileUsageInfo usage = new HSAppMobileUsageInfo(packageName);
                if (appUsage) {
                    usage.setTotalUsageTime(cursor.getLong(1));
                    usage.setLastUsedTime(cursor.getLong(2));
                } else {
                    usage.setLastUsedTime(cursor.getLong(1));
                    usage.setTotalUsageTime(cursor.getLong(1));
                }
                usage.setForeground(cursor.getInt(3) == 1);
                usages.put(packageName, usage);
            }
        } finally {
            cursor.close();
        }
        return new ArrayList<>(usages.values());
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    private static class UsageDatabase extends BaseDatabaseHelper {
        UsageDatabase(Context context) {
            super(context, "app_usage.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (package TEXT, time INTEGER, bytes INTEGER, system INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
