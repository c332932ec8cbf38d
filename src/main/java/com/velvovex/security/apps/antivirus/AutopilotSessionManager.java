/*
 * Tracks app sessions from activity start and stop callbacks. A per-process singleton counts
 * started activities, opens a session when the count leaves zero and closes it when the count
 * returns to zero. Opening a session numbers it from the persisted total, gives it a random id and
 * records its start. Closing it records the end time and adds the duration to the persisted total
 * usage. Both transitions send two broadcasts limited to this package plus a content change
 * notification whose URI ends with the session number.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

import net.vallara.autopilot.session.SessionProvider;

public class AutopilotSessionManager {
	private static final String LOG_TAG = "AutopolitSessionMgr";

	/**
	 * Number of activities currently started; the session lives while this is above zero.
	 */
	private int activityCounter;
	private int sessionNumber;
	private String sessionId;
	private long sessionStartMillis;
	private boolean sessionStarted = false;
	private boolean disabled = false;
	private boolean versionInfoSaved;

	private static AutopilotSessionManager instance;
	private final Context appContext;

	// in-memory copies of the persisted session statistics
	private long firstSessionStartTime;
	private long lastSessionEndTime;
	private float totalUsageSeconds;

	/**
	 * Keeps the application context rather than the caller's, so the singleton holds no reference
	 * to the calling activity.
	 */
	public synchronized static AutopilotSessionManager getInstance(Context context) {
		if (instance == null) {
			instance = new AutopilotSessionManager(context.getApplicationContext());
		}
		return instance;
	}

	private AutopilotSessionManager(Context context) {
		appContext = context;
		firstSessionStartTime = AutopilotPrefs.getFirstSessionStartTime(context);
		lastSessionEndTime = AutopilotPrefs.getLastSessionEndTime(context);
		totalUsageSeconds = AutopilotPrefs.getTotalUsageSeconds(context);
	}

	/**
	 * Once disabled, activity start and stop callbacks no longer affect the session
	 */
	public void disable() {
		disabled = true;
	}

	public void onActivityStart() {
		if (disabled) {
			return;
		}

		AutopilotLog.logDebug(LOG_TAG, "onActivityStart()-start thread id = " + Thread.currentThread().getId());

		// Only the first start of a run opens a session; later starts just raise the count, and
		// startSession itself ignores a repeat while a session is open.
		if (activityCounter == 0) {
			startSession();
		}
		activityCounter++;

		AutopilotLog.logDebug(LOG_TAG, "onActivityStart()-end, activityCounter = " + activityCounter + ", thread id = " + Thread.currentThread().getId());
	}

	public void onActivityStop() {
		if (disabled) {
			return;
		}

		AutopilotLog.logDebug(LOG_TAG, "onActivityStop()-start, " +
				"activity counter = " + activityCounter + ", " +
				"thread id = " + Thread.currentThread().getId());

		activityCounter--;
		// An unmatched stop is clamped to zero, and it still triggers endSession.
		if (activityCounter < 0) {
			activityCounter = 0;
			AutopilotLog.logError(LOG_TAG, "ERROR: activity count < 0 !!!");
		}
		if (activityCounter == 0) {
			endSession();
		}

		AutopilotLog.logDebug(LOG_TAG, "onActivityStop()-end, activityCounter = " + activityCounter + ", thread id = " + Thread.currentThread().getId());
	}

	public boolean isSessionStarted() {
		return sessionStarted;
	}

	public void startSession() {

		if (sessionStarted) {
			AutopilotLog.logWarn(LOG_TAG, "startSession(), duplicated session START!, thread id = " + Thread.currentThread().getId());
			return;
		}

		AutopilotLog.logDebug(LOG_TAG, "startSession(), start, thread id = " + Thread.currentThread().getId());

		sessionStarted = true;

		loadSessionInfo();

		AutopilotLog.logDebug(LOG_TAG, "startSession(), notify session start");
		Intent i = new Intent("net.vallara.autopilot.SESSION_START");
		i.setPackage(appContext.getPackageName());
		appContext.sendBroadcast(i);
		appContext.sendBroadcast(new Intent(FrameworkConstants.SESSION_START_ACTION).setPackage(appContext.getPackageName()));
		appContext.getContentResolver().notifyChange(
				SessionProvider.getStartUri(appContext).buildUpon().appendEncodedPath(String.valueOf(sessionNumber)).build(),
				null);

		AutopilotLog.logDebug(LOG_TAG, "startSession(), stop, thread id = " + Thread.currentThread().getId());
	}

	public synchronized void endSession() {
		AutopilotLog.logDebug(LOG_TAG, "endSession(), start, thread id = " + Thread.currentThread().getId());

		// The counter is zeroed even when no session is open, so a direct call resets the activity
		// count as well as closing the session.
		activityCounter = 0;
		if (!sessionStarted) {
			AutopilotLog.logWarn(LOG_TAG, "endSession(), no session started, thread id = " + Thread.currentThread().getId());
			return;
		}
		saveSessionInfo();

		sessionStarted = false;

		AutopilotLog.logDebug(LOG_TAG, "endSession(), notify session end");
		Intent i = new Intent("net.vallara.autopilot.SESSION_END");
		i.setPackage(appContext.getPackageName());
		appContext.sendBroadcast(i);
		appContext.sendBroadcast(new Intent(FrameworkConstants.SESSION_END_ACTION).setPackage(appContext.getPackageName()));
		appContext.getContentResolver().notifyChange(
				SessionProvider.getEndUri(appContext).buildUpon().appendEncodedPath(String.valueOf(sessionNumber)).build(),
				null);

		AutopilotLog.logDebug(LOG_TAG, "endSession(), stop, thread id = " + Thread.currentThread().getId());
	}

	public long getFirstSessionStartTime() {
		return firstSessionStartTime;
	}

	public long getLastSessionEndTime() {
		return lastSessionEndTime;
	}

	public float getTotalUsageSeconds() {
		return totalUsageSeconds;
	}

	public int getSessionNumber() {
		return sessionNumber;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void clearSessionId() {
		sessionId = null;
	}

	private void loadSessionInfo() {
		sessionStartMillis = System.currentTimeMillis();
		sessionId = UUID.randomUUID().toString();

		// Session numbers continue across launches: a stored total of 4 makes this session number
		// 5, and 5 is written back at once.
		sessionNumber = AutopilotPrefs.getTotalSessionCount(appContext) + 1;
		AutopilotPrefs.setTotalSessionCount(appContext, sessionNumber);

		AutopilotLog.logDebug(LOG_TAG, "loadSessionInfo(), session id = " + sessionNumber);

		// Only the very first session sets this, both in memory and in storage, where
		// setFirstSessionStartTimeIfUnset also guards it.
		if (firstSessionStartTime <= 0) {
			firstSessionStartTime = sessionStartMillis;
			AutopilotPrefs.setFirstSessionStartTimeIfUnset(appContext, firstSessionStartTime);
		}
	}

	private void saveSessionInfo() {
		// Version info is written only on the first session end handled by this singleton
		// instance.
		if (!versionInfoSaved) {
			AutopilotPrefs.saveVersionInfo(appContext);
			versionInfoSaved = true;
		}

		lastSessionEndTime = System.currentTimeMillis();
		AutopilotPrefs.setLastSessionEndTime(appContext, lastSessionEndTime);

		// The millisecond difference is divided as a long before it becomes a float, so partial
		// seconds are dropped: a session from 1000000 to 1065500 adds 65.0, not 65.5.
		float sessionDuration = (lastSessionEndTime - sessionStartMillis) / 1000;
		totalUsageSeconds = totalUsageSeconds + sessionDuration;
		AutopilotPrefs.setTotalUsageSeconds(appContext, totalUsageSeconds);

		AutopilotLog.logDebug(LOG_TAG, "saveSessionInfo(), totalUsageMillis: " + totalUsageSeconds
				+ ", sessionDuration:" + sessionDuration);

	}
}
