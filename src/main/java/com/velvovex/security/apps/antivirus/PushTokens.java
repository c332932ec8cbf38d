package com.velvovex.security.apps.antivirus;

/**
 * Utility class for accessing push token related features
 * 
 */
public class PushTokens {
	/**
	 * Action for a received push token
	 */
	public static final String ACTION_DEVICETOKEN_RECEIVED = "hs.app.push.DEVICETOKEN_RECEIVED";

	/**
	 * Extra string for push token
	 */
	public static final String EXTRA_TOKEN_STRING = "TOKEN_STRING";

	/**
	 * Action for a failed push token request
	 */
	public static final String ACTION_DEVICETOKEN_REQUEST_FAILED = "hs.app.push.DEVICETOKEN_REQUEST_FAILED";

	/**
	 * Extra string for error
	 */
	public static final String EXTRA_ERROR_STRING = "ERROR_STRING";

	/**
	 * @return The push token for the device
	 */
	public static String getDeviceToken() {
		// Returns whatever token PushManager currently holds.
		return PushManager.getToken();
	}

	/**
	 * Adds a listener for receiving push token related actions
	 * 
	 * @param eventName
	 *            Action type to listen to
	 * @param listener
	 *            Message listener for receiving messages
	 */
	public static void addTokenListener(String eventName, MessageListener listener) {
		// Listeners are keyed by event name, normally ACTION_DEVICETOKEN_RECEIVED or
		// ACTION_DEVICETOKEN_REQUEST_FAILED.
		PushManager.getInstance().listeners.addListener(eventName, listener);
	}

	/**
	 * Removes a listener for receiving push token related actions
	 * 
	 * @param eventName
	 *            Action type to listen to
	 * @param listener
	 *            Message listener for receiving messages
	 */
	public static void removeTokenListener(String eventName, MessageListener listener) {
		// Removal needs the same event name and listener instance used when adding.
		PushManager.getInstance().listeners.removeListener(eventName, listener);
	}
}
