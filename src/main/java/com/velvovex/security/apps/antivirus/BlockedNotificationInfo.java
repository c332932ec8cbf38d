package com.velvovex.security.apps.antivirus;

import android.app.Notification;
import android.app.PendingIntent;

/**
 * A notification the organizer took from the shade: where it came from, what it said and how to
 * cancel or open it. rowId is its row in the blocked-notification store once inserted.
 */
public class BlockedNotificationInfo {
    public final String packageName;
    public final long postTime;
    public final Notification notification;
    public PendingIntent contentIntent;
    public int id;
    public String tag;
    public String key;
    public String title;
    public String text;
    public long rowId = -1;

    public BlockedNotificationInfo(String packageName, long postTime, Notification notification) {
        this.packageName = packageName;
        this.postTime = postTime;
        this.notification = notification;
    }
}
