package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;

import java.io.File;

import net.vallara.common.preference.PreferenceProvider;

public abstract class Preferences
{
    public static final String EVENT_OPERATE_ACTION = "ACB_SP_EVENT_OPERATE";
    public static final String EVENT_KEY_START_ACTION = "ACB_SP_EVENT_KEY_START";
    public static final String EVENT_KEY_END_ACTION = "ACB_SP_EVENT_KEY_END";

    private static Uri providerUri;

    /**
     * Read on every factory call, so a change affects only instances obtained afterwards. Existing
     * ones keep their mode.
     */
    private static boolean multiProcessEnabled = true;
    /**
     * Toggle whether Preferences instances will be multi-process or not.
     * All instances obtained after calling this method will be affected.
     * <p/>
     * true by default.
     */
    public static void setMultiProcess(boolean enabled)
    {
        multiProcessEnabled = enabled;
    }

    /**
     * Obtain the instance of the default preferences file of the package.
     */
    public static Preferences getDefault()
    {
        // In multi-process mode the context comes from LaunchInfoManager, not from the caller.
        return multiProcessEnabled ? CrossProcessPreferences.obtainDefault() : SharedPrefsWrapper.getDefaultInstance();
    }

    public static Preferences get(Context context)
    {
        // In multi-process mode this returns the shared default instance. The context is used only
        // if that instance does not exist yet.
        return multiProcessEnabled ? CrossProcessPreferences.obtain(context) : SharedPrefsWrapper.getInstance(context);
    }

    /**
     * Gets a {@code Preferences} that points to the preferences file defined by {@code name}.
     *
     * @param context The Context within which to work.
     * @param name    The name of the preferences to retrieve.
     * @return {@link Preferences} for accessing and modifying preference data.
     */
    public static Preferences getNamed(Context context, String name)
    {
        // In multi-process mode a new instance is created on every call. Nothing is cached.
        return multiProcessEnabled ? CrossProcessPreferences.obtainNamed(context, name) :
                SharedPrefsWrapper.getInstanceForName(context, name);
    }

    public static void deletePreferencesFile(Context context, String name)
    {
        try
        {
            // The parent of the files dir is the app data dir, so files dir "<data>/files" and
            // name "foo" give "<data>/shared_prefs/foo.xml".
            String path = context.getFilesDir().getParent() + "/shared_prefs/" + name + ".xml";
            File file = new File(path);
            // A missing file is a no-op. The result of delete() is not checked, and any exception
            // is ignored.
            if (file.exists())
                file.delete();
        }
        catch (Exception e)
        {
            // do nothing
        }
    }

    protected static Uri getProviderUri(Context context)
    {
        // Cached for the process, so the context of the first call decides the value.
        if (providerUri == null)
        {
            providerUri = PreferenceProvider.buildContentUri(context);
        }
        return providerUri;
    }

    /**
     * Registers the {@code observer} with a particular key for the default preferences.
     *
     * @param observer the observer instance to be registered.
     * @param key      only changes made to {@code key} will be observed.
     */
    public static void registerKeyObserver(final Context ctx, final ContentObserver observer, final String key)
    {
        // The default file name is package name + "_preferences", the same name
        // CrossProcessPreferences routes through the provider.
        registerFileKeyObserver(ctx, observer, ctx.getPackageName() + "_preferences", key);
    }

    /**
     * Registers the {@code observer} with a particular key for specific preferences.
     *
     * @param observer the observer instance to be registered.
     * @param fileName the observed preference
     * @param key      only changes made to {@code key} will be observed.
     */
    public static void registerFileKeyObserver(final Context ctx, final ContentObserver observer,
                                               final String fileName, final String key)
    {
        // Observes "<provider uri>/<fileName>/<key>" only. notifyForDescendants is false, so no
        // other key is reported. Unlike registerFileObserver, exceptions here reach the caller.
        ctx.getContentResolver().registerContentObserver(
                Uri.parse(Preferences.getProviderUri(ctx).toString() + "/" + fileName + "/" + key), false, observer);
    }

    /**
     * Registers the {@code observer} for the default preferences.
     *
     * @param observer the observer instance to be registered.
     */
    public static void registerDefaultObserver(final Context ctx, final ContentObserver observer)
    {
        registerFileObserver(ctx, observer, ctx.getPackageName() + "_preferences");
    }

    /**
     * Registers the {@code observer} for specific preferences.
     *
     * @param observer the observer instance to be registered.
     * @param fileName the observed preference
     */
    public static void registerFileObserver(final Context ctx, final ContentObserver observer, final String fileName)
    {
        try
        {
            // notifyForDescendants is true, so changes posted on the per-key child URIs of this
            // file also reach the observer. Exceptions are ignored.
            ctx.getContentResolver().registerContentObserver(
                    Uri.parse(Preferences.getProviderUri(ctx).toString() + "/" + fileName),
                    true, observer);
        }
        catch (Exception e)
        {
            // do nothing
        }
    }

    /**
     * Unregisters the particular {@code observer}.
     *
     * @param observer the observer to be unregistered.
     */
    public static void unregisterObserver(final Context ctx, final ContentObserver observer)
    {
        try
        {
            // Exceptions are ignored, so this can be called without checking the registration
            // state.
            ctx.getContentResolver().unregisterContentObserver(observer);
        }
        catch (Exception e)
        {
            // do nothing
        }
    }

    /**
     * Behaviour of put methods depends on the process mode of the instance.
     */
    public abstract void putInt(String key, int value);

    /**
     * Writes through the preference provider regardless of the process mode.
     */
    public abstract void putIntInterProcess(String key, int value);

    /**
     * Behaviour of put methods depends on the process mode of the instance.
     */
    public abstract void putString(String key, String value);

    /**
     * Writes through the preference provider regardless of the process mode.
     */
    public abstract void putStringInterProcess(String key, String value);

    /**
     * Behaviour of put methods depends on the process mode of the instance.
     */
    public abstract void putLong(String key, long value);

    /**
     * Writes through the preference provider regardless of the process mode.
     */
    public abstract void putLongInterProcess(String key, long value);

    /**
     * Behaviour of put methods depends on the process mode of the instance.
     */
    public abstract void putFloat(String key, float value);

    /**
     * Writes through the preference provider regardless of the process mode.
     */
    public abstract void putFloatInterProcess(String key, float value);

    /**
     * Behaviour of put methods depends on the process mode of the instance.
     */
    public abstract void putBoolean(String key, boolean value);

    /**
     * Writes through the preference provider regardless of the process mode.
     */
    public abstract void putBooleanInterProcess(String key, boolean value);

    /**
     * Remove the given preference.
     * <p/>
     * Behaviour depends on the process mode of the instance.
     */
    public abstract void remove(String key);

    /**
     * Removes through the preference provider regardless of the process mode.
     */
    public abstract void removeInterProcess(String key);


    /**
     * Behaviour of get methods depends on the process mode of the instance.
     */
    public abstract int getInt(String key, int defValue);

    /**
     * Reads through the preference provider regardless of the process mode.
     */
    public abstract int getIntInterProcess(String key, int defValue);

    /**
     * Behaviour of get methods depends on the process mode of the instance.
     */
    public abstract String getString(String key, String defValue);


    /**
     * Reads through the preference provider regardless of the process mode.
     */
    public abstract String getStringInterProcess(String key, String defValue);

    /**
     * Behaviour of get methods depends on the process mode of the instance.
     */
    public abstract long getLong(String key, long defValue);

    /**
     * Reads through the preference provider regardless of the process mode.
     */
    public abstract long getLongInterProcess(String key, long defValue);

    /**
     * Behaviour of get methods depends on the process mode of the instance.
     */
    public abstract float getFloat(String key, float defValue);

    /**
     * Reads through the preference provider regardless of the process mode.
     */
    public abstract float getFloatInterProcess(String key, float defValue);

    /**
     * Behaviour of get methods depends on the process mode of the instance.
     */
    public abstract boolean getBoolean(String key, boolean defValue);

    /**
     * Reads through the preference provider regardless of the process mode.
     */
    public abstract boolean getBooleanInterProcess(String key, boolean defValue);

    /**
     * Whether preferences contain the specified key.
     *
     * @param key The key to check for.
     * @return true If the key exists; false otherwise.
     */
    public abstract boolean contains(final String key);

    /**
     * Checks through the preference provider regardless of the process mode.
     */
    public abstract boolean containsInterProcess(final String key);

    /**
     * Deletes all existing values in the Preferences.
     */
    public abstract void clear();

    /**
     * Clears through the preference provider regardless of the process mode.
     */
    public abstract void clearInterProcess();
}
