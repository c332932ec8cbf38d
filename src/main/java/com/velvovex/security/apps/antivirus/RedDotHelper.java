/*
 * Decides, per feature, whether the main page shows a red dot. Each shouldShow method requires
 * that the dot was not hidden in the last hour, using the timestamp that markDotHidden stores
 * under the feature key, and that the feature was not used in the last hour. All except junk also
 * compare a reading against a remote limit. Each isRecent method reports use within the last hour.
 * The limits and the event logging share one remote config topic.
 */
package com.velvovex.security.apps.antivirus;

import android.text.format.DateUtils;

public class RedDotHelper
{
	public static final String SECURITY_KEY = "PREF_KEY_SECURITY";
	public static final String CPU_KEY = "PREF_KEY_CPU";
	public static final String JUNK_KEY = "PREF_KEY_JUNK";
	public static final String BATTERY_KEY = "PREF_KEY_BATTERY";
	public static final String BOOST_KEY = "PREF_KEY_BOOST";

	private static final String PREFS_NAME = "red_dot_hide_helper";

	public static boolean isKeyMatch(boolean isConvertLayout, String key)
	{
		// The convert layout matches only the security key; the other layout matches only the
		// boost key.
		return (isConvertLayout && SECURITY_KEY.equals(key)) || (!isConvertLayout && BOOST_KEY.equals(key));
	}

	public static boolean shouldShowSecurityDot()
	{
		// The last scan must be older than both one hour and securityLimit days. With the default
		// of 3, that is 3 × 24 × 3,600,000 = 259,200,000 ms, so the day rule decides; the hour
		// rule only matters when the limit is 0.
		return System.currentTimeMillis() - SettingsManager.create(MainApplication.getAppContext(), PREFS_NAME).getLong(SECURITY_KEY, 0L) > DateUtils.HOUR_IN_MILLIS
				&& System.currentTimeMillis() - SecurityProvider.getLastScanTime(MainApplication.getAppContext()) > DateUtils.HOUR_IN_MILLIS
				&& System.currentTimeMillis() - SecurityProvider.getLastScanTime(MainApplication.getAppContext()) > securityLimit() * 24L * 3600000L;
	}

	public static boolean isSecurityRecent()
	{
		return System.currentTimeMillis() - SecurityProvider.getLastScanTime(MainApplication.getAppContext()) < DateUtils.HOUR_IN_MILLIS;
	}

	public static boolean shouldShowCpuDot()
	{
		// The temperature comes from BatteryStatusProvider and must strictly exceed cpuLimit,
		// which defaults to 45.
		return System.currentTimeMillis() - SettingsManager.create(MainApplication.getAppContext(), PREFS_NAME).getLong(CPU_KEY, 0L) > DateUtils.HOUR_IN_MILLIS
				&& System.currentTimeMillis() - CoolerManager.getLastCleanedTime() > DateUtils.HOUR_IN_MILLIS
				&& BatteryStatusProvider.getInstance().getTemperature() > cpuLimit();
	}

	public static boolean isCpuRecent()
	{
		return System.currentTimeMillis() - CoolerManager.getLastCleanedTime() < DateUtils.HOUR_IN_MILLIS;
	}

	public static boolean shouldShowJunkDot()
	{
		return System.currentTimeMillis() - SettingsManager.create(MainApplication.getAppContext(), PREFS_NAME).getLong(JUNK_KEY, 0L) > DateUtils.HOUR_IN_MILLIS
				&& System.currentTimeMillis() - JunkCleanChecker.getLastCleanTime() > DateUtils.HOUR_IN_MILLIS;
	}

	public static boolean isJunkRecent()
	{
		return System.currentTimeMillis() - JunkCleanChecker.getLastCleanTime() < DateUtils.HOUR_IN_MILLIS;
	}

	public static void prepareBatteryScan()
	{
		// This only calls the BatteryScanData accessor; shouldShowBatteryDot later needs that same
		// instance to report cached data.
		BatteryScanData.getInstance();
	}

	public static boolean shouldShowBatteryDot()
	{
		// The dot also needs cached scan data and a BatteryInfo temperature strictly above
		// batteryLimit, which defaults to 30.
		return System.currentTimeMillis() - SettingsManager.create(MainApplication.getAppContext(), PREFS_NAME).getLong(BATTERY_KEY, 0L) > DateUtils.HOUR_IN_MILLIS
				&& System.currentTimeMillis() - BatterySaverProvider.getLastSaveTime() > DateUtils.HOUR_IN_MILLIS
				&& BatteryScanData.getInstance().hasCachedData()
				&& BatteryInfo.getInstance().getTemperature() > batteryLimit();
	}

	public static boolean isBatteryRecent()
	{
		return System.currentTimeMillis() - BatterySaverProvider.getLastSaveTime() < DateUtils.HOUR_IN_MILLIS;
	}

	public static boolean shouldShowBoostDot()
	{
		// Memory use must strictly exceed memoryLimit, which defaults to 55, so a reading of
		// exactly 55 shows no dot.
		return System.currentTimeMillis() - AppWhitelistManager.getLastBoostTime() > DateUtils.HOUR_IN_MILLIS
				&& MemoryMonitor.getMemoryUsagePercent() > memoryLimit()
				&& System.currentTimeMillis() - SettingsManager.create(MainApplication.getAppContext(), PREFS_NAME).getLong(BOOST_KEY, 0L) > DateUtils.HOUR_IN_MILLIS;
	}

	public static boolean isBoostRecent()
	{
		return System.currentTimeMillis() - AppWhitelistManager.getLastBoostTime() < DateUtils.HOUR_IN_MILLIS;
	}

	public static void markDotHidden(@NonNull String key)
	{
		// Empty keys are ignored. Any other key gets the current time, which hides that dot for
		// the next hour.
		if (!key.isEmpty())
		{
			SettingsManager settings = SettingsManager.create(MainApplication.getAppContext(), PREFS_NAME);
			settings.putLong(key, System.currentTimeMillis());
		}
	}

	public static boolean isRedDotEnabled()
	{
		return RemoteConfig.getBoolean("topic-1532158638894-473", "switch", false);
	}

	private static int batteryLimit()
	{
		// Limits are truncated to int, so a remote value of 30.9 acts as 30.
		return (int) RemoteConfig.getDouble("topic-1532158638894-473", "battery_limit", 30.0);
	}

	private static int cpuLimit()
	{
		return (int) RemoteConfig.getDouble("topic-1532158638894-473", "cpu_limit", 45.0);
	}

	public static int junkLimit()
	{
		return (int) RemoteConfig.getDouble("topic-1532158638894-473", "junk_limit", 10.0);
	}

	private static int memoryLimit()
	{
		return (int) RemoteConfig.getDouble("topic-1532158638894-473", "memory_limit", 55.0);
	}

	private static int securityLimit()
	{
		return (int) RemoteConfig.getDouble("topic-1532158638894-473", "security_limit", 3.0);
	}

	public static void markGuideViewed()
	{
		logEvent("mainpage_viewed_with_guide");
	}

	public static void logEvent(String value)
	{
		// Events reach analytics only while the red-dot switch is on, which is off by default.
		if (isRedDotEnabled())
		{
			AnalyticsTracker.logTopicEvent("topic-1532158638894-473", value);
		}
	}
}
