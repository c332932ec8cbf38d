/*
 * Holds the intent action, extra-key and permission strings for registering with and receiving
 * messages from the platform's cloud messaging service.
 */
package com.velvovex.security.apps.antivirus;

public final class C2dmConstants {

	public static final String ACTION_UNREGISTER = "com.google.android.c2dm.intent.UNREGISTER";
	public static final String EXTRA_UNREGISTERED = "unregistered";
	public static final String EXTRA_ERROR = "error";
	public static final String EXTRA_REGISTRATION_ID = "registration_id";

	/**
	 * Unlike the other actions, this one uses the gcm namespace rather than c2dm.
	 */
	public static final String ACTION_RETRY = "com.google.android.gcm.intent.RETRY";

	public static final String ACTION_REGISTER = "com.google.android.c2dm.intent.REGISTER";
	public static final String EXTRA_SENDER = "sender";
	public static final String EXTRA_APP = "app";

	public static final String PERMISSION_SEND = "com.google.android.c2dm.permission.SEND";
	public static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";

	public static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

	/**
	 * The class is final and has only static constants, so an instance would carry no state.
	 */
	C2dmConstants() {
	}
}
