package com.velvovex.security.apps.antivirus;

/**
 * Counts the app sessions seen in this process and when the latest one started.
 */
public class SessionUsageManager {
    private static final SessionUsageManager INSTANCE = new SessionUsageManager();

    private int sessionCount;
    private long sessionStartTime;

    private SessionUsageManager() {
    }

    public static SessionUsageManager getInstance() {
        return INSTANCE;
    }

    public synchronized void onSessionStart() {
        sessionCount++;
        sessionStartTime = System.currentTimeMillis();
    }

    public synchronized int getSessionCount() {
        return sessionCount;
    }

    public synchronized long getSessionStartTime() {
        return sessionStartTime;
    }
}
