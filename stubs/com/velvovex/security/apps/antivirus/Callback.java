// Stand-in for the Google ads SDK's one-shot callback on a javascript engine, under the name the app's copied SessionEndListener implements.
package com.velvovex.security.apps.antivirus;

/**
 * Runs once on the object it is handed.
 */
public interface Callback {
    void onSessionEnd(Object object);
}
