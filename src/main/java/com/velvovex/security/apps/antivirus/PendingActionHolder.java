package com.velvovex.security.apps.antivirus;

/**
 * Holds the one value a finished task leaves for the done page's alert to read.
 */
public class PendingActionHolder {

    private static final PendingActionHolder INSTANCE = new PendingActionHolder();

    private volatile String pendingValue;

    public static PendingActionHolder getInstance() {
        return INSTANCE;
    }

    public void setPendingValue(String value) {
        pendingValue = value;
    }

    public String getPendingValue() {
        return pendingValue;
    }
}
