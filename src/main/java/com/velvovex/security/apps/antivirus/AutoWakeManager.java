package com.velvovex.security.apps.antivirus;

/**
 * The auto wake-screen switch and window under the name the lock screen uses; WakeScreenPrefs
 * holds them.
 */
public class AutoWakeManager extends WakeScreenPrefs {
}
