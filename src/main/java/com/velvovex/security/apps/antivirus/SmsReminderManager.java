/*
 * Keeps SmsObserver registered on the SMS provider only while both the message reminder and the
 * topic switch are on. init creates the single instance. Its constructor registers the observer if
 * both are on now, then watches the reminder switch's settings URI to register or unregister as
 * that changes.
 */
package com.velvovex.security.apps.antivirus;

import android.database.ContentObserver;
import android.net.Uri;

public class SmsReminderManager {

    public static void init() {
        instance = new SmsReminderManager();
    }

    private SmsObserver smsObserver;

    /**
     * Guards against registering the same observer twice.
     */
    private boolean smsObserverRegistered;

    private static SmsReminderManager instance;

    private SmsReminderManager() {

        smsObserver = new SmsObserver(MainApplication.getAppContext());

        if (SettingsProvider.isMessageReminderOpened(MainApplication.getAppContext()) && CallAssistantUtils.isTopicSwitchOn()) {
            MainApplication.getAppContext().getContentResolver().registerContentObserver(
                    Uri.parse("content://sms"), true, smsObserver);
            smsObserverRegistered = true;
        }

        // Follows the reminder switch: listen to SMS changes only while it is on
        ContentObserver switchContentObserver = new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);

                if (SettingsProvider.isMessageReminderOpened(MainApplication.getAppContext()) && CallAssistantUtils.isTopicSwitchOn()) {
                    // Rereads both conditions on each change; only notifications on the reminder
                    // switch URI run this check.
                    if (!smsObserverRegistered) {
                        MainApplication.getAppContext().getContentResolver().registerContentObserver(
                                Uri.parse("content://sms"), true, smsObserver);
                        smsObserverRegistered = true;
                    }
                } else {
                    // If either condition is off, the observer is unregistered and the flag
                    // cleared.
                    MainApplication.getAppContext().getContentResolver().unregisterContentObserver(smsObserver);
                    smsObserverRegistered = false;
                }
            }
        };

        // Registered for descendants too, so changes below the switch URI also trigger the check.
        MainApplication.getAppContext().getContentResolver().registerContentObserver(
                SettingsProvider.buildUri(MainApplication.getAppContext(), "PATH_MESSAGE_REMINDER_SWITCH"), true, switchContentObserver);

    }

}
