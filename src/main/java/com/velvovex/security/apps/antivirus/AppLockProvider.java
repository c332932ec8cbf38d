package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The app lock's settings: the password (a pattern, lock style 101, or a PIN, 102), the locked and
 * disguised apps, when a locked app locks again (relock type 1: after the screen goes off, 2: after
 * the app closes), the intruder selfie and password recovery. They are kept in one preferences
 * file shared across processes. The ignore methods hand packages to the running AppLockController.
 */
public class AppLockProvider {
    public static final int LOCK_STYLE_PATTERN = 101;
    public static final int LOCK_STYLE_PIN = 102;

    private static final String PREFS_NAME = "optimizer_app_lock_settings";
    private static final String KEY_LOCK_STYLE = "PREF_KEY_LOCK_STYLE";
    private static final String KEY_UNLOCK_PIN = "PREF_KEY_UNLOCK_PIN";
    private static final String KEY_UNLOCK_GESTURE = "PREF_KEY_UNLOCK_GESTURE";
    private static final String KEY_LOCKED_APPS = "PREF_KEY_LOCKED_APPS";
    private static final String KEY_DISGUISED_APPS = "PREF_KEY_DISGUISED_APPS";
    private static final String KEY_DISGUISE_ACTIVATED = "PREF_KEY_DISGUISE_ACTIVATED";
    private static final String KEY_UNLOCK_LINE_HIDE = "PREF_KEY_UNLOCK_LINE_HIDE";
    private static final String KEY_INTRUDER_SELFIE_ENABLED = "PREF_KEY_INTRUDER_SELFIE_ENABLED";
    private static final String KEY_INTRUDER_SELFIE_COUNT = "PREF_KEY_INTRUDER_SELFIE_TRIGGER_COUNT";
    private static final String KEY_NEW_INTRUDER_PHOTO = "PREF_KEY_NEW_INTRUDER_PHOTO";
    private static final String KEY_RELOCK_TYPE = "PREF_KEY_RELOCK_TYPE";
    private static final String KEY_FIRST_UNLOCK = "PREF_KEY_FIRST_UNLOCK";
    private static final String KEY_SHOW_RELOCK_HINT = "PREF_KEY_SHOW_RELOCK_HINT";
    private static final String KEY_FORGET_PASSWORD_TYPE = "PREF_KEY_FORGET_PASSWORD_VERIFY_TYPE";
    private static final String KEY_FORGET_PASSWORD_EMAIL = "PREF_KEY_FORGET_PASSWORD_USER_EMAIL";
    private static final String KEY_USAGE_ACCESS_GIVEN = "PREF_KEY_HAVE_BEEN_GIVEN_USAGE_ACCESS";
    private static final String KEY_USAGE_ACCESS_REQUEST_VALID = "PREF_KEY_REQUEST_USAGE_ACCESS_VALIDITY";

    /** Entries of the locked-app list: package and lock time, joined by these. */
    private static final String ENTRY_SEPARATOR = ";";
    private static final String TIME_SEPARATOR = ":";

    private static SettingsManager prefs() {
        return SettingsManager.create(AppContext.getAppContext(), PREFS_NAME);
    }

    // Password

    /**
     * Tells observers of getLockStyleChangedUri().
     */
    public static void setLockStyle(int style) {
        prefs().saveInt(KEY_LOCK_STYLE, style);
        Context context = AppContext.getAppContext();
        context.getContentResolver().notifyChange(getLockStyleChangedUri(), null);
    }

    public static int getLockStyle() {
        return prefs().readInt(KEY_LOCK_STYLE, LOCK_STYLE_PATTERN);
    }

    public static int getPasswordType() {
        return getLockStyle();
    }

    public static Uri getLockStyleChangedUri() {
        return Uri.parse("content://" + AppContext.getAppContext().getPackageName() + ".applock/lock_style");
    }

    public static void setUnlockPin(String pin) {
        prefs().saveString(KEY_UNLOCK_PIN, pin);
    }

    public static String getUnlockPin() {
        return prefs().readString(KEY_UNLOCK_PIN, "");
    }

    public static String getPIN() {
        return getUnlockPin();
    }

    public static void setUnlockGesture(String gesture) {
        prefs().saveString(KEY_UNLOCK_GESTURE, gesture);
    }

    public static String getUnlockGesture() {
        return prefs().readString(KEY_UNLOCK_GESTURE, "");
    }

    public static String getPattern() {
        return getUnlockGesture();
    }

    /**
     * Whether the password of the current lock style is set.
     */
    public static boolean isPasswordAlreadySet() {
        String password = getLockStyle() == LOCK_STYLE_PIN ? getUnlockPin() : getUnlockGesture();
        return !TextUtils.isEmpty(password);
    }

    public static void setUnlockLineHide(boolean hide) {
        prefs().saveBoolean(KEY_UNLOCK_LINE_HIDE, hide);
    }

    public static boolean isUnlockLineHide() {
        return prefs().readBoolean(KEY_UNLOCK_LINE_HIDE, false);
    }

    public static void setPatternPathHidden(boolean hidden) {
        setUnlockLineHide(hidden);
    }

    public static boolean isPatternPathHidden() {
        return isUnlockLineHide();
    }

    // Locked apps, each with the time it was locked

    public static Map<String, Long> getAllLockedAppMap() {
        Map<String, Long> apps = new LinkedHashMap<>();
        String value = prefs().readString(KEY_LOCKED_APPS, "");
        if (!TextUtils.isEmpty(value)) {
            for (String entry : value.split(ENTRY_SEPARATOR)) {
                int at = entry.lastIndexOf(TIME_SEPARATOR);
                if (at > 0) {
                    try {
                        apps.put(entry.substring(0, at), Long.parseLong(entry.substring(at + 1)));
                    } catch (NumberFormatException ignored) {
                        apps.put(entry.substring(0, at), 0L);
                    }
                }
            }
        }
        return apps;
    }

    private static void saveLockedApps(Map<String, Long> apps) {
        List<String> entries = new ArrayList<>();
        for (Map.Entry<String, Long> app : apps.entrySet()) {
            entries.add(app.getKey() + TIME_SEPARATOR + app.getValue());
        }
        prefs().saveString(KEY_LOCKED_APPS, TextUtils.join(ENTRY_SEPARATOR, entries));
    }

    public static void addLockedApp(String packageName) {
        Map<String, Long> apps = getAllLockedAppMap();
        if (!apps.containsKey(packageName)) {
            apps.put(packageName, System.currentTimeMillis());
            saveLockedApps(apps);
        }
    }

    public static void addLockedAppList(List<String> packageNames) {
        Map<String, Long> apps = getAllLockedAppMap();
        long now = System.currentTimeMillis();
        for (String packageName : packageNames) {
            if (!apps.containsKey(packageName)) {
                apps.put(packageName, now);
            }
        }
        saveLockedApps(apps);
    }

    public static void removeLockedApp(String packageName) {
        Map<String, Long> apps = getAllLockedAppMap();
        if (apps.remove(packageName) != null) {
            saveLockedApps(apps);
        }
    }

    public static void removeAllLockedApp() {
        prefs().saveString(KEY_LOCKED_APPS, "");
    }

    public static boolean isAppLocked(String packageName) {
        return getAllLockedAppMap().containsKey(packageName);
    }

    public static List<String> getAllLockedAppList() {
        return new ArrayList<>(getAllLockedAppMap().keySet());
    }

    public static int getAllLockedAppCount() {
        return getAllLockedAppMap().size();
    }

    public static int getLockedAppCount() {
        return getAllLockedAppCount();
    }

    /**
     * The lock is on once a password is set and an app is locked.
     */
    public static boolean isAppLockEnabled() {
        return isPasswordAlreadySet() && getAllLockedAppCount() > 0;
    }

    // Disguised apps: their lock screen poses as a crash dialog

    private static List<String> getDisguisedApps() {
        String value = prefs().readString(KEY_DISGUISED_APPS, "");
        List<String> apps = new ArrayList<>();
        if (!TextUtils.isEmpty(value)) {
            for (String app : value.split(ENTRY_SEPARATOR)) {
                apps.add(app);
            }
        }
        return apps;
    }

    /**
     * The first disguised app activates the disguise feature for good.
     */
    public static void addDisguisedApp(String packageName) {
        List<String> apps = getDisguisedApps();
        if (!apps.contains(packageName)) {
            apps.add(packageName);
            prefs().saveString(KEY_DISGUISED_APPS, TextUtils.join(ENTRY_SEPARATOR, apps));
        }
        prefs().saveBoolean(KEY_DISGUISE_ACTIVATED, true);
    }

    public static void removeDisguisedApp(String packageName) {
        List<String> apps = getDisguisedApps();
        if (apps.remove(packageName)) {
            prefs().saveString(KEY_DISGUISED_APPS, TextUtils.join(ENTRY_SEPARATOR, apps));
        }
    }

    public static boolean isAppDisguised(String packageName) {
        return getDisguisedApps().contains(packageName);
    }

    public static boolean getHaveActivatedDisguiseFeature() {
        return prefs().readBoolean(KEY_DISGUISE_ACTIVATED, false);
    }

    public static boolean isDisguiseSetUp() {
        return getHaveActivatedDisguiseFeature();
    }

    // Intruder selfie: a photo after the given number of wrong attempts

    public static void setIntruderSelfieEnabled(boolean enabled) {
        prefs().saveBoolean(KEY_INTRUDER_SELFIE_ENABLED, enabled);
    }

    public static boolean getIntruderSelfieEnabled() {
        return prefs().readBoolean(KEY_INTRUDER_SELFIE_ENABLED, false);
    }

    public static boolean isIntruderSelfieEnabled() {
        return getIntruderSelfieEnabled();
    }

    public static void setIntruderSelfieTriggerCount(int count) {
        prefs().saveInt(KEY_INTRUDER_SELFIE_COUNT, count);
    }

    public static int getIntruderSelfieTriggerCount() {
        return prefs().readInt(KEY_INTRUDER_SELFIE_COUNT, 3);
    }

    public static int getIntruderSelfieAttempts() {
        return getIntruderSelfieTriggerCount();
    }

    /** Set when an intruder photo is saved, cleared once ProtectedAppActivity has shown it. */
    public static void setHasNewIntruderPhoto(boolean hasNew) {
        prefs().saveBoolean(KEY_NEW_INTRUDER_PHOTO, hasNew);
    }

    public static boolean hasNewIntruderPhoto() {
        return prefs().readBoolean(KEY_NEW_INTRUDER_PHOTO, false);
    }

    // Relocking

    /**
     * 1: a locked app locks again after the screen goes off; 2: after the app is closed.
     */
    public static void setRelockType(int type) {
        prefs().saveInt(KEY_RELOCK_TYPE, type);
        AppLockController.getInstance().setLockType(type);
    }

    public static int getRelockType() {
        return prefs().readInt(KEY_RELOCK_TYPE, 1);
    }

    public static void setFirstUnlock(boolean first) {
        prefs().saveBoolean(KEY_FIRST_UNLOCK, first);
    }

    public static boolean isFirstUnlock() {
        return prefs().readBoolean(KEY_FIRST_UNLOCK, true);
    }

    public static void setShouldShowRelockHint(boolean show) {
        prefs().saveBoolean(KEY_SHOW_RELOCK_HINT, show);
    }

    public static boolean shouldShowRelockHint() {
        return prefs().readBoolean(KEY_SHOW_RELOCK_HINT, true);
    }

    // Password recovery

    public static void setForgetPasswordVerifyType(int type) {
        prefs().saveInt(KEY_FORGET_PASSWORD_TYPE, type);
    }

    public static int getForgetPasswordVerifyType() {
        return prefs().readInt(KEY_FORGET_PASSWORD_TYPE, 0);
    }

    public static int getForgetPasswordMode() {
        return getForgetPasswordVerifyType();
    }

    public static void setForgetPasswordUserEmail(String email) {
        prefs().saveString(KEY_FORGET_PASSWORD_EMAIL, email);
    }

    public static String getForgetPasswordUserEmail() {
        return prefs().readString(KEY_FORGET_PASSWORD_EMAIL, "");
    }

    // Usage access permission

    public static void setHaveBeenGivenUsageAccessPermission(boolean given) {
        prefs().saveBoolean(KEY_USAGE_ACCESS_GIVEN, given);
    }

    public static boolean getHaveBeenGivenUsageAccessPermission() {
        return prefs().readBoolean(KEY_USAGE_ACCESS_GIVEN, false);
    }

    public static void setRequestUsageAccessValidity(boolean valid) {
        prefs().saveBoolean(KEY_USAGE_ACCESS_REQUEST_VALID, valid);
    }

    // The running lock

    public static void initAppLockController() {
        AppLockController.getInstance().turnOnAppLock();
    }

    public static void destroyAppLockController() {
        AppLockController.getInstance().turnOffAppLock();
    }

    public static void monitorUsageAccessPermission() {
        AppLockController.getInstance().monitorUsageAccess();
    }

    /**
     * The app is not locked until stopIgnoreLockOnApp.
     */
    public static void startIgnoreLockOnApp(String packageName) {
        AppLockController.getInstance().addIgnoredPackage(packageName);
    }

    public static void stopIgnoreLockOnApp(String packageName) {
        AppLockController.getInstance().removeIgnoredPackage(packageName);
    }

    /**
     * The app is not locked the next time it opens.
     */
    public static void setOnceIgnoreAppPackageName(String packageName) {
        AppLockController.getInstance().setIgnoredOncePackage(packageName);
    }

    public static void setIgnoredPackage(String packageName) {
        setOnceIgnoreAppPackageName(packageName);
    }

    public static void allowPackageTemporarily(String packageName) {
        setOnceIgnoreAppPackageName(packageName);
    }
}
