package com.velvovex.security.apps.antivirus;

/**
 * The app's log under another name; all logging behaviour comes from BaseLog.
 */
public class AppLog extends BaseLog {
}
