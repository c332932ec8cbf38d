package com.velvovex.security.apps.antivirus;

/** The feedback prefs under the name the boost screens use for marking the session ready. */
public class AppSessionTracker extends FeedbackPrefs {
}
