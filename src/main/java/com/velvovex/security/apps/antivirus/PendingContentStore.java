package com.velvovex.security.apps.antivirus;

/**
 * The done page the user entered last, kept until the home screen is back: its module name is the
 * entrance that DoneBackMainPlacement picks the home's content for.
 */
public class PendingContentStore {

    private static final PendingContentStore INSTANCE = new PendingContentStore();

    private volatile String pendingEntrance;

    public static PendingContentStore getInstance() {
        return INSTANCE;
    }

    public void setPending(String entrance) {
        pendingEntrance = entrance;
    }

    public boolean hasPending() {
        return pendingEntrance != null && !pendingEntrance.isEmpty();
    }

    public String getPending() {
        return pendingEntrance;
    }

    public void reset() {
        pendingEntrance = null;
    }
}
