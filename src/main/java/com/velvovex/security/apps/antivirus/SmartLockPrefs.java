package com.velvovex.security.apps.antivirus;

/**
 * The smart locker's stored state under the name its callers use; SmartLockState holds it.
 */
public class SmartLockPrefs extends SmartLockState {
}
