package com.velvovex.security.apps.antivirus;

/**
 * The smart lock module as the app lock placement registers it.
 */
public class AppLockModuleFactory extends SmartLockModule {
}
