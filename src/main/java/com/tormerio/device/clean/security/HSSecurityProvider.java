/*
 * Exposes the antivirus engine's status to other components through ContentProvider.call, and
 * initialises the engine when the first session-start event arrives. The standard query returns
 * null, getType returns an empty string, and insert, delete and update throw, which leaves call as
 * the only working entry point. Each call answer is a Bundle holding one value stored under the
 * same key as the method name.
 */
package com.tormerio.device.clean.security;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.cyroza.engine.AVLEngine;
import com.velvovex.security.apps.antivirus.EventBus;
import com.velvovex.security.apps.antivirus.MainApplication;
import com.velvovex.security.apps.antivirus.BusMessage;
import com.velvovex.security.apps.antivirus.MessageListener;
import com.velvovex.security.apps.antivirus.NonNull;
import com.velvovex.security.apps.antivirus.Nullable;

public class HSSecurityProvider extends ContentProvider {

    public static final String KEY_ABILITY_MODE = "GET_ENGINE_ABILITY_MODE";
    public static final String KEY_SDK_VERSION = "GET_ENGINE_SDK_VERSION";
    public static final String KEY_ENGINE_VERSION = "GET_ENGINE_VERSION";
    public static final String KEY_VIRUS_VERSION = "GET_ENGINE_VRIUS_VERSION";
    public static final String KEY_NETWORK_ENABLED = "GET_ENGINE_NETWORK_ENABLED";
    public static final String KEY_ENGINE_INFO = "GET_ENGINE_INFO";

    public static Uri getContentUri() {
    	return Uri.parse("content://" + MainApplication.getAppContext().getPackageName() + "." + HSSecurityProvider.class.getName());
    }
    
    public HSSecurityProvider() {
    }

    @Override
    public boolean onCreate() {
        // 在Session开始的时候初始化引擎
        EventBus.addObserver("hs.app.session.SESSION_START", new MessageListener() {
            @Override
            public void onMessage(String s, BusMessage message) {
                try {
                    AVLEngine.init(getContext());
                } catch (Error | Exception e) {
                    e.printStackTrace();
                }

                EventBus.removeObserver(this);
            }
        });
        // Returns true at once; the engine is only initialised later, when a session starts.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return "";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Nullable
    @Override
    public Bundle call(@NonNull String method, @Nullable String arg, @Nullable Bundle extras) {
        Bundle bundle = new Bundle();
        switch (method) {
            case KEY_ABILITY_MODE:
                bundle.putInt(method, AVLEngine.getAbilityMode());
                break;
            case KEY_SDK_VERSION:
                bundle.putString(method, AVLEngine.GetSDKVersion());
                break;
            case KEY_ENGINE_VERSION:
                bundle.putString(method, AVLEngine.GetEngineVersion());
                break;
            case KEY_VIRUS_VERSION:
                bundle.putString(method, AVLEngine.GetVirusDatabaseVersion());
                break;
            case KEY_NETWORK_ENABLED:
                bundle.putBoolean(method, AVLEngine.getNetworkEnabled());
                break;
            case KEY_ENGINE_INFO:
                // The engine info is sent as a Parcelable, so the caller receives the whole object
                // in one reply.
                bundle.putParcelable(method, new HSSecurityEngineInfo());
                break;
        }
        return bundle;
    }
}
