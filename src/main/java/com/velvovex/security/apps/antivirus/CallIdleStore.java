/*
 * Stores when post-call popups and promotions were shown, in one named preferences file accessed
 * through SettingsManager. Popup history is kept as two JSON strings, one for incoming and one for
 * outgoing calls, each mapping a phone number to an array of millisecond timestamps.
 * recordCallIdleShown appends to that array and canShowCallIdle reads its last entries. The
 * promotion time and number, and any counters under keys the caller chooses, live in the same
 * file.
 */
package com.velvovex.security.apps.antivirus;

import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.text.format.DateUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CallIdleStore {

    private static final String PREFS_NAME = "optimizer_call_idle";

    private static final String KEY_INCOMING_SHOWN_INFO = "PREF_KEY_CONTACTS_INCOMING_CALL_IDLE_ACTIVITY_SHOWN_INFO";
    private static final String KEY_OUTGOING_SHOWN_INFO = "PREF_KEY_CONTACTS_OUTGOING_CALL_IDLE_ACTIVITY_SHOWN_INFO";
    private static final String KEY_LAST_PROMOTE_TIME = "PREF_KEY_LAST_TIME_OF_SHOWING_CALL_IDLE_PROMOTE";
    private static final String KEY_LAST_PROMOTE_NUMBER = "PREF_KEY_LAST_PROMOTE_PHONE_NUMBER";

    /**
     * At least this many timestamps are needed before the second-to-last one is checked in
     * canShowCallIdle.
     */
    private static final int MAX_CHECK_DEPTH = 2;
    /**
     * @return 是否可以展示页面
     */
    public static boolean canShowCallIdle(String phoneNumber, boolean incomingIdle) {
        // Picks the incoming or outgoing history. Empty history allows the popup, and so do an
        // unparsable string or a number with no entry, because getJSONArray throws and the catch
        // falls through to return true.
        String key;
        if (incomingIdle) {
            key = KEY_INCOMING_SHOWN_INFO;
        } else {
            key = KEY_OUTGOING_SHOWN_INFO;
        }
        String showedInfo = SettingsManager.create(MainApplication.getAppContext(), PREFS_NAME).getString(key, "");
        if (TextUtils.isEmpty(showedInfo)) {
            return true;
        } else {
            try {
                JSONObject jsonObject = new JSONObject(showedInfo);
                JSONArray jsonArray = jsonObject.getJSONArray(phoneNumber);
                if (null != jsonArray) {
                    long lastTime = jsonArray.getLong(jsonArray.length() - 1);
                    // The popup is refused if the last showing was 48 hours ago or less. If it was
                    // longer ago, it is refused only when there are at least two entries and
                    // TimeUtils.isRecent accepts the one before the last. For example, an array
                    // [t1, t2] with t2 three days old returns !isRecent(t1).
                    if (System.currentTimeMillis() - lastTime > DateUtils.DAY_IN_MILLIS * 2) {
                        if (jsonArray.length() >= MAX_CHECK_DEPTH && TimeUtils.isRecent(jsonArray.getLong(jsonArray.length() - 2))) {
                            return false;
                        }
                        return true;
                    } else {
                        Logger2.log("xzx", "48小时内出现过");
                        return false;
                    }
                }
            } catch (JSONException jsonException) {
            }
            return true;
        }
    }

    /**
     * Appends the current time under the number, starting a new array when the history or the
     * number's entry is missing, then writes the whole JSON string back. Keys are the exact
     * strings passed, so differently formatted forms of one number are kept apart. A JSON error
     * leaves the stored value unchanged.
     */
    public static void recordCallIdleShown(String phoneNumber, boolean incomingIdle) {
        String key;
        if (incomingIdle) {
            key = KEY_INCOMING_SHOWN_INFO;
        } else {
            key = KEY_OUTGOING_SHOWN_INFO;
        }
        String showedInfo = SettingsManager.create(MainApplication.getAppContext(), PREFS_NAME).getString(key, "");

        try {
            JSONObject jsonObject;
            JSONArray jsonArray;
            if (TextUtils.isEmpty(showedInfo)) {
                jsonObject = new JSONObject();
                jsonArray = new JSONArray();
                jsonArray.put(System.currentTimeMillis());
            } else {
                jsonObject = new JSONObject(showedInfo);
                jsonArray = jsonObject.optJSONArray(phoneNumber);
                if (null == jsonArray) {
                    jsonArray = new JSONArray();
                    jsonArray.put(System.currentTimeMillis());
                } else {
                    jsonArray.put(System.currentTimeMillis());
                }
            }
            jsonObject.put(phoneNumber, jsonArray);
            SettingsManager.create(MainApplication.getAppContext(), PREFS_NAME).putString(key, jsonObject.toString());
        } catch (JSONException jsonException) {
        }
    }

    public static void recordPromoteTime() {
        SettingsManager.create(MainApplication.getAppContext(), PREFS_NAME).putLong(KEY_LAST_PROMOTE_TIME, System.currentTimeMillis());
    }

    /**
     * With no stored time the default 0 makes this true. Otherwise more than 10 hours must have
     * passed; for a promotion recorded at 08:00, 17:59 gives false and 18:01 gives true.
     */
    public static boolean isPromoteDue() {
        long now = System.currentTimeMillis();
        long lastPromoteTime = SettingsManager.create(MainApplication.getAppContext(), PREFS_NAME).getLong(KEY_LAST_PROMOTE_TIME, 0);
        return now - lastPromoteTime > DateUtils.HOUR_IN_MILLIS * 10;
    }



    public static void setLastPromoteNumber(String phoneNumber) {
        SettingsManager.create(MainApplication.getAppContext(), PREFS_NAME).putString(KEY_LAST_PROMOTE_NUMBER, phoneNumber);
    }

    /**
     * @return 是否与上次推广的号码不同
     */
    public static boolean isDifferentFromLastPromote(String phoneNumber) {

        // An empty number always gives false; otherwise it is compared loosely with the stored
        // number, which is "" when none has been saved.
        if (!TextUtils.isEmpty(phoneNumber)) {
            String lastPromote = SettingsManager.create(MainApplication.getAppContext(), PREFS_NAME).getString(KEY_LAST_PROMOTE_NUMBER, "");
            return !PhoneNumberUtils.compare(phoneNumber, lastPromote);
        } else {
            return false;
        }
    }

    /**
     * Reads the value stored under the caller's key (0 if none) and writes back one more, so the
     * first call stores 1.
     */
    public static void increaseCount(String key) {
        int count = getCount(key);
        ++count;
        SettingsManager.create(MainApplication.getAppContext(), PREFS_NAME).putInt(key, count);
    }

    public static int getCount(String key) {
        return SettingsManager.create(MainApplication.getAppContext(), PREFS_NAME).getInt(key, 0);
    }
}
