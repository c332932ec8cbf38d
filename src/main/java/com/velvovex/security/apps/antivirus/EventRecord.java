/*
 * Holds one stored event row (its ID, JSON text and insertion time) as returned by EventDbHelper
 * and passed back to it for exclusion or deletion.
 */
package com.velvovex.security.apps.antivirus;

/**
 * 事件记录
 */
public class EventRecord {
    /**
     * 主键
     */
    public long eventId = 0;
    /**
     * json 数据
     */
    public String eventJson = "";
    /**
     * 时间戳
     */
    public long timestamp = 0;

    public EventRecord(long eventId, String eventJson, long timeStamp) {
        this.eventJson = eventJson;
        this.eventId = eventId;
        this.timestamp = timeStamp;
    }

    @Override
    public boolean equals(Object obj) {
        // Two records are equal when they are the same object or share an eventId. JSON and
        // timestamp are ignored, so list lookups match by ID only.
        boolean equal = super.equals(obj);
        if (!equal) {
            if (obj instanceof EventRecord) {
                equal = (this.eventId == ((EventRecord) obj).eventId);
            } else {
                equal = false;
            }
        }
        return equal;
    }
}
