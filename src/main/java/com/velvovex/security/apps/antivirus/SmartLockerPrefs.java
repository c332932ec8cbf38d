package com.velvovex.security.apps.antivirus;

/**
 * The smart locker's stored state under the name the toggle items use; SmartLockState holds it.
 */
public class SmartLockerPrefs extends SmartLockState {
}
