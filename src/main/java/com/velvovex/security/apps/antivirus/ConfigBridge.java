/*
 * Forwards ad-config operations for one named config file to a content provider, and wraps
 * SharedPreferences access. Each provider operation builds a Bundle, sets the file name under
 * EXTRA_CONFIG_FILE_NAME, adds its own extras and calls the provider at AcbAdConfigProvider's
 * content URI with a METHOD_* name. Only getConfigMap, getExpiredMinutes and getTestPercentage
 * read the returned Bundle. The preference helpers open a private preferences file named prefName
 * plus "_preferences"; GoldenEyeConfig stores its sync state in that file through these helpers.
 */
package com.velvovex.security.apps.antivirus;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

import net.vallara.goldeneye.config.AcbAdConfigProvider;

import org.json.JSONObject;

/**
 * Every member is static, and the class is package-private, so even its public methods are
 * reachable only from this package.
 */
@SuppressWarnings("unchecked")
class ConfigBridge
{
	/**
	 * Every provider operation below goes through this method, so a null return is the single
	 * failure signal the readers check.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Nullable
	private static Bundle callProvider(Context context, @NonNull Uri uri,
									   @NonNull String method, @Nullable String arg, @Nullable Bundle extras)
	{
		return ProviderCallHelper.call(context, uri, method, arg, extras);
	}

	/** Extra bundle will contain at least 1 value */
	static Bundle buildArgs(String fileName)
	{
		// A fresh Bundle is made on each call, so callers can add extras without affecting other
		// calls.
		Bundle args = new Bundle();
		args.putString("EXTRA_CONFIG_FILE_NAME", fileName);
		return args;
	}

	/**
	 * A null provider result becomes an empty map. A non-null Bundle that lacks EXTRA_VALUE_RESULT
	 * makes getSerializable return null, so callers can still receive null.
	 */
	static Map<String, ?> getConfigMap(Context context, String fileName) {
		Bundle result = callProvider(context, AcbAdConfigProvider.getContentUri(context),
				"METHOD_GET_CONFIG_MAP", null, buildArgs(fileName));
		if (result == null)
			return new HashMap<>();

		return (Map) result.getSerializable("EXTRA_VALUE_RESULT");
	}

	/**
	 * Writes through the same EXTRA_EXPIRED_MINUTES key that getExpiredMinutes reads back.
	 */
	static void setExpiredMinutes(Context context, String fileName, int minutes) {
		Bundle args = buildArgs(fileName);
		args.putInt("EXTRA_EXPIRED_MINUTES", minutes);
		callProvider(context, AcbAdConfigProvider.getContentUri(context),
				"METHOD_SET_EXPIRED_MINUTES", null, args);
	}

	/**
	 * Builds its Bundle directly rather than through buildArgs, but uses the same file-name key.
	 * The endpoint enum is sent by its name() string and the placements JSON as its toString()
	 * text.
	 */
	static void initConfig(Context context, String fileName, Endpoints.EndpointKey res, String configUrl, String sigKey,
						   String sigVer, int goldeneyeId, int capacityId, String sdkVersion, JSONObject placements) {
		Bundle args = new Bundle();
		args.putString("EXTRA_AD_PLACEMENT", placements.toString());
		args.putString("EXTRA_CONFIG_FILE_NAME", fileName);
		args.putInt("EXTRA_GOLDENEYE_ID", goldeneyeId);
		args.putInt("EXTRA_CAPACITY_ID", capacityId);
		args.putString("EXTRA_SDK_VERSION", sdkVersion);
		args.putString("EXTRA_AD_CONFIG", res.name());
		args.putString("EXTRA_BASE_URL", configUrl);
		args.putString("EXTRA_SIG_KEY", sigKey);
		args.putString("EXTRA_SIG_VER", sigVer);

		callProvider(context, AcbAdConfigProvider.getContentUri(context),
				"METHOD_INIT", null, args);
	}

	static void updatePlacement(Context context, String fileName, String placements) {
		Bundle args = buildArgs(fileName);
		args.putString("EXTRA_PLACEMENT", placements);
		callProvider(context, AcbAdConfigProvider.getContentUri(context),
				"METHOD_UPDATE_PLACEMENT", null, args);
	}

	static void putIntPref(Context context, String prefName, String key, int value)
    {
    	// The preferences file name is derived from prefName, for example "ads.json" becomes
    	// "ads.json_preferences". apply() writes to disk asynchronously, but the in-memory value
    	// is visible to the getters at once.
    	context.getSharedPreferences(prefName + "_preferences", Context.MODE_PRIVATE)
				.edit().putInt(key, value).apply();
    }

	static void putLongPref(Context context, String prefName, String key, long value)
	{
		context.getSharedPreferences(prefName + "_preferences", Context.MODE_PRIVATE)
				.edit().putLong(key, value).apply();
	}

	static void putStringPref(Context context, String prefName, String key, String value)
	{
		context.getSharedPreferences(prefName + "_preferences", Context.MODE_PRIVATE)
				.edit().putString(key, value).apply();
	}

	public static void setChannel(Context context, String fileName, String ua_af_status, String ua_media_source, String ua_agency) {
		Bundle args = buildArgs(fileName);
		args.putString("EXTRA_AF_STATUS", ua_af_status);
		args.putString("EXTRA_MEDIA_SOURCE", ua_media_source);
		args.putString("EXTRA_UA_AGENCY", ua_agency);
		callProvider(context, AcbAdConfigProvider.getContentUri(context),
				"METHOD_SET_CHANNEL", null, args);
	}

	/**
	 * forceRequest is passed through unchanged, so any expiry decision rests with the provider.
	 */
	static void fetchRemote(Context context, String fileName, boolean forceRequest) {
		Bundle args = buildArgs(fileName);
		args.putBoolean("EXTRA_FORCE_REQUEST", forceRequest);
		callProvider(context, AcbAdConfigProvider.getContentUri(context),
				"METHOD_FETCH_REMOTE", null, args);
	}

	/**
	 * Returns defaultValue when the key was never written or has been removed with removePref.
	 */
	static int getIntPref(Context context, String prefName, String key, int defaultValue)
    {
		return context.getSharedPreferences(prefName + "_preferences", Context.MODE_PRIVATE).getInt(key, defaultValue);
    }

	static long getLongPref(Context context, String prefName, String key, long defaultValue)
	{
		return context.getSharedPreferences(prefName + "_preferences", Context.MODE_PRIVATE).getLong(key, defaultValue);
	}

	static String getStringPref(Context context, String prefName, String key, String defaultValue)
	{
		return context.getSharedPreferences(prefName + "_preferences", Context.MODE_PRIVATE).getString(key, defaultValue);
	}

	static void reloadLocalConfig(Context context, String fileName) {
		callProvider(context, AcbAdConfigProvider.getContentUri(context),
				"METHOD_RELOAD_LOCAL_CONFIG", null, buildArgs(fileName));
	}

	static void setTestPercentage(Context context, String fileName, int p) {
		Bundle args = buildArgs(fileName);
		args.putInt("EXTRA_TEST_PERCENTAGE", p);
		callProvider(context, AcbAdConfigProvider.getContentUri(context),
				"METHOD_SET_TEST_PERCENTAGE", null, args);
	}

	/**
	 * The prefName argument is sent as the config file name, under the same key that the other
	 * operations use.
	 */
	static void setRegion(Context context, String prefName, String region) {
		Bundle args = buildArgs(prefName);
		args.putString("EXTRA_REGION", region);
		callProvider(context, AcbAdConfigProvider.getContentUri(context),
				"METHOD_SET_REGION", null, args);
	}

	/**
	 * Returns 0 both when the provider returns null and when the Bundle has no
	 * EXTRA_EXPIRED_MINUTES value.
	 */
	static int getExpiredMinutes(Context context, String prefName) {
		Bundle result = callProvider(context, AcbAdConfigProvider.getContentUri(context),
				"METHOD_GET_EXPIRED_MINUTES", null, buildArgs(prefName));
		return result != null ? result.getInt("EXTRA_EXPIRED_MINUTES", 0) : 0;
	}

	public static void setUserLevel(Context context, String prefName, String userLevel) {
		Bundle args = buildArgs(prefName);
		args.putString("EXTRA_USER_LEVEL", userLevel);
		callProvider(context, AcbAdConfigProvider.getContentUri(context),
				"METHOD_SET_USER_LEVEL", null, args);
	}

	/**
	 * -1 marks "no value". GoldenEyeConfig uses the same sentinel when it reads its own
	 * test-percentage preference.
	 */
	static int getTestPercentage(Context context, String prefName) {
		Bundle result =  callProvider(context, AcbAdConfigProvider.getContentUri(context),
				"METHOD_GET_TEST_PERCENTAGE", null, buildArgs(prefName));
		return result != null ? result.getInt("EXTRA_TEST_PERCENTAGE", -1) : -1;
	}

	public static void setDownloadChannel(Context context, String prefName, String channel) {
		Bundle args = buildArgs(prefName);
		args.putString("EXTRA_DOWNLOAD_CHANNEL", channel);
		callProvider(context, AcbAdConfigProvider.getContentUri(context),
				"METHOD_SET_DOWNLOAD_CHANNEL", null, args);
	}

	/**
	 * Removing a key makes the matching getter fall back to its default, which GoldenEyeConfig
	 * relies on to force a fresh sync.
	 */
	static void removePref(Context context, String prefName, String key)
	{
		context.getSharedPreferences(prefName + "_preferences", Context.MODE_PRIVATE).edit().remove(key).apply();
	}
}
