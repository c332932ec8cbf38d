// Stand-in for the Google ads SDK's javascript event handler, under the name the app's copied JavascriptHandlerHost registers.
package com.velvovex.security.apps.antivirus;

import java.util.Map;

/**
 * Hears one javascript event sent to a host, with the event's parameters.
 */
public interface Listener<T> {
    void onEvent(T host, Map<String, String> params);
}
