package net.vallara.ads.base;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.velvovex.security.apps.antivirus.PlacementKey;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Keeps the ad load frequency cap of every placement in one process. "canLoadAdAndRecordLoadingAd"
 * gets the placement under "adapterconfig" and answers under "CanLoadAd": a load is allowed while
 * fewer than its frequencyCap loads happened in the last frequencyTime seconds, and an allowed
 * load is recorded. A cap of 0 or less means no cap.
 */
public class FrequencyCapProvider extends ContentProvider {
    private final Map<String, List<Long>> loadTimes = new HashMap<>();

    public static Uri getContentUri(Context context) {
        return Uri.parse("content://" + context.getPackageName() + ".net.vallara.ads.base.FrequencyCapProvider");
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle result = new Bundle();
        if ("canLoadAdAndRecordLoadingAd".equals(method) && extras != null) {
            extras.setClassLoader(PlacementKey.class.getClassLoader());
            PlacementKey key = (PlacementKey) extras.getSerializable("adapterconfig");
            result.putBoolean("CanLoadAd", key != null && canLoadAndRecord(key, System.currentTimeMillis()));
        }
        return result;
    }

    private synchronized boolean canLoadAndRecord(PlacementKey key, long now) {
        List<Long> times = loadTimes.get(key.getName());
        if (times == null) {
            times = new ArrayList<>();
            loadTimes.put(key.getName(), times);
        }
        long windowStart = now - key.getFrequencyTime() * 1000L;
        for (Iterator<Long> it = times.iterator(); it.hasNext(); ) {
            if (it.next() <= windowStart) {
                it.remove();
            }
        }
        int cap = key.getFrequencyCap();
        if (cap > 0 && times.size() >= cap) {
            return false;
        }
        times.add(now);
        return true;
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
}
