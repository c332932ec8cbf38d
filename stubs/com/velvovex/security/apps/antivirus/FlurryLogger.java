// Stand-in for the Flurry analytics service: a session runs from start to stop, and each event is kept on the device with its parameters and whether it fell inside a session.
package com.velvovex.security.apps.antivirus;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FlurryLogger {

    public static final class LoggedEvent {
        public final String name;
        public final Map<String, String> params;
        public final boolean inSession;

        LoggedEvent(String name, Map<String, String> params, boolean inSession) {
            this.name = name;
            this.params = params;
            this.inSession = inSession;
        }
    }

    private final Context context;
    private final List<LoggedEvent> events = new ArrayList<>();
    private boolean sessionStarted;

    public FlurryLogger(Context context) {
        this.context = context.getApplicationContext();
    }

    public synchronized void start(Context context) {
        sessionStarted = true;
    }

    public synchronized void stop() {
        sessionStarted = false;
    }

    public synchronized boolean isSessionStarted() {
        return sessionStarted;
    }

    public synchronized void logEvent(String eventName, Map<String, String> params) {
        Map<String, String> copy = params == null ? new HashMap<String, String>() : new HashMap<>(params);
        events.add(new LoggedEvent(eventName, Collections.unmodifiableMap(copy), sessionStarted));
    }

    public synchronized List<LoggedEvent> getLoggedEvents() {
        return new ArrayList<>(events);
    }
}
