/*
 * Holds the preference key for the time junk-type content was last displayed.
 */
package com.velvovex.security.apps.antivirus;

public class JunkContentPrefs {
    static final String PREF_LAST_JUNK_TYPE_CONTENT_DISPLAY_TIME_KEY
            = "PREF_LAST_JUNK_TYPE_CONTENT_DISPLAY_TIME";
}
