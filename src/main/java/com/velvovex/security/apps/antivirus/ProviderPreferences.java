/*
 * Offers a get/put preference interface in which every operation is a call to a content provider.
 * Each method packs the file name, the key and the value or default into a Bundle under fixed
 * extra names. It then sends the Bundle through ProviderHelper.callWithRetry with a method name
 * such as METHOD_GET_INT. Getters fall back to the caller's default when the call returns null or
 * the reply lacks EXTRA_VALUE; the put methods, remove and clear ignore the reply.
 */
package com.velvovex.security.apps.antivirus;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;

import net.vallara.autopilot.preference.PreferenceProvider;

@TargetApi(9)
public class ProviderPreferences {
	private String prefFileName;
	private Context context;
	/**
	 * Static, so the URI built from the first context that asks is reused by every instance
	 * afterwards.
	 */
	private static Uri cachedProviderUri;
	public static  ProviderPreferences of(Context context, String fileName) {
		return new ProviderPreferences(context, fileName);
	}

	/**
	 * Deletes the XML file in the app's shared_prefs directory directly on disk, bypassing the
	 * provider; a missing file is skipped and any exception is swallowed, so callers get no signal
	 * of failure.
	 */
	public static void deletePrefsFile(Context context, String fileName) {
		try {
			String path = context.getFilesDir().getParent() + "/shared_prefs/" + fileName + ".xml";
			File configFile = new File(path);
			if (configFile.exists()) {
				configFile.delete();
			}
		} catch (Exception ignored) {

		}

	}

	private static Uri getProviderUri(Context context) {
		if (cachedProviderUri == null) {
			cachedProviderUri = PreferenceProvider.buildContentUri(context);
		}
		return cachedProviderUri;
	}

	private ProviderPreferences(Context context, String fileName) {
		this.prefFileName = fileName;
		this.context = context;
	}

	public boolean contains(String key) {

		Bundle extras = new Bundle();
		extras.putString("EXTRA_FILE_NAME", prefFileName);
		extras.putString("EXTRA_KEY", key);

		Bundle result = ProviderHelper.callWithRetry(context, getProviderUri(context), "METHOD_CONTAINS",
				null, extras);

		// The reply carries the answer under the key name itself, not under EXTRA_VALUE; a null
		// reply counts as absent.
		if (result != null && result.getBoolean(key)) {
			return true;
		}
		return false;
	}

	public void remove(String key) {

		Bundle extras = new Bundle();
		extras.putString("EXTRA_FILE_NAME", prefFileName);
		extras.putString("EXTRA_KEY", key);

		ProviderHelper.callWithRetry(context, getProviderUri(context), "METHOD_REMOVE",
				null, extras);
	}

	public void clear() {
		Bundle extras = new Bundle();
		extras.putString("EXTRA_FILE_NAME", prefFileName);

		ProviderHelper.callWithRetry(context, getProviderUri(context), "METHOD_CLEAR",
				null, extras);
	}


	public int getInt(String key, int defaultValue) {

		Bundle extras = new Bundle();
		extras.putString("EXTRA_FILE_NAME", prefFileName);
		extras.putString("EXTRA_KEY", key);
		// The default is sent to the provider and also applied again locally, so the caller gets
		// it both when the provider uses it and when the call returns nothing.
		extras.putInt("EXTRA_DEFAULT_VALUE", defaultValue);

		Bundle result = ProviderHelper.callWithRetry(context, getProviderUri(context), "METHOD_GET_INT",
				null, extras);

		return result != null ? result.getInt("EXTRA_VALUE", defaultValue) : defaultValue;
	}

	public String getString(String key, String defaultValue) {
		Bundle extras = new Bundle();
		extras.putString("EXTRA_FILE_NAME", prefFileName);
		extras.putString("EXTRA_KEY", key);
		extras.putString("EXTRA_DEFAULT_VALUE", defaultValue);

		Bundle result = ProviderHelper.callWithRetry(context, getProviderUri(context), "METHOD_GET_STRING",
				null, extras);

		// Bundle.getString with a default also returns the default when the reply maps EXTRA_VALUE
		// to null, so a stored null cannot be told apart from the default here.
		return result != null ? result.getString("EXTRA_VALUE", defaultValue) : defaultValue;
	}
	
	
	public long getLong(String key , long defaultValue) {

		Bundle extras = new Bundle();
		extras.putString("EXTRA_FILE_NAME", prefFileName);
		extras.putString("EXTRA_KEY", key);
		extras.putLong("EXTRA_DEFAULT_VALUE", defaultValue);

		Bundle result = ProviderHelper.callWithRetry(context,getProviderUri(context), "METHOD_GET_LONG",
				null, extras);

		return result != null ? result.getLong("EXTRA_VALUE", defaultValue) : defaultValue;
	}
	
	public float getFloat(String key, float defaultValue) {

		Bundle extras = new Bundle();
		extras.putString("EXTRA_FILE_NAME", prefFileName);
		extras.putString("EXTRA_KEY", key);
		extras.putFloat("EXTRA_DEFAULT_VALUE", defaultValue);

		Bundle result = ProviderHelper.callWithRetry(context, getProviderUri(context),
				"METHOD_GET_FLOAT", null, extras);

		return result != null ? result.getFloat("EXTRA_VALUE", defaultValue) : defaultValue;
	}
	
	public boolean getBoolean(String key , boolean defaultValue) {

		Bundle extras = new Bundle();
		extras.putString("EXTRA_FILE_NAME", prefFileName);
		extras.putString("EXTRA_KEY", key);
		extras.putBoolean("EXTRA_DEFAULT_VALUE", defaultValue);

		Bundle result = ProviderHelper.callWithRetry(context, getProviderUri(context), "METHOD_GET_BOOLEAN",
				null, extras);

		return result != null ? result.getBoolean("EXTRA_VALUE", defaultValue) : defaultValue;
	}

	/**
	 * The reply is ignored, so a failed write is not reported to the caller.
	 */
	public void putString(String key, String value) {
		Bundle extras = new Bundle();
		extras.putString("EXTRA_FILE_NAME", prefFileName);
		extras.putString("EXTRA_KEY", key);
		extras.putString("EXTRA_VALUE", value);
		ProviderHelper.callWithRetry(context, getProviderUri(context), "METHOD_PUT_STRING", null, extras);
	}

	public void putInt(String key, int value) {

		Bundle extras = new Bundle();
		extras.putString("EXTRA_FILE_NAME", prefFileName);
		extras.putString("EXTRA_KEY", key);
		extras.putInt("EXTRA_VALUE", value);

		ProviderHelper.callWithRetry(context, getProviderUri(context), "METHOD_PUT_INT",
				null, extras);
	}
	
	public void putLong(String key, long value) {
		
		Bundle extras = new Bundle();
		extras.putString("EXTRA_FILE_NAME", prefFileName);
		extras.putString("EXTRA_KEY", key);
		extras.putLong("EXTRA_VALUE", value);

		ProviderHelper.callWithRetry(context, getProviderUri(context), "METHOD_PUT_LONG",
				null, extras);
	}
	
	public void putBoolean(String key, boolean value) {
		
		Bundle extras = new Bundle();
		extras.putString("EXTRA_FILE_NAME", prefFileName);
		extras.putString("EXTRA_KEY", key);
		extras.putBoolean("EXTRA_VALUE", value);

		ProviderHelper.callWithRetry(context, getProviderUri(context), "METHOD_PUT_BOOLEAN",
				null, extras);
	}
	
	public void putFloat(String key, float value) {
		Bundle extras = new Bundle();
		extras.putString("EXTRA_FILE_NAME", prefFileName);
		extras.putString("EXTRA_KEY", key);
		extras.putFloat("EXTRA_VALUE", value);

		ProviderHelper.callWithRetry(context, getProviderUri(context), "METHOD_PUT_FLOAT",
				null, extras);
	}
	
}
