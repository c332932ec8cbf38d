/*
 * Forwards session lifecycle calls to the SessionProvider content provider by method name, with no
 * extras. The two queries fall back to false and 0 when the call returns null.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.os.Bundle;

import net.vallara.autopilot.session.SessionProvider;

public class SessionCalls {

	public static void initialize(Context context) {
		ProviderHelper.callWithRetry(context, SessionProvider.getContentUri(context), "METHOD_INITIALIZE", null, null);
	}

	public static void onActivityStart(Context context) {
		ProviderHelper.callWithRetry(context, SessionProvider.getContentUri(context), "METHOD_ON_ACTIVITY_START", null, null);
	}

	public static void onActivityStop(Context context) {
		ProviderHelper.callWithRetry(context, SessionProvider.getContentUri(context), "METHOD_ON_ACTIVITY_STOP", null, null);
	}

	public static boolean isSessionStarted(Context context) {
		Bundle result = ProviderHelper.callWithRetry(context, SessionProvider.getContentUri(context), "METHOD_IS_SESSION_START", null, null);
		if (null == result) {
			return false;
		}
		// A reply without EXTRA_IS_SESSION_START also reads as false, since Bundle.getBoolean
		// defaults to false.
		return result.getBoolean("EXTRA_IS_SESSION_START");
	}

	public static int getCurrentSessionId(Context context) {
		Bundle result = ProviderHelper.callWithRetry(context, SessionProvider.getContentUri(context), "METHOD_GET_CURRENT_SESSION_ID", null, null);
		if (null == result) {
			return 0;
		}
		return result.getInt("EXTRA_SESSION_ID");
	}
}
