/*
 * Persists autopilot state in the preference file PREFS_AUTO_PILOT: server clock offset, session
 * statistics, consent, a daily request marker, attribution fields, installation id, region,
 * version info, audience JSON and a shown flag. All methods are static and take a Context. Every
 * read and write goes through getPrefs, so each becomes a ProviderPreferences call to a content
 * provider rather than a direct file access. The session start time and the server time offset are
 * also kept in static fields, so repeated reads in one process can skip the provider.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Date;
import java.util.UUID;

public class AutopilotPrefs {

	private static final String PREFS_FILE_NAME = "PREFS_AUTO_PILOT";

	private static final String KEY_CONFIG_VERSION = "prefs_key_auto_pilot_config_version";
	private static final String KEY_SERVER_TIME_OFFSET = "prefs_key_server_time_offset";
	private static final String KEY_SESSION_START_MILLIS = "prefs_key_session_start_time_millis";
	private static final String KEY_CONNECTED_SERVER_COUNT = "prefs_key_has_connected_to_server_count";
	private static final String KEY_GDPR_CONSENT_GRANTED = "prefs_key_is_gdpr_consent_granted";
	private static final String KEY_NEW_INITIAL_USER = "prefs_key_is_new_initial_user";
	private static final String KEY_LAST_REQUEST_TIMESTAMP = "prefs_key_last_request_timestamp";
	private static final String KEY_RTOT_SHOWN = "prefs_key_rtot_shown";

	private static final String KEY_TOTAL_SESSION_COUNT = "session.total_session_count";
	private static final String KEY_FIRST_SESSION_START_TIME = "session.first_session_start_time";
	private static final String KEY_LAST_SESSION_END_TIME = "session.last_session_end_time";
	private static final String KEY_TOTAL_USAGE_SECONDS = "session.total_usage_seconds";
	private static final String KEY_APP_VERSION_CODE = "app.version.code";
	private static final String KEY_APP_VERSION_NAME = "app.version.name";
	private static final String KEY_OS_VERSION_NAME = "os.version.name";
	private static final String KEY_INSTALLATION_UUID = "app.installation.uuid";
	private static final String KEY_REGION_IP_LOCALE = "region.iplocale";
	private static final String KEY_REGION_COUNTRY_CODE = "region.countrycode";

	private static final String KEY_AUDIENCE_PROPERTY = "config.audience_property";

	private static final String KEY_PUBLISHER_IS_DEFAULT = "publisher.is_default";
	private static final String KEY_PUBLISHER_IS_SEARCH = "publisher.is_search";
	private static final String KEY_PUBLISHER_CAMPAIGN = "publisher.campaign";
	private static final String KEY_PUBLISHER_CAMPAIGN_ID = "publisher.campaignID";
	private static final String KEY_PUBLISHER_AD_ID = "publisher.adId";
	private static final String KEY_PUBLISHER_ADSET = "publisher.adset";
	private static final String KEY_PUBLISHER_ADSET_ID = "publisher.adsetId";
	private static final String KEY_PUBLISHER_ADSET_SALE_POINT = "publisher.adsetSalePoint";
	private static final String KEY_PUBLISHER_AGENCY = "publisher.agency";
	private static final String KEY_PUBLISHER_MEDIA_SOURCE = "publisher.mediaSource";
	private static final String KEY_PUBLISHER_DOWNLOAD_CHANNEL = "publisher.downloadChannel";
	private static final String KEY_PUBLISHER_UA_AGE = "publisher.uaAge";
	private static final String KEY_PUBLISHER_UA_GENDER = "publisher.uaGender";
	private static final String KEY_PUBLISHER_INSTALL_MODE = "publisher.installMode";

	/**
	 * Zero means not yet loaded in this process, so a stored zero is simply read again on each
	 * access; both fields are static and therefore shared by every caller in the process.
	 */
	private static long cachedSessionStartMillis = 0;
	private static long cachedServerTimeOffset = 0;

	/**
	 * A new wrapper is built on each call; it holds only the context and file name, so nothing
	 * carries over between calls except the provider URI that ProviderPreferences caches
	 * statically.
	 */
	public static ProviderPreferences getPrefs(Context context) {
		return ProviderPreferences.of(context, PREFS_FILE_NAME);
	}

	public static void setConfigVersion(Context context, int version) {
		getPrefs(context).putInt(KEY_CONFIG_VERSION, version);
	}

	/**
	 * Retrieve the stored config version
	 *
	 * @param context An Android context
	 * @return The stored config version, 0 if none
	 */
	public static int getConfigVersion(Context context) {
		return getPrefs(context).getInt(KEY_CONFIG_VERSION, 0);
	}

	/**
	 * Set the session start millis
	 *
	 * @param context      An Android context
	 * @param millisSeconds Session start millis
	 */
	public static void setSessionStartTimeMillis(Context context, long millisSeconds) {
		// The cache is updated before the write, so getSessionElapsedMillis in this process sees
		// the new start without reading storage again.
		cachedSessionStartMillis = millisSeconds;
		getPrefs(context).putLong(KEY_SESSION_START_MILLIS, millisSeconds);
	}

	/**
	 * Retrieve the milliseconds elapsed since the session start
	 *
	 * @param context An Android context
	 * @return Milliseconds elapsed since the session start
	 */
	public static long getSessionElapsedMillis(Context context) {

		// When nothing is stored, the start is assumed to be ten seconds before now and is cached,
		// so the first call returns about 10000 and later calls count up from that assumed start.
		if (cachedSessionStartMillis == 0) {
			cachedSessionStartMillis = getPrefs(context).getLong(KEY_SESSION_START_MILLIS, System.currentTimeMillis() - 10000);
		}

		return System.currentTimeMillis() - cachedSessionStartMillis;
	}

	/**
	 * Retrieve calibrated server time in milliseconds. Default to client time if server time offset has not been set.
	 *
	 * @param context An Android context
	 * @return Calibrated server time in milliseconds
	 */
	public static long getServerTime(Context context) {

		// The stored offset is client time minus server time, so subtracting it from the client
		// clock gives server time; with no offset stored the result is plain client time. Example:
		// an offset of 10000 and a client clock of 1005000 give 995000.
		if (cachedServerTimeOffset == 0) {
			cachedServerTimeOffset = getPrefs(context).getLong(KEY_SERVER_TIME_OFFSET, 0);
		}

		return System.currentTimeMillis() - cachedServerTimeOffset;
	}

	/**
	 * Retrieve the offset of server time
	 *
	 * @param context An Android context
	 * @return The offset of server time
	 */
	public static long getServerTimeOffset(Context context) {
		if (cachedServerTimeOffset == 0) {
			cachedServerTimeOffset = getPrefs(context).getLong(KEY_SERVER_TIME_OFFSET, 0);
		}
		return cachedServerTimeOffset;
	}

	/**
	 * Set the offset of server time
	 *
	 * @param context         An Android context
	 * @param serverTimeMillis The server time in milliseconds
	 */
	public static void setServerTimeOffset(Context context, long serverTimeMillis) {
		// Non-positive server times are ignored and leave any earlier offset in place. Example: a
		// client clock of 1000000 and a server time of 990000 store an offset of 10000, while a
		// server ahead of the client gives a negative offset.
		if (serverTimeMillis > 0) {
			cachedServerTimeOffset = System.currentTimeMillis() - serverTimeMillis;
			getPrefs(context).putLong(KEY_SERVER_TIME_OFFSET, cachedServerTimeOffset);
		}
	}

	public static int getConnectedServerCount(Context context) {
		return getPrefs(context).getInt(KEY_CONNECTED_SERVER_COUNT, 0);
	}

	public static void incrementConnectedServerCount(Context context) {
		// The read and the write are two separate provider calls; an absent counter reads as 0, so
		// the first increment stores 1.
		int count = getPrefs(context).getInt(KEY_CONNECTED_SERVER_COUNT, 0);
		count += 1;
		getPrefs(context).putInt(KEY_CONNECTED_SERVER_COUNT, count);
	}

	public static boolean isNewInitialUser(Context context) {
		return getPrefs(context).getBoolean(KEY_NEW_INITIAL_USER,false);
	}

	public static void markNotNewInitialUser(Context context) {
		getPrefs(context).putBoolean(KEY_NEW_INITIAL_USER,true);
	}

	/**
	 * Get the status of GDPR consent
	 *
	 * @param context An Android context
	 * @return The status of GDPR consent for this app, null if not set
	 */
	public static Boolean getGdprConsentGranted(Context context) {
		Boolean result = null;
		try {
			// The contains check keeps a value that was never written (null) apart from an
			// explicit false; any Throwable from either provider call also yields null.
			if (AutopilotPrefs.getPrefs(context).contains(KEY_GDPR_CONSENT_GRANTED)) {
				result = getPrefs(context).getBoolean(KEY_GDPR_CONSENT_GRANTED, false);
			}
		} catch (Throwable throwable) {
			result = null;
		}
		return result;
	}

	/**
	 * Set the status of GDPR consent
	 *
	 * @param context An Android context
	 * @param granted The status of GDPR consent for this app
	 */
	public static void setGdprConsentGranted(Context context, boolean granted) {
		getPrefs(context).putBoolean(KEY_GDPR_CONSENT_GRANTED, granted);
	}

	public static boolean isRequestedToday(Context context) {
		long timestampLastRequest = getPrefs(context).getLong(KEY_LAST_REQUEST_TIMESTAMP, 0);
		Date curDateTime = new Date();
		// The Date(year, month, day) constructor builds local midnight of today, so every moment
		// of one local day maps to the same millisecond value. Example: calls at 09:00 and 23:59
		// on one day both compare against that day's midnight, and after midnight the result turns
		// false. With nothing stored, the default 0 never equals today's midnight, so the result
		// is false.
		Date currentDate = new Date(curDateTime.getYear(), curDateTime.getMonth(), curDateTime.getDate());

		return currentDate.getTime() == timestampLastRequest;
	}

	public static void markRequestedToday(Context context) {
		Date curDateTime = new Date();
		// Uses the same midnight computation as isRequestedToday; the two must stay in step or the
		// exact equality check there never succeeds.
		Date currentDate = new Date(curDateTime.getYear(), curDateTime.getMonth(), curDateTime.getDate());
		long timestampCurrent = currentDate.getTime();

		getPrefs(context).putLong(KEY_LAST_REQUEST_TIMESTAMP, timestampCurrent);
	}

    /**
     * Writes each attribution field under its own key with one provider call per field, fourteen
     * in all. Gender and install mode are stored as their toString text, so loadPublisherInfo can
     * turn them back through valueOf.
     */
    public static void savePublisherInfo(Context context, AttributionData attributionData) {
	    getPrefs(context).putBoolean(KEY_PUBLISHER_IS_DEFAULT, attributionData.isDefault());
	    getPrefs(context).putBoolean(KEY_PUBLISHER_IS_SEARCH, attributionData.isSearch());
	    getPrefs(context).putString(KEY_PUBLISHER_CAMPAIGN,attributionData.getCampaign());
	    getPrefs(context).putString(KEY_PUBLISHER_CAMPAIGN_ID, attributionData.getCampaignId());
	    getPrefs(context).putString(KEY_PUBLISHER_AD_ID,attributionData.getAdId());
	    getPrefs(context).putString(KEY_PUBLISHER_ADSET,attributionData.getAdset());
	    getPrefs(context).putString(KEY_PUBLISHER_ADSET_ID,attributionData.getAdsetId());
	    getPrefs(context).putString(KEY_PUBLISHER_ADSET_SALE_POINT,attributionData.getAdsetSalePoint());
	    getPrefs(context).putString(KEY_PUBLISHER_AGENCY,attributionData.getAgency());
	    getPrefs(context).putString(KEY_PUBLISHER_MEDIA_SOURCE,attributionData.getMediaSource());
	    getPrefs(context).putString(KEY_PUBLISHER_DOWNLOAD_CHANNEL,attributionData.getDownloadChannel());
	    getPrefs(context).putString(KEY_PUBLISHER_UA_AGE, attributionData.getUaAge());
	    getPrefs(context).putString(KEY_PUBLISHER_UA_GENDER, attributionData.getUaGender().toString());
	    getPrefs(context).putString(KEY_PUBLISHER_INSTALL_MODE, attributionData.getInstallMode().toString());

    }

	public static AttributionData loadPublisherInfo(Context context) {
		// A fresh AttributionData supplies the defaults, so any key that was never saved leaves
		// its field at the value the new object already holds.
		AttributionData result = new AttributionData();
		result.setDefault(getPrefs(context).getBoolean(KEY_PUBLISHER_IS_DEFAULT, result.isDefault()));

		result.setSearch(getPrefs(context).getBoolean(KEY_PUBLISHER_IS_SEARCH, result.isSearch()));

		result.setCampaign(getPrefs(context).getString(KEY_PUBLISHER_CAMPAIGN, result.getCampaign()));

		result.setCampaignId(getPrefs(context).getString(KEY_PUBLISHER_CAMPAIGN_ID, result.getCampaignId()));

		result.setAdId(getPrefs(context).getString(KEY_PUBLISHER_AD_ID, result.getAdId()));

		result.setAdset(getPrefs(context).getString(KEY_PUBLISHER_ADSET, result.getAdset()));

		result.setAdsetId(getPrefs(context).getString(KEY_PUBLISHER_ADSET_ID, result.getAdsetId()));

		result.setAdsetSalePoint(getPrefs(context).getString(KEY_PUBLISHER_ADSET_SALE_POINT, result.getAdsetSalePoint()));

		result.setAgency(getPrefs(context).getString(KEY_PUBLISHER_AGENCY, result.getAgency()));

		result.setMediaSource(getPrefs(context).getString(KEY_PUBLISHER_MEDIA_SOURCE, result.getMediaSource()));

		result.setDownloadChannel(getPrefs(context).getString(KEY_PUBLISHER_DOWNLOAD_CHANNEL, result.getDownloadChannel()));

		result.setUaAge(getPrefs(context).getString(KEY_PUBLISHER_UA_AGE, result.getUaAge()));

		// The stored text must be accepted by the type's valueOf; saved values come from toString
		// in savePublisherInfo, and the default is the new object's own value rendered the same
		// way.
		result.setUaGender(AttributionData.ProfileGender.valueOf(getPrefs(context).getString(KEY_PUBLISHER_UA_GENDER, result.getUaGender().toString())));

		result.setInstallMode(AttributionData.ProfileAcquisition.valueOf(getPrefs(context).getString(KEY_PUBLISHER_INSTALL_MODE, result.getInstallMode().toString())));
		return result;
	}

	public static String getInstallationUuid(Context context) {
		// Empty and missing are treated alike: the first call generates a random UUID, stores it
		// and returns it, and every later call returns the stored one.
		String prevValue = getPrefs(context).getString(KEY_INSTALLATION_UUID, "");
		if (TextUtils.isEmpty(prevValue)) {
			String newValue = UUID.randomUUID().toString();
			getPrefs(context).putString(KEY_INSTALLATION_UUID, newValue);
			return newValue;
		} else {
			return prevValue;
		}
	}

	public static void setInstallationUuidIfAbsent(Context context, String value) {
		String prevValue = getPrefs(context).getString(KEY_INSTALLATION_UUID, "");
		// Only an empty slot is filled, so a UUID already produced by getInstallationUuid or by an
		// earlier call is never replaced.
		if (TextUtils.isEmpty(prevValue)) {
			getPrefs(context).putString(KEY_INSTALLATION_UUID, value);
		}
	}

	public static String getRegionCountryCode(Context context) {
		return getPrefs(context).getString(KEY_REGION_COUNTRY_CODE, "");
	}

	public static void setRegionCountryCode(Context context, String countryCode) {
		getPrefs(context).putString(KEY_REGION_COUNTRY_CODE, countryCode);
	}

	public static String getRegionIpLocale(Context context) {
		return getPrefs(context).getString(KEY_REGION_IP_LOCALE, "");
	}

	public static void setRegionIpLocale(Context context, String countryCode) {
		getPrefs(context).putString(KEY_REGION_IP_LOCALE, countryCode);
	}

	public static int getTotalSessionCount(Context context) {
		return getPrefs(context).getInt(KEY_TOTAL_SESSION_COUNT, 0);
	}

	public static void setTotalSessionCount(Context context, int sessionCount) {
		getPrefs(context).putInt(KEY_TOTAL_SESSION_COUNT, sessionCount);
	}

	public static long getFirstSessionStartTime(Context context) {
		return getPrefs(context).getLong(KEY_FIRST_SESSION_START_TIME, 0);
	}

	public static void setFirstSessionStartTimeIfUnset(Context context, long startTimeMs) {
		ProviderPreferences prefs = getPrefs(context);
		// Any stored value of zero or below counts as unset, so the first positive start time
		// sticks.
		if (prefs.getLong(KEY_FIRST_SESSION_START_TIME, 0) <= 0) {
			prefs.putLong(KEY_FIRST_SESSION_START_TIME, startTimeMs);
		}
	}

	public static long getLastSessionEndTime(Context context) {
		return getPrefs(context).getLong(KEY_LAST_SESSION_END_TIME, 0);
	}

	public static void setLastSessionEndTime(Context context, long timeMs) {
		getPrefs(context).putLong(KEY_LAST_SESSION_END_TIME, timeMs);
	}

	public static float getTotalUsageSeconds(Context context) {
		return getPrefs(context).getFloat(KEY_TOTAL_USAGE_SECONDS, 0);
	}

	public static void setTotalUsageSeconds(Context context, float seconds) {
		getPrefs(context).putFloat(KEY_TOTAL_USAGE_SECONDS, seconds);
	}

	public static int getAppVersionCode(Context context) {
		// -1 marks a missing version code; setAppVersionCode only ever stores positive values.
		return getPrefs(context).getInt(KEY_APP_VERSION_CODE, -1);
	}

	public static String getAppVersionName(Context context) {
		return getPrefs(context).getString(KEY_APP_VERSION_NAME, null);
	}

	public static String getOsVersionName(Context context) {
		return getPrefs(context).getString(KEY_OS_VERSION_NAME, null);
	}

	/**
	 * Overwrites all three version keys unconditionally, unlike the setters below, which skip
	 * non-positive or empty input and so keep the previous value.
	 */
	public static void saveVersionInfo(Context context) {
		ProviderPreferences prefs = getPrefs(context);
		prefs.putInt(KEY_APP_VERSION_CODE, PackageVersionUtils.getVersionCode(context));
		prefs.putString(KEY_APP_VERSION_NAME, PackageVersionUtils.getVersionName(context));
		prefs.putString(KEY_OS_VERSION_NAME, Build.VERSION.RELEASE);
	}

	public static void setAppVersionCode(Context context, int value) {
		if (value > 0) {
			getPrefs(context).putInt(KEY_APP_VERSION_CODE, value);
		}
	}

	public static void setAppVersionName(Context context, String value) {
		if (!TextUtils.isEmpty(value)) {
			getPrefs(context).putString(KEY_APP_VERSION_NAME, value);
		}
	}

	public static void setOsVersionName(Context context, String value) {
		if (!TextUtils.isEmpty(value)) {
			getPrefs(context).putString(KEY_OS_VERSION_NAME, value);
		}
	}

	public static void setAudienceProperty(Context context, JsonObject audienceJson) {
		// Stored as the JSON text of the object; getAudienceProperty parses it back.
		getPrefs(context).putString(KEY_AUDIENCE_PROPERTY, audienceJson.toString());
	}

	public static JsonObject getAudienceProperty(Context context) {

		// A missing key yields an empty string, which skips parsing and falls through to an empty
		// object. Malformed text is not caught here, so the Gson parser's exception reaches the
		// caller.
		String json = getPrefs(context).getString(KEY_AUDIENCE_PROPERTY, "");

		JsonElement jsonElement = new JsonObject();
		if (!TextUtils.isEmpty(json)) {
			jsonElement = new JsonParser().parse(json);
		}

		// only an object is accepted, anything else yields an empty one
		if (jsonElement.isJsonObject()) {
			return (JsonObject) jsonElement;
		} else {
			return new JsonObject();
		}
	}

	/**
	 * Nothing in this class clears the flag, so once it is set RtotAlertManager will not show its
	 * alert again for this preference file.
	 */
	public static void markRtotShown(Context context) {
		getPrefs(context).putBoolean(KEY_RTOT_SHOWN, true);
	}

	public static boolean isRtotShown(Context context) {
		return getPrefs(context).getBoolean(KEY_RTOT_SHOWN, false);
	}

}
