/*
 * Keeps the preference counters behind the accessibility promotion, and runs the flow that sends
 * the user to the system accessibility settings. recordPromoted runs each time a promotion view or
 * dialog is built, and guideToAccessibilitySettings runs on each click; the validity checks read
 * back the values they store.
 */
package com.velvovex.security.apps.antivirus;

import android.os.Handler;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Toast;

import com.tormerio.device.clean.accessibility.task.SettingLaunchpad;

public class AccessibilityContentUtils {
    static final String prefsName = "optimizer_accessibility_content";
    static final String keyHasPromotedCount = "ACCESSIBILITY_HAS_PROMOTED_COUNT";
    static final String keyLastPromotedTime = "ACCESSIBILITY_LAST_PROMOTED_TIME";
    static final String keyClickedCount = "ACCESSIBILITY_CLICKED_COUNT";

    /**
     * Increments the display count and stamps the current time, which restarts the waiting
     * interval and moves the count toward the display limit.
     */
    static void recordPromoted() {
        SettingsManager settingsManager = SettingsManager.create(MainApplication.getAppContext(), prefsName);
        settingsManager.saveInt(keyHasPromotedCount, settingsManager.readInt(keyHasPromotedCount, 0) + 1);
        settingsManager.saveLong(keyLastPromotedTime, System.currentTimeMillis());
    }

    static void guideToAccessibilitySettings(final ActionCallback callback, final String placement) {
        // If the service is already granted it returns before registering anything, so neither the
        // click count nor the callback is touched.
        if (PermissionUtils.isAccessibilityServiceEnabled()) {
            return;
        }

        // Bound to the calling thread's Looper, which must exist. This one handler carries the
        // timeout and lets onReady cancel it.
        final Handler handler = new Handler();

        final AccessibilityServiceManager.AccessibilityListener listener = new AccessibilityServiceManager.AccessibilityListener() {
            @Override
            public void onAccessibilityEvent(AccessibilityEvent event) {
            }

            @Override
            public void onReady() {
                Logger2.log("AccessibilityContentUtils", "HSAccessibilityManager onAvailable");

                // Unregisters itself and clears every pending message on the handler, which
                // cancels the timeout so it cannot run after success.
                AccessibilityServiceManager.getInstance().removeListener(this);
                handler.removeCallbacksAndMessages(null);
                AppLockProvider.stopIgnoreLockOnApp("com.android.settings");
                SettingLaunchpad.sendFinishAction();

                PermissionHintManager.getInstance().dismiss();
                Toast.makeText(MainApplication.getAppContext(), R.string.hw, Toast.LENGTH_SHORT).show();

                AnalyticsFacade.logEventWithParams("Toast_Content_GrantSuccessfully", "Placement_Content", placement + "_Accessibility");
            }

            @Override
            public void onError(int code, String errMsg) {
                // Only logs; the listener stays registered until the timeout removes it.
                Logger2.log("AccessibilityContentUtils", "onUnavailable");
            }
        };

        AccessibilityServiceManager.getInstance().addListener(listener);

        // Suspends app lock for the settings app so the user can reach the accessibility screen;
        // onReady or the timeout lifts it again.
        AppLockProvider.startIgnoreLockOnApp("com.android.settings");
        SettingLaunchpad.startAccessibilitySettings();
        // The UninstallAlert placement gets its own hint text; every other placement shares one.
        if (TextUtils.equals(placement, "UninstallAlert")) {
            PermissionHintManager.getInstance().show(MainApplication.getAppContext(), MainApplication.getAppContext().getString(R.string.gd), 1003);
        } else {
            PermissionHintManager.getInstance().show(MainApplication.getAppContext(), MainApplication.getAppContext().getString(R.string.dv), 1003);
        }

        // Give up waiting for the permission after two minutes
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AppLockProvider.stopIgnoreLockOnApp("com.android.settings");
                if (listener != null) {
                    AccessibilityServiceManager.getInstance().removeListener(listener);
                }
            }
        }, 120 * 1000);

        SettingsManager settingsManager = SettingsManager.create(MainApplication.getAppContext(), prefsName);
        // A click counts as soon as settings open, whether or not the permission is then granted,
        // and it moves toward the click limit read by the validity checks.
        settingsManager.saveInt(keyClickedCount, settingsManager.readInt(keyClickedCount, 0) + 1);
        if (callback != null) {
            callback.onContentKey("Accessibility");
        }
    }


}
