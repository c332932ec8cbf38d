/*
 * Module that produces an AppLockCustomView for the lock screen.
 */
package com.velvovex.security.apps.antivirus;

public interface AppLockCustomFactory extends ModuleBase {
    AppLockCustomView createCustomView();
}
