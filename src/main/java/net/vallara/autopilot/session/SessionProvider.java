/*
 * Exposes a session manager to other code through ContentProvider.call. A method-name string
 * selects an operation on the AutopilotSessionManager singleton, and any result comes back in a
 * Bundle under an extra key. The query, insert, update and delete overrides are stubs returning
 * null or 0, so call is the only working entry point. The authority is the package name plus a
 * fixed suffix, and the manifest registration must match it for calls to resolve.
 */
package net.vallara.autopilot.session;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.velvovex.security.apps.antivirus.AutopilotSessionManager;

public class SessionProvider extends ContentProvider {
	/**
	 * Method names that call recognises; the EXTRA_ constants are the Bundle keys its replies use.
	 */
	public static final String initializeMethod = "METHOD_INITIALIZE";
	public static final String onActivityStartMethod = "METHOD_ON_ACTIVITY_START";
	public static final String onActivityStopMethod = "METHOD_ON_ACTIVITY_STOP";
	public static final String isSessionStartMethod = "METHOD_IS_SESSION_START";
	public static final String isSessionStartExtra = "EXTRA_IS_SESSION_START";
	public static final String manualSessionEnableMethod = "METHOD_MANUAL_SESSION_ENABLE";
	public static final String manualSessionStartMethod = "METHOD_MANUAL_SESSION_START";
	public static final String manualSessionEndMethod = "METHOD_MANUAL_SESSION_END";
	public static final String currentSessionIdMethod = "METHOD_GET_CURRENT_SESSION_ID";
	public static final String sessionIdExtra = "EXTRA_SESSION_ID";
	/**
	 * Appended to the package name to form the authority, e.g. package "a.b" gives
	 * "a.b.net.vallara.autopilot.SessionProvider".
	 */
	private static final String authoritySuffix = ".net.vallara.autopilot.SessionProvider";

	public SessionProvider() {
		super();
	}

	public static Uri getContentUri(Context context) {
		return Uri.parse("content://" + context.getPackageName() + authoritySuffix);
	}

	/**
	 * Same authority with a "/start" or "/end" path; call takes no URI, so these paths do not
	 * change what it does.
	 */
	public static Uri getStartUri(Context context) {
		return Uri.parse("content://" + context.getPackageName() + authoritySuffix + "/start");
	}

	public static Uri getEndUri(Context context) {
		return Uri.parse("content://" + context.getPackageName() + authoritySuffix + "/end");
	}

	@Override
	public boolean onCreate() {
		// Nothing is set up here; each call obtains the session manager itself through
		// getInstance.
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return null;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public Bundle call(String method, String arg, Bundle extras) {
		// Replies are written into this new bundle; action-only branches and unrecognised method
		// names return it empty rather than null.
		Bundle bundle = new Bundle();
		if (initializeMethod.equals(method)) {
			// The instance is discarded, so the only effect is whatever getInstance does when
			// first asked.
			AutopilotSessionManager.getInstance(getContext());
		} else if (onActivityStartMethod.equals(method)) {
			AutopilotSessionManager.getInstance(getContext()).onActivityStart();
		} else if (onActivityStopMethod.equals(method)) {
			AutopilotSessionManager.getInstance(getContext()).onActivityStop();
		} else if (currentSessionIdMethod.equals(method)) {
			bundle.putInt(sessionIdExtra, AutopilotSessionManager.getInstance(getContext()).getSessionNumber());
		} else if (isSessionStartMethod.equals(method)) {
			bundle.putBoolean(isSessionStartExtra, AutopilotSessionManager.getInstance(getContext()).isSessionStarted());
		} else if (manualSessionEnableMethod.equals(method)) {
			AutopilotSessionManager.getInstance(getContext()).disable();
		} else if (manualSessionStartMethod.equals(method)) {
			AutopilotSessionManager.getInstance(getContext()).startSession();
		} else if (manualSessionEndMethod.equals(method)) {
			AutopilotSessionManager.getInstance(getContext()).endSession();
		}
		return bundle;
	}
}
