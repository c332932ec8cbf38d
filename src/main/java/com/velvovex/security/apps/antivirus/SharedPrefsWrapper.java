/*
 * Implements ModeCheckedPreferences over one preferences file per instance. Each operation goes
 * either to ProviderCaller or to a local path backed by a static in-memory map. On the local path,
 * a put or remove first updates memoryCache under its lock and then posts the matching disk edit.
 * Reads check memoryCache, then clearedFiles, and only then fall back to the SharedPreferences
 * file. A removed key stays in memoryCache with the map itself as its value, and a cleared file is
 * flagged in clearedFiles, so reads see either change before the posted commit runs. The
 * default-file object is one shared instance, while getInstanceForName builds a new object on each
 * call.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Preferences wrapper with two paths. The default file (package name + "_preferences") always goes
 * through ProviderCaller. Any other file is served from a process-wide memory cache first, and its
 * disk writes are committed later on AnalyticsDispatcher's handler.
 */
public class SharedPrefsWrapper extends ModeCheckedPreferences {
    private static final String TAG = SharedPrefsWrapper.class.getSimpleName();
    private String fileName;
    private SharedPreferences preferences;
    private Context context;
    private String packageName;
    /**
     * Keyed by file name, then by preference key, and shared by every instance in the process, so
     * two instances for the same file see each other's uncommitted writes. It is also the lock for
     * all local-path bookkeeping.
     */
    private final static Map<String, Map<String,Object>> memoryCache = new HashMap<>();
    /**
     * TRUE marks a file cleared in this process; reads then return the default for any key without
     * a memory entry instead of reading the file. Nothing in this class ever sets an entry back to
     * false or removes one.
     */
    private final static Map<String,Boolean> clearedFiles = new HashMap<>();

    /**
     * Binds to the default file, the package name plus "_preferences", which every public method
     * sends through the provider methods.
     */
    private SharedPrefsWrapper(Context context) {
        this.fileName = context.getPackageName() + "_preferences";
        this.packageName = context.getPackageName();
        this.context = context.getApplicationContext();
        preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    /**
     * If fileName equals the default file name, this instance also takes the provider path,
     * because each method compares by name rather than by constructor.
     */
    private SharedPrefsWrapper(Context context, String fileName) {
        this.fileName = fileName;
        this.packageName = context.getPackageName();
        this.context = context.getApplicationContext();
        preferences = context.getSharedPreferences(this.fileName, Context.MODE_PRIVATE);
    }


    private static volatile SharedPrefsWrapper instance;
    /**
     * Double-checked locking on the volatile field. The instance is built from
     * LaunchInfoManager.getContext(), so LaunchInfoManager must already hold the application, or
     * the constructor fails on a null context.
     */
    public static SharedPrefsWrapper getDefaultInstance() {
        if (instance == null) {
            synchronized (SharedPrefsWrapper.class) {
                if (instance == null) {
                    instance = new SharedPrefsWrapper(LaunchInfoManager.getContext());
                }
            }
        }
        return instance;
    }

    /**
     * Shares the single instance with getDefaultInstance. Only the context given to whichever of
     * the two runs first is used; contexts passed later are ignored.
     */
    public static SharedPrefsWrapper getInstance(Context context) {
        if (instance == null) {
            synchronized (SharedPrefsWrapper.class) {
                if (instance == null) {
                    instance = new SharedPrefsWrapper(context);
                }
            }
        }
        return instance;
    }

    /**
     * Never cached: each call returns a new object, although all objects for the same name share
     * memoryCache and clearedFiles.
     */
    public static SharedPrefsWrapper getInstanceForName(Context context, String fileName) {
        return new SharedPrefsWrapper(context, fileName);
    }

    @Override
    public boolean contains(String key) {
        synchronized (memoryCache) {
            if (fileName.equals(packageName + "_preferences")) {
                return containsInterProcess(key);
            }
            // A memory entry takes precedence over both the cleared flag and the file: the removal
            // marker means false, and any other value, including a cached null, means true.
            if(memoryCache.get(fileName)!=null && memoryCache.get(fileName).containsKey(key)){
                if(memoryCache.get(fileName).get(key) == memoryCache){
                    BaseLog.debug(TAG,"memory not contains");
                    return false;
                }
                BaseLog.debug(TAG,"memory contains");
                return true;
            }
            // A key with no memory entry after a clear counts as gone, even if the posted clear
            // has not reached disk yet.
            if(Boolean.TRUE == clearedFiles.get(fileName)){
                BaseLog.debug(TAG,"memory contains clear");
                return false;
            }

            enforceConsistentUsage(fileName, false,"should use containsInterProcess() instead");

        }
        // Reached only for a non-default file with neither a memory entry nor a clear flag; the
        // file is read after the lock is released.
        return preferences.contains(key);
    }

    @Override
    public boolean containsInterProcess(String key) {
        enforceConsistentUsage(fileName, true, "should use contains() instead");
        Bundle request = new Bundle();
        request.putString("EXTRA_FILE_NAME", fileName);
        request.putString("EXTRA_KEY", key);
        Bundle result = ProviderCaller.call(context, getProviderUri(context), "METHOD_CONTAINS", null, request);
        // A null reply counts as absent. The reply carries the answer under the key itself rather
        // than under a fixed extra name.
        return result != null && result.getBoolean(key);
    }

    @Override
    public void remove(final String key) {
        synchronized (memoryCache) {
            if(fileName.equals(packageName + "_preferences")){
                removeInterProcess(key);
                return;
            }
            // One event is logged when the local remove starts and another when the posted commit
            // finishes.
            AnalyticsDispatcher.logEvent("ACB_SP_EVENT_OPERATE", "ACB_SP_EVENT_KEY_START", "1");
            BaseLog.debug(TAG,"memory start remove");
            // the cache map itself is stored as the marker of a removed key
            Map<String,Object> sp = memoryCache.get(fileName);
            // The marker is stored instead of deleting the entry so that reads can tell a removed
            // key from one that was never cached, and do not fall back to the old value still in
            // the file.
            if(sp == null){
                sp = new HashMap<>();
                sp.put(key,memoryCache);
                memoryCache.put(fileName,sp);
            }else{
                sp.put(key,memoryCache);
            }
            BaseLog.debug(TAG,"memory removed");
        }
        // Posted after the lock is released; the disk remove runs later on AnalyticsDispatcher's
        // handler, in post order with other tasks on that handler.
        AnalyticsDispatcher.getHandler().post(new Runnable() {
            @Override
            public void run() {
                enforceConsistentUsage(fileName, false,"should use removeInterProcess() instead");
                BaseLog.debug(TAG,"SP removed");
                preferences.edit().remove(key).commit();
                AnalyticsDispatcher.logEvent("ACB_SP_EVENT_OPERATE", "ACB_SP_EVENT_KEY_END", "1");
            }
        });
    }

    @Override
    public void removeInterProcess(String key) {
        enforceConsistentUsage(fileName, true, "should use remove() instead");


        Bundle request = new Bundle();
        request.putString("EXTRA_FILE_NAME", fileName);
        request.putString("EXTRA_KEY", key);
        // The reply is ignored, so this method gives the caller no sign of whether the remove took
        // effect.
        ProviderCaller.call(context, getProviderUri(context), "METHOD_REMOVE", null, request);
    }

    @Override
    public void clear() {
        synchronized (memoryCache) {

            // For the default file this delegates to clearInterProcess, which asks the provider.
            // For other files the clear is local.
            if(fileName.equals(packageName + "_preferences")){
                clearInterProcess();
                return;
            }
            AnalyticsDispatcher.logEvent("ACB_SP_EVENT_OPERATE", "ACB_SP_EVENT_KEY_START", "1");

            BaseLog.debug(TAG,"memory clear");
            // Every cached key of the file is turned into the removal marker, so each one now
            // reads as removed. Together with the flag set below, both cached and uncached keys
            // return their defaults until they are put again.
            Map<String,Object> sp = memoryCache.get(fileName);
            if(sp!=null){
                for(Map.Entry<String,Object> e:sp.entrySet()){
                    e.setValue(memoryCache);
                }
            }
            clearedFiles.put(fileName,true);
            enforceConsistentUsage(fileName, false,"should use clearInterProcess() instead");
            BaseLog.debug(TAG,"SP clear");
        }

        // This posted task does not call enforceConsistentUsage itself; that call is made inside
        // the lock above.
        AnalyticsDispatcher.getHandler().post(new Runnable() {
            @Override
            public void run() {
                preferences.edit().clear().commit();
                AnalyticsDispatcher.logEvent("ACB_SP_EVENT_OPERATE", "ACB_SP_EVENT_KEY_END", "1");
            }
        });
    }

    @Override
    public void clearInterProcess() {
        enforceConsistentUsage(fileName, true, "should use clear() instead");

        Bundle request = new Bundle();
        request.putString("EXTRA_FILE_NAME", fileName);
        // Sends only the file name, since a clear has no key; the reply is ignored.
        ProviderCaller.call(context, getProviderUri(context), "METHOD_CLEAR", null, request);
    }

    @Override
    public int getInt(String key, int defaultValue) {
        synchronized (memoryCache) {
            if (fileName.equals(packageName + "_preferences")) {
                return getIntInterProcess(key, defaultValue);
            }
            BaseLog.debug(TAG,"getInt start from memory");
            // The lookup order is memory entry, then cleared flag, then file. For example, after
            // putInt("k", 3) this returns 3 from memory even before the posted commit runs; after
            // remove("k") it returns the default.
            if (memoryCache.get(fileName) != null && memoryCache.get(fileName).containsKey(key)) {
                if (memoryCache.get(fileName).get(key) == memoryCache) {//removed
                    BaseLog.debug(TAG,"getInt value is removed");
                    return defaultValue;
                }
                BaseLog.debug(TAG,"getInt from memory");
                // The cast unboxes whatever object is cached, so the key must have been stored
                // with putInt.
                return (int)memoryCache.get(fileName).get(key);
            }
            if (Boolean.TRUE == clearedFiles.get(fileName)) {
                BaseLog.debug(TAG,"memory getInt clear");
                return defaultValue;
            }
            enforceConsistentUsage(fileName, false,"should use getIntInterProcess() instead");
            BaseLog.debug(TAG,"getInt from SP");
        }
        // Read from the file after the lock is released.
        return preferences.getInt(key, defaultValue);
    }

    @Override
    public int getIntInterProcess(String key, int defaultValue) {
        enforceConsistentUsage(fileName, true, "should use getInt() instead");

        Bundle request = new Bundle();
        request.putString("EXTRA_FILE_NAME", fileName);
        request.putString("EXTRA_KEY", key);
        request.putInt("EXTRA_DEFAULT_VALUE", defaultValue);
        // If the reply is null or has no EXTRA_VALUE, the caller's default is returned unchanged.
        Bundle result = ProviderCaller.call(context, getProviderUri(context), "METHOD_GET_INT", null, request);
        if (result != null) {
            defaultValue = result.getInt("EXTRA_VALUE", defaultValue);
        }
        return defaultValue;
    }

    @Override
    public String getString(String key, String defaultValue) {
        synchronized (memoryCache) {
            if(fileName.equals(packageName + "_preferences")){
                return getStringInterProcess(key, defaultValue);
            }

            // Same lookup order as getInt. A null cached by putString(key, null) is returned as
            // null rather than as the default, because the key is present in the map.
            if(memoryCache.get(fileName)!=null && memoryCache.get(fileName).containsKey(key)){
                if(memoryCache.get(fileName).get(key) == memoryCache){//removed
                    BaseLog.debug(TAG,"getString value is removed");
                    return defaultValue;
                }
                BaseLog.debug(TAG,"getString from memory");
                return (String )memoryCache.get(fileName).get(key);
            }

            if(Boolean.TRUE == clearedFiles.get(fileName)){
                BaseLog.debug(TAG,"memory getString clear");
                return defaultValue;
            }
            enforceConsistentUsage(fileName, false,"should use getStringInterProcess() instead");
            BaseLog.debug(TAG,"getString from SP");
        }
        // On disk, a null string written by putString is a removed key, so this read returns the
        // default.
        return preferences.getString(key, defaultValue);
    }

    @Override
    public String getStringInterProcess(String key, String defaultValue) {
        enforceConsistentUsage(fileName, true, "should use getString() instead");

        Bundle request = new Bundle();
        request.putString("EXTRA_FILE_NAME", fileName);
        request.putString("EXTRA_KEY", key);
        request.putString("EXTRA_DEFAULT_VALUE", defaultValue);
        // The caller's default travels in the request, and the same default is used again if the
        // reply lacks a value.
        Bundle result = ProviderCaller.call(context, getProviderUri(context), "METHOD_GET_STRING", null, request);
        if (result != null) {
            defaultValue = result.getString("EXTRA_VALUE", defaultValue);
        }
        return defaultValue;
    }

    @Override
    public long getLong(String key, long defaultValue) {
        synchronized (memoryCache) {
            if(fileName.equals(packageName + "_preferences")){
                return getLongInterProcess(key, defaultValue);
            }
            if(memoryCache.get(fileName)!=null && memoryCache.get(fileName).containsKey(key)){
                if(memoryCache.get(fileName).get(key) == memoryCache){//removed
                    BaseLog.debug(TAG,"getLong value is removed");
                    return defaultValue;
                }
                BaseLog.debug(TAG,"getLong from memory");
                // The cast expects a Long object, so the key must have been stored with putLong; a
                // cached Integer cannot be cast this way.
                return (long)memoryCache.get(fileName).get(key);
            }
            if(Boolean.TRUE == clearedFiles.get(fileName)){
                BaseLog.debug(TAG,"memory getLong clear");
                return defaultValue;
            }
            enforceConsistentUsage(fileName, false,"should use getLongInterProcess() instead");
            BaseLog.debug(TAG,"getLong from SP");
        }
        return preferences.getLong(key, defaultValue);
    }

    @Override
    public long getLongInterProcess(String key, long defaultValue) {
        enforceConsistentUsage(fileName, true,"should use getLong() instead");

        Bundle request = new Bundle();
        request.putString("EXTRA_FILE_NAME", fileName);
        request.putString("EXTRA_KEY", key);
        request.putLong("EXTRA_DEFAULT_VALUE", defaultValue);
        Bundle result = ProviderCaller.call(context, getProviderUri(context), "METHOD_GET_LONG", null, request);
        if (result != null) {
            defaultValue = result.getLong("EXTRA_VALUE", defaultValue);
        }
        return defaultValue;
    }

    @Override
    public float getFloat(String key, float defaultValue) {
        synchronized (memoryCache) {
            if(fileName.equals(packageName + "_preferences")){
                return getFloatInterProcess(key, defaultValue);
            }
            if(memoryCache.get(fileName)!=null && memoryCache.get(fileName).containsKey(key)){
                if(memoryCache.get(fileName).get(key) == memoryCache){//removed
                    BaseLog.debug(TAG,"getFloat value is removed");
                    return defaultValue;
                }
                BaseLog.debug(TAG,"getFloat from memory");
                // The cast expects a Float object, so the key must have been stored with putFloat.
                return (float)memoryCache.get(fileName).get(key);
            }
            if(Boolean.TRUE == clearedFiles.get(fileName)){
                BaseLog.debug(TAG,"memory getFloat clear");
                return defaultValue;
            }
            enforceConsistentUsage(fileName, false,"should use getFloatInterProcess() instead");
            BaseLog.debug(TAG,"getFloat from SP");
        }
        return preferences.getFloat(key, defaultValue);
    }

    @Override
    public float getFloatInterProcess(String key, float defaultValue) {
        enforceConsistentUsage(fileName, true,"should use getFloat() instead");

        Bundle request = new Bundle();
        request.putString("EXTRA_FILE_NAME", fileName);
        request.putString("EXTRA_KEY", key);
        request.putFloat("EXTRA_DEFAULT_VALUE", defaultValue);
        Bundle result = ProviderCaller.call(context, getProviderUri(context), "METHOD_GET_FLOAT", null, request);
        if (result != null){
            defaultValue = result.getFloat("EXTRA_VALUE", defaultValue);
        }
        return defaultValue;
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        synchronized (memoryCache) {
            if(fileName.equals(packageName + "_preferences")){
                return getBooleanInterProcess(key, defaultValue);
            }
            if(memoryCache.get(fileName)!=null && memoryCache.get(fileName).containsKey(key)){
                if(memoryCache.get(fileName).get(key) == memoryCache){//removed
                    BaseLog.debug(TAG,"getBoolean value is removed");
                    return defaultValue;
                }
                BaseLog.debug(TAG,"getBoolean from memory");
                // The cast expects a Boolean object, so the key must have been stored with
                // putBoolean.
                return (boolean)memoryCache.get(fileName).get(key);
            }
            if(Boolean.TRUE == clearedFiles.get(fileName)){
                BaseLog.debug(TAG,"memory getBoolean clear");
                return defaultValue;
            }
            enforceConsistentUsage(fileName, false,"should use getBooleanInterProcess() instead");
            BaseLog.debug(TAG,"getBoolean from SP");
        }
        return preferences.getBoolean(key, defaultValue);
    }

    @Override
    public boolean getBooleanInterProcess(String key, boolean defaultValue) {
        enforceConsistentUsage(fileName, true,"should use getBoolean() instead");

        Bundle request = new Bundle();
        request.putString("EXTRA_FILE_NAME", fileName);
        request.putString("EXTRA_KEY", key);
        request.putBoolean("EXTRA_DEFAULT_VALUE", defaultValue);
        // The request carries the file name, the key and the default; the provider's answer is
        // read from EXTRA_VALUE.
        Bundle result = ProviderCaller.call(context, getProviderUri(context), "METHOD_GET_BOOLEAN", null, request);
        if(result != null){
            defaultValue = result.getBoolean("EXTRA_VALUE", defaultValue);
        }
        return defaultValue;
    }

    @Override
    public void putString(final String key, final String value) {
        synchronized (memoryCache) {
            if(fileName.equals(packageName + "_preferences")){
                putStringInterProcess(key, value);
                return;
            }
            // The start event is logged inside the lock, and the posted task logs the end event
            // after its commit returns.
            AnalyticsDispatcher.logEvent("ACB_SP_EVENT_OPERATE", "ACB_SP_EVENT_KEY_START", "1");

            // The memory entry is written before the post, so reads on any thread see the new
            // value at once.
            putInMemory(key, value);
            BaseLog.debug(TAG,"putString into memory");
        }
        // The disk commit happens later on AnalyticsDispatcher's handler. Until it runs, only the memory
        // entry holds the new value.
        AnalyticsDispatcher.getHandler().post(new Runnable() {
            @Override
            public void run() {
                enforceConsistentUsage(fileName, false,"should use putStringInterProcess() instead");
                BaseLog.debug(TAG,"putString into SP");
                // commit runs synchronously on the handler's thread, and its boolean result is not
                // checked.
                preferences.edit().putString(key, value).commit();
                AnalyticsDispatcher.logEvent("ACB_SP_EVENT_OPERATE", "ACB_SP_EVENT_KEY_END", "1");
            }
        });
    }

    @Override
    public void putStringInterProcess(String key, String value) {
        enforceConsistentUsage(fileName, true,"should use putString() instead");

        Bundle request = new Bundle();
        request.putString("EXTRA_FILE_NAME", fileName);
        request.putString("EXTRA_KEY", key);
        request.putString("EXTRA_VALUE", value);
        // The provider receives the file name, key and value in one Bundle; its reply is ignored.
        ProviderCaller.call(context, getProviderUri(context), "METHOD_PUT_STRING", null, request);
    }

    @Override
    public void putInt(final String key, final int value) {
        synchronized (memoryCache) {
            if(fileName.equals(packageName + "_preferences")){
                putIntInterProcess(key, value);
                return;
            }
            AnalyticsDispatcher.logEvent("ACB_SP_EVENT_OPERATE", "ACB_SP_EVENT_KEY_START", "1");

            BaseLog.debug(TAG,"putInt start into memory");
            // A put replaces a removal marker on the same key, so the key reads normally again
            // even after a remove or clear.
            putInMemory(key, value);
            BaseLog.debug(TAG,"putInt into memory");
        }
        // Each put posts its own single-key commit, so three puts in a row lead to three separate
        // commits.
        AnalyticsDispatcher.getHandler().post(new Runnable() {
            @Override
            public void run() {
                enforceConsistentUsage(fileName, false,"should use putIntInterProcess() instead");
                BaseLog.debug(TAG,"putInt into SP");
                preferences.edit().putInt(key, value).commit();
                AnalyticsDispatcher.logEvent("ACB_SP_EVENT_OPERATE", "ACB_SP_EVENT_KEY_END", "1");
            }
        });
    }

    @Override
    public void putIntInterProcess(String key, int value) {
        enforceConsistentUsage(fileName, true,"should use putInt() instead");

        Bundle request = new Bundle();
        request.putString("EXTRA_FILE_NAME", fileName);
        request.putString("EXTRA_KEY", key);
        request.putInt("EXTRA_VALUE", value);
        ProviderCaller.call(context, getProviderUri(context), "METHOD_PUT_INT", null, request);
    }

    @Override
    public void putLong(final String key, final long value) {
        synchronized (memoryCache) {
            if(fileName.equals(packageName + "_preferences")){
                putLongInterProcess(key, value);
                return;
            }
            AnalyticsDispatcher.logEvent("ACB_SP_EVENT_OPERATE", "ACB_SP_EVENT_KEY_START", "1");

            // The long is boxed to a Long when it is stored, which is the type getLong casts back
            // to.
            putInMemory(key, value);
            BaseLog.debug(TAG,"putLong into memory");
        }
        AnalyticsDispatcher.getHandler().post(new Runnable() {
            @Override
            public void run() {
                enforceConsistentUsage(fileName, false,"should use putLongInterProcess() instead");
                BaseLog.debug(TAG,"putLong into SP");
                preferences.edit().putLong(key, value).commit();
                AnalyticsDispatcher.logEvent("ACB_SP_EVENT_OPERATE", "ACB_SP_EVENT_KEY_END", "1");
            }
        });
    }

    @Override
    public void putLongInterProcess(String key, long value) {
        enforceConsistentUsage(fileName, true,"should use putLong() instead");

        Bundle request = new Bundle();
        request.putString("EXTRA_FILE_NAME", fileName);
        request.putString("EXTRA_KEY", key);
        request.putLong("EXTRA_VALUE", value);
        ProviderCaller.call(context, getProviderUri(context), "METHOD_PUT_LONG", null, request);
    }

    @Override
    public void putBoolean(final String key, final boolean value) {
        synchronized (memoryCache) {
            if(fileName.equals(packageName + "_preferences")){
                putBooleanInterProcess(key, value);
                return;
            }
            AnalyticsDispatcher.logEvent("ACB_SP_EVENT_OPERATE", "ACB_SP_EVENT_KEY_START", "1");

            // The boolean is boxed to a Boolean, matching the cast in getBoolean.
            putInMemory(key, value);
            BaseLog.debug(TAG,"putBoolean into memory");
        }
        AnalyticsDispatcher.getHandler().post(new Runnable() {
            @Override
            public void run() {
                enforceConsistentUsage(fileName, false,"should use putBooleanInterProcess() instead");
                BaseLog.debug(TAG,"putBoolean into SP");
                preferences.edit().putBoolean(key,value).commit();
                AnalyticsDispatcher.logEvent("ACB_SP_EVENT_OPERATE", "ACB_SP_EVENT_KEY_END", "1");
            }
        });
    }

    @Override
    public void putBooleanInterProcess(String key, boolean value) {
        enforceConsistentUsage(fileName, true,"should use putBoolean() instead");

        Bundle request = new Bundle();
        request.putString("EXTRA_FILE_NAME", fileName);
        request.putString("EXTRA_KEY", key);
        request.putBoolean("EXTRA_VALUE", value);
        // Like the other provider writes, this sends the file name with the key and value and
        // ignores the reply.
        ProviderCaller.call(context, getProviderUri(context), "METHOD_PUT_BOOLEAN", null, request);
    }

    @Override
    public void putFloat(final String key, final float value) {
        synchronized (memoryCache) {
            if(fileName.equals(packageName + "_preferences")){
                putFloatInterProcess(key, value);
                return;
            }
            AnalyticsDispatcher.logEvent("ACB_SP_EVENT_OPERATE", "ACB_SP_EVENT_KEY_START", "1");

            // The float is boxed to a Float, matching the cast in getFloat.
            putInMemory(key, value);
            BaseLog.debug(TAG,"putFloat into memory");
        }
        AnalyticsDispatcher.getHandler().post(new Runnable() {
            @Override
            public void run() {
                enforceConsistentUsage(fileName, false,"should use putFloatInterProcess() instead");
                BaseLog.debug(TAG,"putFloat into SP");
                preferences.edit().putFloat(key, value).commit();
                AnalyticsDispatcher.logEvent("ACB_SP_EVENT_OPERATE", "ACB_SP_EVENT_KEY_END", "1");
            }
        });
    }

    @Override
    public void putFloatInterProcess(String key, float value) {
        enforceConsistentUsage(fileName, true,"should use putFloat() instead");

        Bundle request = new Bundle();
        request.putString("EXTRA_FILE_NAME", fileName);
        request.putString("EXTRA_KEY", key);
        request.putFloat("EXTRA_VALUE", value);
        ProviderCaller.call(context, getProviderUri(context), "METHOD_PUT_FLOAT", null, request);
    }

    /**
     * Callers must hold the memoryCache lock, and every caller in this class does. The per-file
     * map is created on the first write to that file, and a later put to the same key overwrites
     * the earlier value.
     */
    private void putInMemory(String key, Object value){
        Map<String,Object> sp = memoryCache.get(fileName);
        if(sp == null){
            sp = new HashMap<>();
            sp.put(key,value);
            memoryCache.put(fileName,sp);
        }else{
            sp.put(key,value);
        }
    }

}
