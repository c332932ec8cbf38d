package com.velvovex.security.apps.antivirus;

/**
 * The lock screen's window set-up, setup(activity): the status bar styling of StatusBarHelper.
 */
public class ActivityUtils extends StatusBarHelper {
}
