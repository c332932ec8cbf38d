// Stand-in for the Google ads SDK's built-in javascript handlers, under the name the app's copied registrars use: each writes what the page sent to the log.
package com.velvovex.security.apps.antivirus;

import java.util.Map;

public class DefaultHandlers {
    public static final Listener<Object> LOG_HANDLER = new Listener<Object>() {
        @Override
        public void onEvent(Object host, Map<String, String> params) {
            Logger.log("JS: " + params.get("string"));
        }
    };

    public static final Listener<Object> RESULT_HANDLER = new Listener<Object>() {
        @Override
        public void onEvent(Object host, Map<String, String> params) {
            Logger.log("JS result: " + params);
        }
    };
}
