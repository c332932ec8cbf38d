package com.velvovex.security.apps.antivirus;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.ads.internal.overlay.AdOverlayInfoParcel;

/**
 * Opens the page an ad overlay points at, and tells the leave listener that the user left the app.
 */
public final class OverlayLauncherUtil {
    private OverlayLauncherUtil() {
    }

    /** False when there is nothing to open or no activity can open it. */
    public static boolean launch(Context context, Intent intent, AdOverlayInfoParcel.LeaveListener leaveListener) {
        if (intent == null) {
            return false;
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            return false;
        }
        if (leaveListener != null) {
            leaveListener.zzbl();
        }
        return true;
    }
}
