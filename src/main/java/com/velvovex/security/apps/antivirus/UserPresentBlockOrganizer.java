/*
 * Placement content for the user-present moment. It records which blocked-notification threshold
 * has been reached and shows the organizer alert view. show reads three limits from config and
 * compares the blocked notification count against them from highest to lowest. It sets only the
 * flag for the highest limit reached, then displays the alert. checkValid always reports false
 * through the callback, because isContentValid returns a constant.
 */
package com.velvovex.security.apps.antivirus;

import android.support.annotation.NonNull;

/**
 * User Present 的拦截提醒内容
 *
 */

public class UserPresentBlockOrganizer implements PlacementContent{
    public static final String USER_PRESENT_PREFS = "optimizer_organizer_user_present";
    public static final String MORE_THAN_10_KEY = "PREF_KEY_MORE_THAN_10_HAVE_SHOW";
    public static final String MORE_THAN_20_KEY = "PREF_KEY_MORE_THAN_20_HAVE_SHOW";
    public static final String MORE_THAN_30_KEY = "PREF_KEY_MORE_THAN_30_HAVE_SHOW";


    @Override
    public void show() {
        SettingsManager settings = SettingsManager.create(MainApplication.getAppContext(), USER_PRESENT_PREFS);

        int firstLimit = ScanServiceBase.getConfigInt("Application", "Modules",
                "NotificationOrganizer", "BlockNotificationCount", "FirstLimit");

        int secondLimit = ScanServiceBase.getConfigInt("Application", "Modules",
                "NotificationOrganizer", "BlockNotificationCount", "SecondLimit");

        int thirdLimit = ScanServiceBase.getConfigInt("Application", "Modules",
                "NotificationOrganizer", "BlockNotificationCount", "ThirdLimit");

        // Only one flag is saved per call. For example, with limits 10, 20 and 30 and a count of
        // 25, only MORE_THAN_20_KEY is set, and a count below the first limit sets none. Nothing
        // here clears a flag, so flags set on earlier calls stay true.
        int blockNCountMoreThan10 = AuthorizationState.getBlockedNotificationCount(false);

        if (blockNCountMoreThan10 >= thirdLimit) {
            settings.saveBoolean(MORE_THAN_30_KEY, true);
        } else if (blockNCountMoreThan10 >= secondLimit) {
            settings.saveBoolean(MORE_THAN_20_KEY, true);
        } else if (blockNCountMoreThan10 >= firstLimit) {
            settings.saveBoolean(MORE_THAN_10_KEY, true);
        }

        NotificationOrganizerAlertView n = new NotificationOrganizerAlertView(MainApplication.getAppContext());
        n.show();
    }

    @Override
    public void checkValid(PlacementContent.ValidityCallback callback) {
        callback.onValidityChecked(isContentValid());
    }

    @Override
    @NonNull
    public String getContentKey() {
        return "UserPresentNotificationOrganizerBlock";
    }

    private boolean isContentValid() {
        // Always false, so this content never passes checkValid.
        return false;
    }
}
