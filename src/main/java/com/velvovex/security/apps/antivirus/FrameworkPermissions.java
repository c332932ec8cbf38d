/*
 * Supplies a success-flag extra key and a permission name built from the caller's package name
 * plus a fixed suffix.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Context;

public class FrameworkPermissions
{
    public static final String SUCCESS_EXTRA_KEY = "hs.IS_SUCCESS";
    
    public static String getFrameworkPermission(Context context)
    {
        return context.getPackageName() + ".permission.FRAMEWORK_SECURITY";
    }
}
