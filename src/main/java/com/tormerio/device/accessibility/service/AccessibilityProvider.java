package com.tormerio.device.accessibility.service;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.tormerio.devicemonitor.accessibility.HSAccessibilityService;
import com.velvovex.security.apps.antivirus.NonNull;
import com.velvovex.security.apps.antivirus.Nullable;

/**
 * Only call() carries data. The query, insert, update, delete and getType overrides are no-ops
 * that return null or 0.
 */
public class AccessibilityProvider extends ContentProvider {

    public static final String ACCESSIBILITY_AVAILABLE_KEY = "ACCESSIBILITY_AVAILABLE";

    @Override
    public boolean onCreate() {
        return false;
    }

    @Nullable
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Nullable
    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Nullable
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

    /**
     * Reports whether the accessibility service is available to callers in other processes. The
     * result is stored under the method name itself, so the caller reads it back with
     * ACCESSIBILITY_AVAILABLE_KEY. An unrecognised method gets an empty Bundle, not null.
     */
    @Nullable
    @Override
    public Bundle call(@NonNull String method, @Nullable String arg, @Nullable Bundle extras) {
        Bundle bundle = new Bundle();
        switch (method) {
            case ACCESSIBILITY_AVAILABLE_KEY :
                bundle.putBoolean(method, HSAccessibilityService.isAvailable());
                break;
        }
        return bundle;
    }
}
