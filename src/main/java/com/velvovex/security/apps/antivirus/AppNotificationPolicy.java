package com.velvovex.security.apps.antivirus;

/**
 * The app lock's settings under the name the lock screens use; all of them are AppLockProvider's.
 */
public class AppNotificationPolicy extends AppLockProvider {
}
