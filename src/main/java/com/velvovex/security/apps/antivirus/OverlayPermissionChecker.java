/*
 * Reports whether the app may draw over other apps by calling AppOpsManager.checkOp through
 * reflection for the app's own package and the calling uid. Both allowed and default modes count
 * as permitted.
 */
package com.velvovex.security.apps.antivirus;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Binder;

import java.lang.reflect.Method;

public class OverlayPermissionChecker {

    /**
     * Checks the app op for drawing over other apps through reflection.
     */
    public static boolean canDrawOverlays() {
        boolean result = false;
        try {
            Object systemService = MainApplication.getAppContext().getSystemService(Context.APP_OPS_SERVICE);
            // Without an app ops service the answer is false.
            if (systemService == null) {
                return false;
            }
            Class clazz = systemService.getClass();
            Method canDrawOverlaysMethod = clazz.getMethod("checkOp", int.class, int.class, String.class);

            if (canDrawOverlaysMethod != null) {
                // 24 is the app op for drawing over other apps
                Integer op = (Integer) canDrawOverlaysMethod.invoke(systemService,
                        24,
                        Binder.getCallingUid(),
                        MainApplication.getAppContext().getPackageName());
                // Any other mode, such as MODE_IGNORED or MODE_ERRORED, leaves the result false,
                // as does any exception from the lookup or the call.
                if (op == AppOpsManager.MODE_ALLOWED || op == AppOpsManager.MODE_DEFAULT) {
                    result = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
