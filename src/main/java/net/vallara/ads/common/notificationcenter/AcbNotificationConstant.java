package net.vallara.ads.common.notificationcenter;

import android.content.Context;

import com.velvovex.security.apps.antivirus.FrameworkPermissions;

/**
 * The permission that the ad modules' broadcasts within this app are sent with.
 */
public class AcbNotificationConstant {

    public static String getSecurityPermission(Context context) {
        return FrameworkPermissions.getFrameworkPermission(context);
    }
}
