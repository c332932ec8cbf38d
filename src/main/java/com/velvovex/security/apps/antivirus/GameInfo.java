package com.velvovex.security.apps.antivirus;

/**
 * A game in the game-boost list: its package, how often it was launched from there, when it was
 * added, and its label.
 */
public class GameInfo {
    public final String packageName;
    public final int launchCount;
    public final long recordTime;
    public final String appName;

    public GameInfo(String packageName, int launchCount, long recordTime, String appName) {
        this.packageName = packageName;
        this.launchCount = launchCount;
        this.recordTime = recordTime;
        this.appName = appName;
    }
}
