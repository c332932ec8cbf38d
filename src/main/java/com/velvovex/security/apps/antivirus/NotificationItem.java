/*
 * Holds one posted notification with its package, post time, grouping and intent fields; equality
 * compares only the numeric id, ignoring every other field.
 */
package com.velvovex.security.apps.antivirus;

import android.app.Notification;
import android.app.PendingIntent;

public class NotificationItem {
    public String key;
    public String packageName;
    public Notification notification;
    public String tag;
    public long id;
    public long postTime;
    public int count;
    public String category;
    public PendingIntent contentIntent;
    public String groupKey;

    public NotificationItem() {
    }

    /**
     * The id is left at zero here, so items built this way compare equal until an id is assigned.
     */
    public NotificationItem(String pkg, long time, Notification n) {
        packageName = pkg;
        notification = n;
        postTime = time;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof NotificationItem && id == ((NotificationItem) o).id;
    }
}
