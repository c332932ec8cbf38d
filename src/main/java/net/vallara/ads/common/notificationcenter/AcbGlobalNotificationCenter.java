package net.vallara.ads.common.notificationcenter;

import android.content.Context;
import android.content.Intent;

import com.velvovex.security.apps.antivirus.AppContext;

/**
 * Tells every process of the app that something happened: the notification name goes out as a
 * broadcast action limited to this package.
 */
public final class AcbGlobalNotificationCenter {
    private AcbGlobalNotificationCenter() {
    }

    public static void sendNotification(String name) {
        Context context = AppContext.getAppContext();
        Intent intent = new Intent(name);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
