package com.velvovex.security.apps.antivirus;

/**
 * The app's settings provider under the name most callers use; every setting and its client
 * methods are AppSettings'.
 */
public class SettingsProvider extends AppSettings {
}
