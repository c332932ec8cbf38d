package com.velvovex.security.apps.antivirus;

/**
 *
 * Keys for application launch information.
 *
 */
public class AppLaunchKeys {

	// ----------------------------------------------------------
	// Key under which the installation uuid is stored
	public static final String installationUuidKey = "hs.app.application.installation_uuid";

	/**
	 * Key strings name stored data; changing one leaves values saved under the old string
	 * unreachable.
	 */
	public static final String firstLaunchInfoKey = "hs.app.application.first_launch_info";
	public static final String lastLaunchInfoKey = "hs.app.application.last_launch_info";

}
