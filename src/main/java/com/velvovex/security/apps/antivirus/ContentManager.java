package com.velvovex.security.apps.antivirus;

import com.bridazo.test.module.userpresent.IUserPresentDynamicContent;

/**
 * Queues a content for the user's next return to the phone (UserPresentPlacement shows the
 * newest one then), and tells whether the user is at the phone now.
 */
public class ContentManager {

    public static boolean registerDynamicContent(IUserPresentDynamicContent content) {
        return UserPresentPlacement.getInstance().registerDynamicContent(content);
    }

    public static boolean unregisterDynamicContent(IUserPresentDynamicContent content) {
        return UserPresentPlacement.getInstance().unregisterDynamicContent(content);
    }

    public static boolean isUserPresented() {
        return UserPresentMonitor.getInstance().isUserPresent();
    }
}
