/*
 * Holds string constants for the system settings package and the notification-listener settings
 * action.
 */
package com.velvovex.security.apps.antivirus;

/**
 * 定义系统设置相关的action和data
 */
public class SettingsConstants {
    public static final String SETTINGS_PACKAGE = "com.android.settings";

    public static final String NOTIFICATION_LISTENER_ACTION = "android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS";
}
