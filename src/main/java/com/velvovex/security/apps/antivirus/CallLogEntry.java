package com.velvovex.security.apps.antivirus;

/**
 * One call of the phone's call log: the number and the contact's name and photo, when it was made
 * and its type (CallLog.Calls.INCOMING_TYPE, ...).
 */
public class CallLogEntry {
    public long id;
    public String number = "";
    public String name = "";
    public String photoUri = "";
    public long callTimeMillis;
    public int type;
}
