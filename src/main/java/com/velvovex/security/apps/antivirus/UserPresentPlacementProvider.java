package com.velvovex.security.apps.antivirus;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.PowerManager;

import com.bridazo.test.module.userpresent.IUserPresentDynamicContent;

/**
 * Contents to show when the user next unlocks the phone; UserPresentPlacement queues them.
 */
public class UserPresentPlacementProvider {

    /**
     * Queues the content for a minute.
     */
    public static void registerDynamicContent(IUserPresentDynamicContent content) {
        UserPresentPlacement.getInstance().registerDynamicContent(content);
    }

    /**
     * Queues the content; a persistent one waits until the user comes back, however long.
     */
    public static void registerDynamicContentEverLasting(IUserPresentDynamicContent content, boolean persistent) {
        UserPresentPlacement.getInstance().insertDynamicContent(content, persistent);
    }

    /**
     * Whether the user is at the phone now: the screen is on and unlocked.
     */
    public static boolean isUserPresented() {
        Context context = AppContext.getAppContext();
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return pm != null && pm.isInteractive() && (km == null || !km.isKeyguardLocked());
    }
}
