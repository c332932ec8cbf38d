package com.velvovex.security.apps.antivirus;

import com.tormerio.device.permanent.PermanentService;

/**
 * Starts the permanent service with its notification provider. With autoActive the app's sync
 * account is added as well, so the system wakes the app for periodic syncs. The uninstall
 * questionnaire address ("" when it is off) is kept for the uninstall feedback page.
 */
public class PermanentServiceStarter {

    private static String uninstallFeedbackUrl = "";

    public static void start(boolean autoActive, boolean startService, String feedbackUrl, PermanentService.NotificationProvider notificationProvider) {
        uninstallFeedbackUrl = feedbackUrl == null ? "" : feedbackUrl;
        PermanentService.setNotificationProvider(notificationProvider);
        if (autoActive) {
            SyncAccountHelper.addAndEnableSyncAccount();
        }
        if (startService) {
            PermanentService.start(AppContext.getAppContext());
        }
    }

    public static String getUninstallFeedbackUrl() {
        return uninstallFeedbackUrl;
    }
}
