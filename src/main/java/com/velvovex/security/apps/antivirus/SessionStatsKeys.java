/*
 * Constant keys naming session statistics: first session start time, last session end time, total
 * usage in seconds and total session count.
 */
package com.velvovex.security.apps.antivirus;

public class SessionStatsKeys {

	// ----------------------------------------------------------
	// Keys for session statistics
	public static final String firstSessionStartTimeKey = "hs.app.session.first_session_start_time";
	public static final String lastSessionEndTimeKey = "hs.app.session.last_session_end_time";
	public static final String totalUsageSecondsKey = "hs.app.session.total_usage_seconds";
	public static final String totalSessionCountKey = "hs.app.session.total_session_count";

}
