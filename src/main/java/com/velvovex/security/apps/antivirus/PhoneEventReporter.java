/*
 * Logs phone-related events to Analytics. The plain report methods log fixed event names on every
 * call. The SIM and contact reports run only when the WRITE_CONTACTS check returns
 * PERMISSION_GRANTED. They use flags in the "cheat_file" preferences to stop repeating once their
 * condition is met.
 */
package com.velvovex.security.apps.antivirus;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;

public class PhoneEventReporter {
    private static final String CHEAT_PREF_FILE = "cheat_file";
    private static final String SIM_CARD_KEY = "sim_card";
    private static final String CONTACT_KEY = "contact";

    public static void reportVolumeButtonClick() {
        Analytics.logEvent("Button_Volume_Clicked");
    }

    /**
     * Logs two events, so Phone_Call counts incoming and outgoing calls together.
     */
    public static void reportOutgoingCall() {
        Analytics.logEvent("Out_Going_Call_Event");
        Analytics.logEvent("Phone_Call");
    }

    public static void reportIncomingCall() {
        Analytics.logEvent("In_Coming_Call_Event");
        Analytics.logEvent("Phone_Call");
    }

    public static void reportPhoneScreenOn() {
        Analytics.logEvent("PhoneScreen_On");
    }

    public static void reportSimCardPresence(Context context) {
        if (ColorCompat.checkPermission(context, Manifest.permission.WRITE_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            SettingsManager settings = SettingsManager.create(context, CHEAT_PREF_FILE);
            // The flag is set only when a ready SIM is seen. A device without one logs
            // If_Phone_With_SIM as false on every call, and logs true at most once.
            if (!settings.getBoolean(SIM_CARD_KEY, false)) {
                TelephonyManager telMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                boolean withSimCard = telMgr.getSimState() == TelephonyManager.SIM_STATE_READY;
                if (withSimCard) {
                    settings.putBoolean(SIM_CARD_KEY, true);
                }
                Analytics.logEventWithParams("If_Phone_With_SIM", "With_SIM", String.valueOf(withSimCard));
            }
        }
    }

    public static void reportContactCount(Context context) {
        if (ColorCompat.checkPermission(context, Manifest.permission.WRITE_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            SettingsManager settings = SettingsManager.create(context, CHEAT_PREF_FILE);
            if (!settings.getBoolean(CONTACT_KEY, false)) {
                ContentResolver cr = context.getContentResolver();
                Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
                int count = 0;
                // A null cursor is reported as 0 contacts. The flag below is set whatever the
                // count, so this report is sent once.
                if (cur != null) {
                    count = cur.getCount();
                    cur.close();
                }

                Analytics.logEventWithParams("Phone_Contact", "count", String.valueOf(count));
                settings.putBoolean(CONTACT_KEY, true);
            }
        }
    }
}
