package com.velvovex.security.apps.antivirus;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

/**
 * This class provides utilities for applications to query information about the application session through the
 * session content provider.
 */
public class SessionUtils {
	/**
	 * Notifies the session provider that an activity is starting.
	 * 
	 * @param activity
	 *            The activity
	 */
	public static void onActivityStart(Activity activity) {
		Logger2.log("SessionUtils", "--------- onActivityStart() start, activity = " + activity
				+ ", thread id = " + Thread.currentThread().getId());
		// The activity argument only appears in the log lines; the provider receives no activity
		// identity, just the method name.
		EventMessage.send(getSessionUri(MainApplication.getAppContext()), "METHOD_ON_ACTIVITY_START", null,
				null);
		Logger2.log("SessionUtils", "--------- onActivityStart() end, activity = " + activity
				+ ", thread id = " + Thread.currentThread().getId());
	}

	/**
	 * Notifies the session provider that an activity is stopping.
	 * 
	 * @param activity
	 *            The activity
	 * @param isBackPressed
	 *            True if back key is pressed
	 */
	public static void onActivityStop(Activity activity, boolean isBackPressed) {
		Logger2.log("SessionUtils", "--------- onActivityStop() start, activity = " + activity
				+ ", thread id = " + Thread.currentThread().getId());
		Bundle bundle = new Bundle();
		// The provider reads the back-press flag under this key, so the key string must match on
		// both sides.
		bundle.putBoolean("EXTRA_IS_BACK_PRESSED", isBackPressed);
		EventMessage.send(getSessionUri(MainApplication.getAppContext()), "METHOD_ON_ACTIVITY_STOP", null,
				bundle);
		Logger2.log("SessionUtils", "--------- onActivityStop() end, activity = " + activity
				+ ", thread id = " + Thread.currentThread().getId());
	}

	/**
	 * @return True if app session is currently started
	 */
	public static boolean isSessionStart() {
		Bundle result = EventMessage.send(getSessionUri(MainApplication.getAppContext()),
				"METHOD_IS_SESSION_START", null, null);
		// A null reply from the provider reads as "not started", so a missing reply cannot be told
		// apart from a stopped session.
		return result == null ? false : result.getBoolean("EXTRA_IS_SESSION_START");
	}

	/**
	 * @return Time of the first session start, or 0 if no result is available
	 */
	public static long getFirstSessionStartTime() {
		Bundle result = EventMessage.send(getSessionUri(MainApplication.getAppContext()),
				"METHOD_GET_FIRST_SESSION_START_TIME", null, null);
		// 0 stands for "no reply" here and in the two time getters below, so callers cannot tell
		// it from a stored time of 0.
		return result == null ? 0 : result.getLong("EXTRA_TIME");
	}

	/**
	 * @return Time of the last session end, or 0 if no result is available
	 */
	public static long getLastSessionEndTime() {
		Bundle result = EventMessage.send(getSessionUri(MainApplication.getAppContext()),
				"METHOD_GET_LAST_SESSION_END_TIME", null, null);
		return result == null ? 0 : result.getLong("EXTRA_TIME");
	}

	/**
	 * @return Start time of the current session, or 0 if no result is available
	 */
	public static long getCurrentSessionStartTime() {
		Bundle result = EventMessage.send(getSessionUri(MainApplication.getAppContext()),
				"METHOD_GET_CURRENT_SESSION_START_TIME", null, null);
		return result == null ? 0 : result.getLong("EXTRA_TIME");
	}

	/**
	 * @return Total session usage time in seconds
	 */
	public static float getTotalUsageSeconds() {
		Bundle result = EventMessage.send(getSessionUri(MainApplication.getAppContext()),
				"METHOD_GET_TOTAL_USAGE_SECONDS", null, null);
		// A null reply yields 0f, the same value as a session with no recorded usage.
		return result == null ? 0f : result.getFloat("EXTRA_TOTAL_USAGE_SECONDS");
	}

	/**
	 * @return Current application session id, or 0 if no result is available
	 */
	public static int getCurrentSessionId() {
		Bundle result = EventMessage.send(getSessionUri(MainApplication.getAppContext()),
				"METHOD_GET_CURRENT_SESSION_ID", null, null);
		// A null reply yields session id 0.
		return result == null ? 0 : result.getInt("EXTRA_SESSION_ID");
	}

	/**
	 * Enables or disables sending session events.
	 */
	public static void setSessionEventEnabled(boolean enable) {
		Bundle in = new Bundle();
		in.putBoolean("EXTRA_ENABLE", enable);
		// The reply is ignored, so the caller gets no confirmation that the flag was applied.
		EventMessage.send(getSessionUri(MainApplication.getAppContext()), "METHOD_ENABLE_SESSION_EVENT",
				null, in);
	}

	/**
	 * Returns whether this session is the first session since the application has been installed.
	 */
	public static boolean isFirstSessionSinceInstallation() {
		Bundle result = EventMessage.send(getSessionUri(MainApplication.getAppContext()),
				"METHOD_IS_FIRST_SESSION_SINCE_INSTALLATION", null, null);
		return result == null ? false : result.getBoolean("EXTRA_IS_FIRST_SESSION");
	}

	/**
	 * Returns whether this session is the first session since the application has been upgraded to a new version.
	 */
	public static boolean isFirstSessionSinceUpgrade() {
		Bundle result = EventMessage.send(getSessionUri(MainApplication.getAppContext()),
				"METHOD_IS_FIRST_SESSION_SINCE_UPGRADE", null, null);
		// All three first-session queries read the same reply key; only the method name picks
		// which condition the provider checks.
		return result == null ? false : result.getBoolean("EXTRA_IS_FIRST_SESSION");
	}

	/**
	 * Returns whether this session is the first session with the current OS version.
	 */
	public static boolean isFirstSessionSinceOsUpgrade() {
		Bundle result = EventMessage.send(getSessionUri(MainApplication.getAppContext()),
				"METHOD_IS_FIRST_SESSION_SINCE_OS_UPGRADE", null, null);
		return result == null ? false : result.getBoolean("EXTRA_IS_FIRST_SESSION");
	}

	/**
	 * Force ends the session.
	 */
	public static void forceEndSession() {
		EventMessage.send(getSessionUri(MainApplication.getAppContext()), "METHOD_FORCE_END_SESSION", null,
				null);
	}

	public static Uri getSessionUri(Context context) {
		return Uri.parse("content://" + context.getPackageName()
				+ ".net.vallara.autopilot.SessionProvider");
	}

	/**
	 * Same authority as getSessionUri with a "/start" path segment appended.
	 */
	public static Uri getSessionStartUri(Context context) {
		return Uri.parse("content://" + context.getPackageName()
				+ ".net.vallara.autopilot.SessionProvider" + "/start");
	}

	/**
	 * Same authority as getSessionUri with a "/end" path segment appended.
	 */
	public static Uri getSessionEndUri(Context context) {
		return Uri.parse("content://" + context.getPackageName()
				+ ".net.vallara.autopilot.SessionProvider" + "/end");
	}
}
