/*
 * Stores key-value settings either through a content provider call that other processes can share,
 * or directly in a local SharedPreferences file. Each plain method compares prefsName with the
 * package name plus "_preferences". For that default file it delegates to the matching
 * InterProcess method, which packs the file name, key and value or default into a Bundle and
 * passes it to ProviderCaller with the cached provider URI. For any other name it uses the local
 * prefs field. Every path first calls enforceConsistentUsage, which in debug builds records the
 * first mode used for a file name and throws on a later mismatch. obtain and obtainDefault share
 * one singleton, while obtainNamed builds a new instance on each call.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

public class CrossProcessPreferences extends ModeCheckedPreferences
{

    private static final String TAG = CrossProcessPreferences.class.getSimpleName();

    /**
     * Shared by obtain and obtainDefault. It is volatile so that the double-checked lazy creation
     * hands a fully built instance to other threads.
     */
    private static volatile CrossProcessPreferences instance;
    /**
     * Decides routing: a name equal to the package name plus "_preferences" sends plain calls
     * through the provider, and any other name uses prefs directly. It is also sent as
     * EXTRA_FILE_NAME and serves as the key for the mode check.
     */
    private String prefsName;
    private String packageName;
    private SharedPreferences prefs;
    private Context appContext;

    /**
     * Uses the default file name, so package "p" gives "p_preferences", and every plain call on
     * this instance goes through the provider.
     */
    private CrossProcessPreferences(Context context)
    {
        // to avoid depending on the user to get the right context
        this.appContext = context.getApplicationContext();
        this.prefsName = context.getPackageName() + "_preferences";
        this.packageName = context.getPackageName();
        this.prefs = context.getSharedPreferences(this.prefsName, Context.MODE_PRIVATE);

    }

    /**
     * The caller picks the file. Passing "<package>_preferences" gives the same provider routing
     * as the singleton, and any other name stores locally.
     */
    private CrossProcessPreferences(Context context, String prefsName)
    {
        this.prefsName = prefsName;
        this.packageName = context.getPackageName();
        this.appContext = context.getApplicationContext();
        this.prefs = context.getSharedPreferences(this.prefsName, Context.MODE_PRIVATE);

    }

    /**
     * Whichever of obtainDefault or obtain runs first creates the singleton, here with the context
     * from LaunchInfoManager. Later calls to either method return that same instance.
     */
    public static Preferences obtainDefault()
    {
        if (instance == null)
        {
            synchronized (CrossProcessPreferences.class)
            {
                if (instance == null)
                {
                    instance = new CrossProcessPreferences(LaunchInfoManager.getContext());
                }
            }
        }
        return instance;
    }

    /**
     * The context is used only when no instance exists yet. Otherwise it is ignored, even if it
     * differs from the one used to create the singleton.
     */
    public static Preferences obtain(Context context)
    {
        if (instance == null)
        {
            synchronized (CrossProcessPreferences.class)
            {
                if (instance == null)
                {
                    instance = new CrossProcessPreferences(context);
                }
            }
        }
        return instance;
    }

    /**
     * Not cached: each call returns its own instance. Instances with the same name still share one
     * mode record, because the check keeps a static map keyed by file name.
     */
    public static CrossProcessPreferences obtainNamed(final Context ctx, final String name)
    {
        return new CrossProcessPreferences(ctx, name);
    }

    @Override
    public void putIntInterProcess(String key, int value)
    {
        // Records or checks that this file is accessed inter-process. In debug builds, a named
        // file first used through the plain local methods makes this throw a RuntimeException
        // carrying the message. The default file never trips it, because its plain methods call
        // these InterProcess methods.
        enforceConsistentUsage(prefsName, true, "should use putInt() instead");

        final Bundle in = new Bundle();
        in.putString("EXTRA_FILE_NAME", prefsName);
        in.putString("EXTRA_KEY", key);
        in.putInt("EXTRA_VALUE", value);

        // The provider performs the write, and the returned Bundle is discarded, so a failed call
        // is not reported to the caller.
        ProviderCaller.call(appContext, getProviderUri(appContext), "METHOD_PUT_INT", null, in);
    }

    @Override
    public void putStringInterProcess(String key, String value)
    {
        enforceConsistentUsage(prefsName, true, "should use putString() instead");

        final Bundle in = new Bundle();
        in.putString("EXTRA_FILE_NAME", prefsName);
        in.putString("EXTRA_KEY", key);
        in.putString("EXTRA_VALUE", value);

        ProviderCaller.call(appContext, getProviderUri(appContext), "METHOD_PUT_STRING", null, in);
    }

    @Override
    public void putLongInterProcess(String key, long value)
    {
        enforceConsistentUsage(prefsName, true, "should use putLong() instead");

        final Bundle in = new Bundle();
        in.putString("EXTRA_FILE_NAME", prefsName);
        in.putString("EXTRA_KEY", key);
        in.putLong("EXTRA_VALUE", value);

        ProviderCaller.call(appContext, getProviderUri(appContext), "METHOD_PUT_LONG", null, in);
    }

    @Override
    public void putFloatInterProcess(String key, float value)
    {
        enforceConsistentUsage(prefsName, true, "should use putFloat() instead");

        final Bundle in = new Bundle();
        in.putString("EXTRA_FILE_NAME", prefsName);
        in.putString("EXTRA_KEY", key);
        in.putFloat("EXTRA_VALUE", value);

        ProviderCaller.call(appContext, getProviderUri(appContext), "METHOD_PUT_FLOAT", null, in);
    }

    @Override
    public void putBooleanInterProcess(String key, boolean value)
    {
        enforceConsistentUsage(prefsName, true, "should use putBoolean() instead");

        final Bundle in = new Bundle();
        in.putString("EXTRA_FILE_NAME", prefsName);
        in.putString("EXTRA_KEY", key);
        in.putBoolean("EXTRA_VALUE", value);

        ProviderCaller.call(appContext, getProviderUri(appContext), "METHOD_PUT_BOOLEAN", null, in);
    }

    @Override
    public void removeInterProcess(String key)
    {
        enforceConsistentUsage(prefsName, true, "should use remove() instead");

        final Bundle in = new Bundle();
        in.putString("EXTRA_FILE_NAME", prefsName);
        in.putString("EXTRA_KEY", key);

        // Sends only the file name and key. The provider side decides what happens when the key is
        // absent.
        ProviderCaller.call(appContext, getProviderUri(appContext), "METHOD_REMOVE", null, in);
    }

    @Override
    public String getStringInterProcess(final String key, final String defValue)
    {
        enforceConsistentUsage(prefsName, true, "should use getString() instead");
        // Starts from the default, so a null reply from ProviderCaller returns defValue unchanged.
        String value = defValue;

        final Bundle in = new Bundle();
        in.putString("EXTRA_FILE_NAME", prefsName);
        in.putString("EXTRA_KEY", key);
        // The default is sent with the request as well, so the provider side can answer with it
        // for a missing key.
        in.putString("EXTRA_DEFAULT_VALUE", defValue);

        final Bundle out = ProviderCaller.call(appContext, getProviderUri(appContext),
                "METHOD_GET_STRING", null, in);

        if (out != null)
        {
            // A reply without EXTRA_VALUE also yields the default. For example, with defValue "x"
            // and an empty reply Bundle, the result is "x".
            value = out.getString("EXTRA_VALUE", defValue);
        }

        return value;
    }

    @Override
    public boolean getBooleanInterProcess(final String key, final boolean defValue)
    {
        enforceConsistentUsage(prefsName, true, "should use getBoolean() instead");
        boolean value = defValue;

        final Bundle in = new Bundle();
        in.putString("EXTRA_FILE_NAME", prefsName);
        in.putString("EXTRA_KEY", key);
        in.putBoolean("EXTRA_DEFAULT_VALUE", defValue);

        final Bundle out = ProviderCaller.call(appContext, getProviderUri(appContext),
                "METHOD_GET_BOOLEAN", null, in);

        if (out != null)
        {
            value = out.getBoolean("EXTRA_VALUE", defValue);
        }

        return value;
    }

    @Override
    public float getFloatInterProcess(final String key, final float defValue)
    {
        enforceConsistentUsage(prefsName, true, "should use getFloat() instead");
        float value = defValue;

        final Bundle in = new Bundle();
        in.putString("EXTRA_FILE_NAME", prefsName);
        in.putString("EXTRA_KEY", key);
        in.putFloat("EXTRA_DEFAULT_VALUE", defValue);

        final Bundle out = ProviderCaller.call(appContext, getProviderUri(appContext),
                "METHOD_GET_FLOAT", null, in);

        if (out != null)
        {
            value = out.getFloat("EXTRA_VALUE", defValue);
        }

        return value;
    }

    @Override
    public int getIntInterProcess(final String key, final int defValue)
    {
        enforceConsistentUsage(prefsName, true, "should use getInt() instead");
        int value = defValue;

        final Bundle in = new Bundle();
        in.putString("EXTRA_FILE_NAME", prefsName);
        in.putString("EXTRA_KEY", key);
        in.putInt("EXTRA_DEFAULT_VALUE", defValue);

        final Bundle out = ProviderCaller.call(appContext, getProviderUri(appContext),
                "METHOD_GET_INT", null, in);

        if (out != null)
        {
            value = out.getInt("EXTRA_VALUE", defValue);
        }

        return value;
    }

    @Override
    public long getLongInterProcess(final String key, final long defValue)
    {
        enforceConsistentUsage(prefsName, true, "should use getLong() instead");
        long value = defValue;

        final Bundle in = new Bundle();
        in.putString("EXTRA_FILE_NAME", prefsName);
        in.putString("EXTRA_KEY", key);
        in.putLong("EXTRA_DEFAULT_VALUE", defValue);

        final Bundle out = ProviderCaller.call(appContext, getProviderUri(appContext),
                "METHOD_GET_LONG", null, in);

        if (out != null)
        {
            value = out.getLong("EXTRA_VALUE", defValue);
        }

        return value;
    }

    @Override
    public boolean containsInterProcess(final String key)
    {
        enforceConsistentUsage(prefsName, true, "should use contains() instead");
        boolean result = false;

        final Bundle in = new Bundle();
        in.putString("EXTRA_FILE_NAME", prefsName);
        in.putString("EXTRA_KEY", key);

        final Bundle out = ProviderCaller.call(appContext, getProviderUri(appContext),
                "METHOD_CONTAINS", null, in);

        if (out != null)
        {
            // Reads the answer from the entry named by the preference key itself, not from
            // EXTRA_VALUE. A null reply or a missing entry gives false.
            result = out.getBoolean(key);
        }

        return result;
    }


    @Override
    public void putString(String key, String value)
    {
        // With package "p", prefsName "p_preferences" goes through putStringInterProcess, while
        // prefsName "cache" writes to the local file.
        if (prefsName.equals(packageName + "_preferences"))
        {
            putStringInterProcess(key, value);
        }
        else
        {
            // Marks this named file as local-mode. In debug builds, a later putStringInterProcess
            // on the same file name throws.
            enforceConsistentUsage(prefsName, false, "should use putStringInterProcess() instead");
            // apply() updates the in-memory map at once and writes to disk in the background, so
            // no success or error is returned.
            prefs.edit().putString(key, value).apply();
        }
    }

    @Override
    public void putInt(String key, int value)
    {
        if (prefsName.equals(packageName + "_preferences"))
        {
            putIntInterProcess(key, value);
        }
        else
        {
            enforceConsistentUsage(prefsName, false, "should use putIntInterProcess() instead");
            prefs.edit().putInt(key, value).apply();
        }
    }

    @Override
    public void putLong(String key, long value)
    {
        if (prefsName.equals(packageName + "_preferences"))
        {
            putLongInterProcess(key, value);
        }
        else
        {
            enforceConsistentUsage(prefsName, false, "should use putLongInterProcess() instead");
            prefs.edit().putLong(key, value).apply();
        }
    }

    @Override
    public void putBoolean(String key, boolean value)
    {
        if (prefsName.equals(packageName + "_preferences"))
        {
            putBooleanInterProcess(key, value);
        }
        else
        {
            enforceConsistentUsage(prefsName, false, "should use putBooleanInterProcess() instead");
            prefs.edit().putBoolean(key, value).apply();
        }
    }

    @Override
    public void putFloat(String key, float value)
    {
        if (prefsName.equals(packageName + "_preferences"))
        {
            putFloatInterProcess(key, value);
        }
        else
        {
            enforceConsistentUsage(prefsName, false, "should use putFloatInterProcess() instead");
            prefs.edit().putFloat(key, value).apply();
        }
    }

    @Override
    public float getFloat(String key, float defValue)
    {
        if (prefsName.equals(packageName + "_preferences"))
        {
            return getFloatInterProcess(key, defValue);
        }
        else
        {
            enforceConsistentUsage(prefsName, false, "should use getFloatInterProcess() instead");
            return prefs.getFloat(key, defValue);
        }
    }

    @Override
    public boolean getBoolean(String key, boolean defValue)
    {
        if (prefsName.equals(packageName + "_preferences"))
        {
            return getBooleanInterProcess(key, defValue);
        }
        else
        {
            enforceConsistentUsage(prefsName, false, "should use getBooleanInterProcess() instead");
            return prefs.getBoolean(key, defValue);
        }
    }

    @Override
    public long getLong(String key, long defValue)
    {
        if (prefsName.equals(packageName + "_preferences"))
        {
            return getLongInterProcess(key, defValue);
        }
        else
        {
            enforceConsistentUsage(prefsName, false, "should use getLongInterProcess() instead");
            return prefs.getLong(key, defValue);
        }
    }

    @Override
    public String getString(String key, String defValue)
    {
        if (prefsName.equals(packageName + "_preferences"))
        {
            return getStringInterProcess(key, defValue);
        }
        else
        {
            enforceConsistentUsage(prefsName, false, "should use getStringInterProcess() instead");
            // Local reads return the defValue passed in when the key is absent. A value stored
            // under the key with another type makes SharedPreferences throw ClassCastException.
            return prefs.getString(key, defValue);
        }
    }

    @Override
    public boolean contains(final String key)
    {
        if (prefsName.equals(packageName + "_preferences"))
        {
            return containsInterProcess(key);
        }
        else
        {
            enforceConsistentUsage(prefsName, false, "should use containsInterProcess() instead");
            return prefs.contains(key);
        }
    }

    @Override
    public void remove(final String key)
    {
        if (prefsName.equals(packageName + "_preferences"))
        {
            removeInterProcess(key);
        }
        else
        {
            enforceConsistentUsage(prefsName, false, "should use removeInterProcess() instead");
            prefs.edit().remove(key).apply();
        }
    }

    @Override
    public int getInt(String key, int defValue)
    {
        if (prefsName.equals(packageName + "_preferences"))
        {
            return getIntInterProcess(key, defValue);
        }
        else
        {
            enforceConsistentUsage(prefsName, false, "should use getIntInterProcess() instead");
            return prefs.getInt(key, defValue);
        }
    }

    @Override
    public void clearInterProcess()
    {
        enforceConsistentUsage(prefsName, true, "should use clear() instead");
        final Bundle in = new Bundle();
        in.putString("EXTRA_FILE_NAME", prefsName);
        // Sends only the file name, so the provider side clears the whole file rather than a
        // single key.
        ProviderCaller.call(appContext, getProviderUri(appContext), "METHOD_CLEAR", null, in);
    }

    @Override
    public void clear()
    {
        if (prefsName.equals(packageName + "_preferences"))
        {
            clearInterProcess();
        }
        else
        {
            enforceConsistentUsage(prefsName, false, "should use clearInterProcess() instead");
            // Removes every key of a named local file. The mode check runs first, so in debug
            // builds a file already used inter-process throws before anything is cleared.
            prefs.edit().clear().apply();
        }
    }
}
