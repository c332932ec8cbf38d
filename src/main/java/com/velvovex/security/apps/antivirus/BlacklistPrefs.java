/*
 * Persists the call-blocking configuration: a black list and a white list of numbers, a log of
 * blocked incoming calls, three block-mode switches, a last-shown timestamp, a first-time flag and
 * a call-log push switch. Each list is stored as one string under its key, with entries joined by
 * SEPARATOR. Every list method reads that whole string, edits an in-memory copy and writes the
 * whole string back. All reads and writes go through the nested PrefsStore, which opens a
 * SettingsManager on one of two named stores for each call, and only the call-log push switch uses
 * the second store.
 */
package com.velvovex.security.apps.antivirus;

import android.database.ContentObserver;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BlacklistPrefs {

    /**
     * Stored entries must not contain this character, because a number holding it would be read
     * back as two separate entries.
     */
    private static final String SEPARATOR = "@";
    //存储自定义拒接黑名单，号码以SEPARATOR分隔
    public static final String BLACK_LIST_KEY = "PREF_KEY_BLACK_LIST";
    //存储自定义接听白名单，号码以SEPARATOR分隔
    private static final String WHITE_LIST_KEY = "PREF_KEY_WHITE_LIST";
    //被拦截的来电记录，以SEPARATOR分隔
    private static final String INCOMING_BLOCKED_LIST_KEY = "PREF_KEY_INCOMING_CALLS_BLOCKED_LIST";
    //拦截全部号码
    private static final String BLOCK_ALL_KEY = "PREF_KEY_BLOCK_ALL_NUMBERS";
    //拦截未知号码
    private static final String BLOCK_UNKNOWN_KEY = "PREF_KEY_BLOCK_UNKNOWN_NUMBERS";
    //拦截隐私号码
    private static final String BLOCK_PRIVATE_KEY = "PREF_KEY_BLOCK_PRIVATE_NUMBERS";
    //记录“来电助手”页面的最后显示时间
    private static final String LAST_SHOWN_TIME_KEY = "PREF_KEY_CALL_BLOCKER_ACTIVITY_LAST_SHOWN_TIME";

    private static final String FIRST_TIME_SHOWN_KEY = "PREF_KEY_IS_FIRST_TIME_SHOWN";

    /**
     * This key is kept in the settings store, unlike every other key here, which is written to the
     * main store.
     */
    private static final String CALL_LOG_PUSH_KEY = "PREF_KEY_CALL_LOG_PUSH";

    /*---------------------------------------黑名单------------------------------*/

    public static List<String> getBlackList() {
        // An empty stored value splits into a single empty string, which is dropped below so
        // callers get an empty list instead of one blank entry; a stored "123@456" gives ["123",
        // "456"]. The result is a new ArrayList, so callers may change it before it is written
        // back.
        String[] numbersArray = PrefsStore.getString(BLACK_LIST_KEY, "").split(SEPARATOR);
        List<String> list = new ArrayList<>(Arrays.asList(numbersArray));
        if (list.size() == 1 && TextUtils.isEmpty(list.get(0))) {
            list.remove(0);
        }
        return list;
    }

    /**
     * A null or empty argument returns at once without touching storage, and empty numbers inside
     * the list are skipped one by one.
     */
    public static void addToBlackList(List<String> blackList) {
        if (blackList == null || blackList.isEmpty()) {
            return;
        }
        // Matching uses PhoneNumberUtils.compare instead of string equality, so a differently
        // formatted form of a number already present is not added again. Accepted numbers join
        // data as they go, so duplicates within the argument itself are also dropped.
        List<String> data = getBlackList();
        for (String number : blackList) {
            if (!TextUtils.isEmpty(number)) {
                boolean isFound = false;
                for (String item : data) {
                    if (PhoneNumberUtils.compare(item, number)) {
                        isFound = true;
                        break;
                    }
                }
                if (!isFound) {
                    data.add(number);
                }
            }
        }
        // The whole list, old entries included, is rewritten as a single joined string.
        PrefsStore.putString(BLACK_LIST_KEY, TextUtils.join(SEPARATOR, data));
    }

    public static void removeFromBlackList(String number) {
        if (TextUtils.isEmpty(number)) {
            return;
        }

        // Only the first entry that matches by PhoneNumberUtils.compare is removed. The break ends
        // the for-each straight after the removal, so the iterator never advances over the changed
        // list, which would throw ConcurrentModificationException.
        List<String> list = getBlackList();
        for (String item : list) {
            if (PhoneNumberUtils.compare(number, item)) {
                list.remove(item);
                break;
            }
        }
        PrefsStore.putString(BLACK_LIST_KEY, TextUtils.join(SEPARATOR, list));
    }

    /*---------------------------------------白名单------------------------------*/

    public static List<String> getWhiteList() {
        // The white list is parsed the same way as getBlackList, with the same handling of an
        // empty stored value.
        String[] numbersArray = PrefsStore.getString(WHITE_LIST_KEY, "").split(SEPARATOR);
        List<String> list = new ArrayList<>(Arrays.asList(numbersArray));
        if (list.size() == 1 && TextUtils.isEmpty(list.get(0))) {
            list.remove(0);
        }
        return list;
    }

    public static void addToWhiteList(List<String> whiteList) {
        if (whiteList == null || whiteList.isEmpty()) {
            return;
        }
        // The merge follows addToBlackList: entries are loosely compared, empty numbers are
        // skipped, and the whole list is rewritten.
        List<String> data = getWhiteList();
        for (String number : whiteList) {
            if (!TextUtils.isEmpty(number)) {
                boolean isFound = false;
                for (String item : data) {
                    if (PhoneNumberUtils.compare(number, item)) {
                        isFound = true;
                        break;
                    }
                }
                if (!isFound) {
                    data.add(number);
                }
            }
        }
        PrefsStore.putString(WHITE_LIST_KEY, TextUtils.join(SEPARATOR, data));
    }

    public static void removeFromWhiteList(String number) {
        if (TextUtils.isEmpty(number)) {
            return;
        }
        List<String> list = getWhiteList();
        // As in removeFromBlackList, only the first match is removed and the loop stops at once.
        for (String item : list) {
            if (PhoneNumberUtils.compare(item, number)) {
                list.remove(item);
                break;
            }
        }
        PrefsStore.putString(WHITE_LIST_KEY, TextUtils.join(SEPARATOR, list));
    }

    public static List<CallAssistantUtils.CallLogEntry> getIncomingBlockedCalls() {
        List<CallAssistantUtils.CallLogEntry> blockedCalls = new ArrayList<>();
        // Each stored entry is an id built by CallLogEntry.createId and turned back into an entry
        // by parseId. The guard skips only the case of exactly one empty string, which is what an
        // empty stored value splits into.
        String[] idArray = PrefsStore.getString(INCOMING_BLOCKED_LIST_KEY, "").split(SEPARATOR);
        if (idArray.length != 1 || !TextUtils.isEmpty(idArray[0])) {
            for (String id : idArray) {
                blockedCalls.add(CallAssistantUtils.CallLogEntry.parseId(id));
            }
        }
        return blockedCalls;
    }

    public static List<String> getIncomingBlockedNumbers() {
        // Returns the raw stored ids written by addIncomingBlockedNumber, in stored order, with
        // the empty-value case reduced to an empty list.
        String[] idArray = PrefsStore.getString(INCOMING_BLOCKED_LIST_KEY, "").split(SEPARATOR);
        List<String> list = new ArrayList<>(Arrays.asList(idArray));
        if (list.size() == 1 && TextUtils.isEmpty(list.get(0))) {
            list.remove(0);
        }
        return list;
    }

    public static void addIncomingBlockedNumber(String number) {
        if (TextUtils.isEmpty(number)) {
            return;
        }
        List<String> ids = getIncomingBlockedNumbers();
        // Inserting at index 0 keeps the newest blocked call first. No duplicate check is made, so
        // repeated calls from one number each add an entry.
        ids.add(0, CallAssistantUtils.CallLogEntry.createId(number));
        PrefsStore.putString(INCOMING_BLOCKED_LIST_KEY, TextUtils.join(SEPARATOR, ids));
    }

    public static void removeIncomingBlockedCalls(List<CallAssistantUtils.CallLogEntry> calls) {
        if (calls == null || calls.isEmpty()) {
            return;
        }
        List<String> list = getIncomingBlockedNumbers();
        for (CallAssistantUtils.CallLogEntry entry : calls) {
            // Every stored id is checked against every given entry. An id is dropped when its
            // number matches by PhoneNumberUtils.compare and its time passes TimeUtils.isSameDay
            // against the entry, so one entry can clear several stored records.
            for (int i = list.size() - 1; i >= 0; i--) {
                String id = list.get(i);
                CallAssistantUtils.CallLogEntry callLogEntry = CallAssistantUtils.CallLogEntry.parseId(id);
                if (PhoneNumberUtils.compare(callLogEntry.number, entry.number)
                        && TimeUtils.isSameDay(callLogEntry.callTimeMillis, entry.callTimeMillis)) {
                    list.remove(id);
                }
            }
        }
        PrefsStore.putString(INCOMING_BLOCKED_LIST_KEY, TextUtils.join(SEPARATOR, list));
    }

    public static void setBlockAllNumbers(boolean b) {
        PrefsStore.putBoolean(BLOCK_ALL_KEY, b);
    }

    public static boolean isBlockAllNumbers() {
        // Each of the three block switches reads false until it has been set.
        return PrefsStore.getBooleanDefaultFalse(BLOCK_ALL_KEY);
    }

    public static void setBlockUnknownNumbers(boolean b) {
        PrefsStore.putBoolean(BLOCK_UNKNOWN_KEY, b);
    }

    public static boolean isBlockUnknownNumbers() {
        return PrefsStore.getBooleanDefaultFalse(BLOCK_UNKNOWN_KEY);
    }

    public static void setBlockPrivateNumbers(boolean b) {
        PrefsStore.putBoolean(BLOCK_PRIVATE_KEY, b);
    }

    public static boolean isBlockPrivateNumbers() {
        return PrefsStore.getBooleanDefaultFalse(BLOCK_PRIVATE_KEY);
    }

    public static void updateLastShownTime() {
        PrefsStore.putLong(LAST_SHOWN_TIME_KEY, System.currentTimeMillis());
    }

    public static long getLastShownTime() {
        // Returns 0 when updateLastShownTime has never run.
        return PrefsStore.getLong(LAST_SHOWN_TIME_KEY);
    }

    public static void registerObserverForKey(ContentObserver observer, String key) {
        // Registration always names the main store, while the call-log push key is written to the
        // settings store.
        PrefsStore.registerObserver(observer, key);
    }

    public static void unregisterObserver(ContentObserver observer) {
        PrefsStore.unregisterObserver(observer);
    }

    public static boolean isFirstTimeShown() {
        // Reads true until markFirstTimeShown stores false, and nothing here sets it back to true.
        return PrefsStore.getBooleanDefaultTrue(FIRST_TIME_SHOWN_KEY);
    }

    public static void markFirstTimeShown() {
        PrefsStore.putBoolean(FIRST_TIME_SHOWN_KEY, false);
    }

    public static void setCallLogPush(boolean b) {
        PrefsStore.putSettingBoolean(CALL_LOG_PUSH_KEY, b);
    }

    public static boolean isCallLogPush() {
        // Defaults to true when never set, unlike the block switches, which default to false.
        return PrefsStore.getSettingBoolean(CALL_LOG_PUSH_KEY);
    }

    /**
     * Opens a new SettingsManager with the application context on every call and holds no state of
     * its own.
     */
    static class PrefsStore {

        private static final String PREFS_NAME = "optimizer_call_assistant";
        private static final String SETTINGS_PREFS_NAME = "optimizer_call_assistant_setting";

        /**
         * The private constructor leaves only the static helpers in use.
         */
        private PrefsStore() {
        }

        private static void putString(String key, String value) {
            SettingsManager
                    .create(MainApplication.getAppContext(), PREFS_NAME)
                    .saveString(key, value);
        }

        private static String getString(String key, String defaultValue) {
            return SettingsManager
                    .create(MainApplication.getAppContext(), PREFS_NAME)
                    .readString(key, defaultValue);
        }

        private static void putBoolean(String key, boolean value) {
            SettingsManager
                    .create(MainApplication.getAppContext(), PREFS_NAME)
                    .saveBoolean(key, value);
        }

        private static boolean getBooleanDefaultFalse(String key) {
            return SettingsManager
                    .create(MainApplication.getAppContext(), PREFS_NAME)
                    .readBoolean(key, false);
        }

        private static boolean getBooleanDefaultTrue(String key) {
            return SettingsManager
                    .create(MainApplication.getAppContext(), PREFS_NAME)
                    .readBoolean(key, true);
        }

        private static void putLong(String key, long value) {
            SettingsManager
                    .create(MainApplication.getAppContext(), PREFS_NAME)
                    .saveLong(key, value);
        }

        private static long getLong(String key) {
            return SettingsManager
                    .create(MainApplication.getAppContext(), PREFS_NAME)
                    .readLong(key, 0L);
        }

        private static void registerObserver(ContentObserver observer, String key) {
            SettingsManager.registerObserver(observer, PREFS_NAME, key);
        }

        private static void unregisterObserver(ContentObserver observer) {
            SettingsManager.unregisterObserver(observer);
        }

        private static void putSettingBoolean(String key, boolean value) {
            SettingsManager
                    .create(MainApplication.getAppContext(), SETTINGS_PREFS_NAME)
                    .saveBoolean(key, value);
        }

        private static boolean getSettingBoolean(String key) {
            return SettingsManager
                    .create(MainApplication.getAppContext(), SETTINGS_PREFS_NAME)
                    .readBoolean(key, true);
        }
    }
}
