/*
 * Gathers the static helpers of the security feature. These cover the security level computed from
 * scan state, per-issue never-show flags kept in a dedicated preference file, and elapsed-time and
 * color formatting. They also cover app-lock and permission checks, clipboard and Chrome history
 * access, and entry points into other screens. State is read from SecurityProvider,
 * AppLockProvider and preferences through the application context, so a Context parameter is
 * needed only where a method takes one for resources or for starting an activity.
 */
package com.velvovex.security.apps.antivirus;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public class SecurityUtils {

    /**
     * Marker annotations for values. SecurityLevel and IssueType have the default class retention,
     * while DialogType is kept only in source.
     */
    public @interface SecurityLevel {
    }

    public @interface IssueType {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface DialogType {
    }

    public static final int HIGH_LEVEL = 0b1100100; // 100

    public static final int MEDIUM_LEVEL = 0b00010100; //20

    public static final int LOW_LEVEL = 0b00001010; //10

    public static final int NONE_LEVEL = 0; //0

    /**
     * Each issue key plus the _NEVER_SHOW suffix forms the preference key used by shouldShowIssue
     * and hideIssueForever.
     */
    public static final String APP_LOCK_RECOMMEND_ISSUE = "SECURITY_ISSUE_TYPE_APP_LOCK_RECOMMEND";
    public static final String APP_LOCK_UNAUTHORIZED_ISSUE = "SECURITY_ISSUE_TYPE_APP_LOCK_UNAUTHORIZED";
    public static final String REAL_TIME_PROTECTION_ISSUE = "SECURITY_ISSUE_TYPE_REAL_TIME_PROTECTION";
    public static final String CLIPBOARD_ISSUE = "SECURITY_ISSUE_TYPE_CLIPBOARD";
    public static final String BROWSING_HISTORY_ISSUE = "SECURITY_ISSUE_TYPE_BROWSING_HISTORY";
    public static final String WEB_PROTECTION_ISSUE = "SECURITY_ISSUE_TYPE_WEB_PROTECTION";
    public static final String CHARGING_ISSUE = "SECURITY_ISSUE_TYPE_CHARGING";
    public static final String CALL_ASSISTANT_ISSUE = "SECURITY_ISSUE_TYPE_CALL_ASSISTANT";
    public static final String MESSAGE_ASSISTANT_ISSUE = "SECURITY_ISSUE_TYPE_MESSAGE_ASSISTANT";
    public static final String AUTO_BOOST_ISSUE = "SECURITY_ISSUE_TYPE_AUTO_BOOST";
    public static final String SCHEDULED_SCAN_ISSUE = "SECURITY_ISSUE_TYPE_SCHEDULED_SCAN";
    public static final String CHARGING_REPORT_ISSUE = "SECURITY_ISSUE_TYPE_CHARGING_REPORT";
    public static final String WIFI_SPEED_MONITOR_ISSUE = "SECURITY_ISSUE_TYPE_WIFI_SPEED_MONITOR";

    /**
     * showSecurityDialog compares its type argument against VALUE_ONE.
     */
    public static final int VALUE_ONE = 1;
    public static final int VALUE_TWO = 2;
    public static final int VALUE_THREE = 3;

    /**
     * 3 * 86,400,000 = 259,200,000 ms, which fits in an int before being widened to long.
     */
    public static final long THREE_DAYS_MILLIS = 3 * 24 * 60 * 60 * 1000;

    private static final String TAG = "SECURITY_UTILS";
    private static final String PREF_NAME = "optimizer_security_util";
    private static final String NEVER_SHOW_SUFFIX = "_NEVER_SHOW";
    private static final long ONE_DAY_MILLIS = 24 * 60 * 60 * 1000;

    public static SettingsManager getPrefs() {
        return SettingsManager.create(MainApplication.getAppContext(), PREF_NAME);
    }

    /**
     * Maps any unrecognised value to HIGH_LEVEL; for example, 50 and -1 both return 100. Callers
     * therefore always get one of the four constants.
     */
    public static int normalizeLevel(int securityLevel) {
        switch (securityLevel) {
            case LOW_LEVEL:
                return LOW_LEVEL;
            case MEDIUM_LEVEL:
                return MEDIUM_LEVEL;
            case NONE_LEVEL:
                return NONE_LEVEL;
            default:
                return HIGH_LEVEL;
        }
    }

    /**
     * Checks run in order. The level is HIGH until a scan has completed, and MEDIUM when malware
     * plus virus count is above zero. It is LOW when the last scan is over three days old, or when
     * the engine database changed since that scan and the scan is over one day old. Otherwise it
     * is NONE. Example: a clean scan two days ago with a newer database gives LOW; with the same
     * database it gives NONE.
     */
    public static int getSecurityLevel() {
        int ret;
        if (!SecurityProvider.isScanCompleted(MainApplication.getAppContext())) {
            ret = SecurityUtils.HIGH_LEVEL;
        } else if (SecurityProvider.getMalwareCount(MainApplication.getAppContext()) + SecurityProvider.getVirusCount(MainApplication.getAppContext()) > 0) {

            ret = SecurityUtils.MEDIUM_LEVEL;

        } else {
            //分级条件：根据最近一次扫描完成时间决定
            if (System.currentTimeMillis() - SecurityProvider.getLastScanTime(MainApplication.getAppContext()) > THREE_DAYS_MILLIS ||
                (SecurityEngineHelper.getUpdatedTime() != SecurityProvider.getLastScanDatabaseTime(MainApplication.getAppContext()) && System.currentTimeMillis() -SecurityProvider.getLastScanTime(MainApplication.getAppContext()) > ONE_DAY_MILLIS)) {
                ret = SecurityUtils.LOW_LEVEL;
            } else {
                ret = SecurityUtils.NONE_LEVEL;
            }
        }
        return ret;
    }

    public static int getIssueCount(){
        return SecurityProvider.getRiskCount(MainApplication.getAppContext()) + SecurityProvider.getMalwareCount(MainApplication.getAppContext()) +
        SecurityProvider.getVirusCount(MainApplication.getAppContext());
    }

    /**
     * True in either of two cases. The first is no app-lock password, no recorded scan and the
     * recommend issue not hidden. The second is at least one locked app, usage stats permission
     * still needed and the unauthorized issue not hidden.
     */
    public static boolean needsAppLockAlert() {
        return ( !AppLockProvider.isPasswordAlreadySet()
                && !SecurityProvider.isScanRecorded(MainApplication.getAppContext())
                && shouldShowIssue(APP_LOCK_RECOMMEND_ISSUE) )
                || ( AppLockProvider.getAllLockedAppCount() > 0
                && PermissionUtils.needsUsageStatsPermission()
                && shouldShowIssue(APP_LOCK_UNAUTHORIZED_ISSUE) );
    }

    /**
     * Stores the scan time, the recorded flag and the engine's current database time together.
     * getSecurityLevel compares this database time with the engine's to detect a newer database.
     */
    public static void markScanned(long time){
        SecurityProvider.setLastScanTime(MainApplication.getAppContext(), time);
        SecurityProvider.setScanRecorded(MainApplication.getAppContext(), true);
        SecurityProvider.setLastScanDatabaseTime(MainApplication.getAppContext(), SecurityEngineHelper.getUpdatedTime());
    }

    /**
     * An issue shows until hideIssueForever sets its flag; a missing flag defaults to shown.
     */
    public static boolean shouldShowIssue(@IssueType String issueKey) {
        return !getPrefs().getBoolean(issueKey + NEVER_SHOW_SUFFIX, false);
    }

    public static void hideIssueForever(@IssueType String issueKey) {
        getPrefs().putBoolean(issueKey + NEVER_SHOW_SUFFIX, true);
    }

    public static String getIssueSubtitle(Context context){
        String time = formatElapsedTime(System.currentTimeMillis() - SecurityProvider.getLastScanTime(MainApplication.getAppContext())
                , context);
        return context.getString(R.string.a3f) + time;
    }

    /**
     * Beyond three days, the whole-day count is increased by one; for example, 4.5 days gives 4 +
     * 1 = 5. Otherwise a fixed string is used.
     */
    public static String getIssueTimeText(Context context){
        String time;
        long duration = System.currentTimeMillis() - SecurityProvider.getLastScanTime(context);
        if(duration > THREE_DAYS_MILLIS){
            time =  context.getString(R.string.a39, (duration /24/3600/1000)+1);
        }else{
            time =  context.getString(R.string.a3_);
        }
        return time;
    }

    /**
     * Durations of zero or less become 1 ms. Each range uses its own string and divides down. For
     * example, 30,000 ms gives 30 seconds, and 90,000 ms falls in the under-two-minutes branch
     * with 1. 180,000,000 ms (50 hours) gives 2 days. Up to 1000 ms, the seconds value is 0 or 1.
     */
    public static String formatElapsedTime(long time, Context context) {
        String result;
        if (time <= 0) {
            time = 1;
        }
        if (time <= 1000) {
			result = context.getString(R.string.a37, ( time/1000));
        } else if (time < 60 * 1000) {
			result = context.getString(R.string.a38, ( time/1000));
        } else if (time < 2 * 60 * 1000) {
			result = context.getString(R.string.a35, ( time/60/1000));
        } else if (time < 60 * 60 * 1000) {
			result = context.getString(R.string.a36, ( time/60/1000));
        } else if (time < 2 * 60 * 60 * 1000) {
			result = context.getString(R.string.a33, ( time/3600/1000));
        } else if (time < 24 * 60 * 60 * 1000) {
			result = context.getString(R.string.a34, ( time/3600/1000));
        } else if (time < 2 * 24 * 60 * 60 * 1000) {
			result = context.getString(R.string.a31, ( time/24/3600/1000));
        } else {
			result = context.getString(R.string.a32, ( time/24/3600/1000));
        }

        return result;
    }

    /**
     * Composites fore over backDrop using fore's alpha. Alpha 255 returns fore's RGB, alpha 0
     * returns backDrop's, and the result is always opaque. Each channel is truncated toward zero
     * by the int cast.
     */
    public static int blendColor(int fore, int backDrop) {
        final int back = backDrop;
        float factor = Color.alpha(fore) / 255f;
        int r = (int) (Color.red(fore) * factor + Color.red(back) * (1 - factor));
        int g = (int) (Color.green(fore) * factor + Color.green(back) * (1 - factor));
        int b = (int) (Color.blue(fore) * factor + Color.blue(back) * (1 - factor));
        return Color.rgb(r, g, b);
    }

    /**
     * Replaces fore's own alpha with the given one before blending.
     */
    public static int blendColorWithAlpha(int fore, int alpha, int backDrop) {
        final int newFore = Color.argb(alpha, Color.red(fore), Color.green(fore), Color.blue(fore));
        return blendColor(newFore, backDrop);
    }

    /**
     * MEDIUM and HIGH share color h6, and LOW uses h7. NONE and any other value use the theme's
     * primary color.
     */
    public static int getLevelColor(int securityLevel, Context context) {
        int color;
        switch (securityLevel) {
            case LOW_LEVEL:
                color = context.getResources().getColor(R.color.h7);
                break;
            case MEDIUM_LEVEL:
                color = context.getResources().getColor(R.color.h6);
                break;
            case HIGH_LEVEL:
                color = context.getResources().getColor(R.color.h6);
                break;
            default:
                color = ThemeColors.getPrimaryColor();
                break;
        }
        return color;
    }

    /**
     * A missing package throws NameNotFoundException, which leaves the result false.
     */
    public static boolean isAppInstalled(String pkgName) {
        boolean bExist = false;
        PackageManager pkgManager = MainApplication.getAppContext().getPackageManager();
        ApplicationInfo info;
        try {
            info = pkgManager.getApplicationInfo(pkgName, 0);
            if (info!=null) {
                bExist = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        Logger2.debug(TAG, "isAppExist(), packageName = " + pkgName + ", isExist = " + bExist);
        return bExist;
    }

    public static boolean needsAppLockRecommend() {
        return !AppLockProvider.isPasswordAlreadySet() && !SecurityProvider.isScanRecorded(MainApplication.getAppContext());
    }

    public static List<ApplicationInfo> getRecommendLockApps() {
        return AppLockRecommendProvider.getRecommendApps();
    }

    // the number of recommended apps, limited by the maximum recommend count
    public static int getRecommendLockAppCount() {
        int size = AppLockRecommendProvider.getRecommendApps().size();
        int maxCount = AppLockRecommendProvider.getMaxRecommendCount();
        // For example, 7 recommended apps with a maximum of 5 returns 5.
        return size < maxCount ? size : maxCount;
    }

    public static boolean needsUsageAccessPermission() {
        return AppLockProvider.getAllLockedAppCount() > 0 && PermissionUtils.needsUsageStatsPermission();
    }

    public static boolean isPermissionMissing(){
        return AppLockProvider.isPasswordAlreadySet() && !PermissionUtils.needsUsageStatsPermission();
    }

    /**************** real time protection **********************/
    public static boolean isBrowsingProtectionOn() {
        return SecurityProvider.isRealTimeProtectionOn(MainApplication.getAppContext());
    }

    public static void setRealTimeProtection(boolean realTimeProtection) {
        SecurityProvider.setRealTimeProtectionOn(MainApplication.getAppContext(), realTimeProtection);
    }

    /**************** clipboard protection **********************/
    public static boolean isClipboardProtectionOn() {
        return SettingsProvider.isChargingReportOpened(MainApplication.getAppContext());
    }

    public static void setClipboardProtection(boolean open) {
        SettingsProvider.applySmartChargingSwitch(MainApplication.getAppContext(), open, 6);
    }

    /**
     * Returns false only when the primary clip has at least one item whose first text is
     * non-empty. A missing clipboard service, no clip, empty text or an exception all return true.
     */
    public static boolean hasClipboardRisk() {
        ClipboardManager clipboardManager = (ClipboardManager) MainApplication.getAppContext().getSystemService(Activity.CLIPBOARD_SERVICE);
        if (clipboardManager != null) {
            try {
                if (clipboardManager.hasPrimaryClip()) {
                    ClipData clip = clipboardManager.getPrimaryClip();
                    if (clip != null && clip.getItemCount() > 0 && !TextUtils.isEmpty(clip.getItemAt(0).getText())){
                        return false;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return true;
    }

    public static void clearClipboard() {
        ClipboardManager clipboardManager = (ClipboardManager) MainApplication.getAppContext().getSystemService(Activity.CLIPBOARD_SERVICE);
        // The contents are cleared by replacing the primary clip with an empty plain-text clip.
        clipboardManager.setPrimaryClip(ClipData.newPlainText(null, null));
    }

    /**************** check browsing history **********************/
    @Keep2
    public static int getChromeHistoryCount() {
        Logger2.debug(TAG, "checkToGetChromeBrowserHistoryCount(), start");
        // -1 means unknown. It is returned on Android 6.0 and later, when Chrome is not installed,
        // when the query yields no cursor, or when the query throws before the count is read.
        int count = -1;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Logger2.debug(TAG, "checkToGetChromeBrowserHistoryCount(), invalid, >= 6.0");
            return count;
        }
        if (!SecurityUtils.isAppInstalled("com.android.chrome")) {
            Logger2.debug(TAG, "checkToGetChromeBrowserHistoryCount(), invalid, chrome not exist");
            return count;
        }

        Uri uri = Uri.parse("content://com.android.chrome.browser/bookmarks");
        Cursor cursor = null;
        try {
            Logger2.debug(TAG, "checkToGetChromeBrowserHistoryCount(), start query");
            // The selection bookmark=0 counts only rows of Chrome's bookmarks provider whose
            // bookmark column is 0.
            cursor = MainApplication.getAppContext().getContentResolver().query(uri,
                    null, "bookmark=0",
                    null, null);
            if(cursor == null){
                Logger2.debug(TAG, "checkToGetChromeBrowserHistoryCount(), invalid, cursor is null");
                return count;
            }
            count = cursor.getCount();
        } catch (Exception e) {
            Logger2.debug(TAG, "checkToGetChromeBrowserHistoryCount(), exception " + e.getMessage());
            e.printStackTrace();
        } finally {
            // The cursor is closed in finally, so it is released on the exception path too.
            if (cursor != null) {
                cursor.close();
            }
        }
        Logger2.debug(TAG, "checkToGetChromeBrowserHistoryCount(), end, count = " + count);
        return count;
    }

    /**************** clear browsing history **********************/
    @Keep2
    public static int clearChromeHistory() {
        Logger2.debug(TAG, "clearChromeBrowserHistory(), start");
        // Returns the number of deleted rows, or -1 on Android 6.0 and later, when Chrome is not
        // installed, or when the delete throws.
        int count = -1;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return count;
        }

        if (!SecurityUtils.isAppInstalled("com.android.chrome")) {
            return count;
        }

        Uri uri = Uri.parse("content://com.android.chrome.browser/bookmarks");
        try {
            count = MainApplication.getAppContext().getContentResolver().delete(uri, "bookmark=0", null);
            if(count > 0){
                Logger2.debug(TAG, "clearChromeBrowserHistory(), clear true");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    public static void openIssueList(Context context){
        // Non-activity contexts are ignored, since the intent carries no new-task flag.
        if(context instanceof Activity){
            Intent intent = new Intent(context, AppGuideActivity.class);
            intent.putExtra("INTENT_EXTRA_ENTRANCE", "ENTRANCE_VALUE_SECURITY_ISSUE_LIST");
            context.startActivity(intent);
        }
    }

    public static void resetScanState() {
        AppLockProvider.removeAllLockedApp();
    }

    /**
     * Opens the usage access settings first, then shows a hint whose text includes the app name.
     */
    public static void showIssueNotification(BaseActivity baseActivity) {
        PermissionUtils.openUsageAccessSettings(baseActivity);

        String appname = MainApplication.getAppContext().getString(R.string.a6s);
        String text = MainApplication.getAppContext().getString(R.string.sw, appname);
        PermissionHintManager.getInstance().show(MainApplication.getAppContext(), text, 1001);
    }

    /**************** show security dialog **********************/
    public static void showSecurityDialog(int type, Activity baseActivity) {
        String entranceType;
        // VALUE_ONE selects the ScanFile entrance; every other type, including 2 and 3, uses
        // Security.
        switch (type) {
            case VALUE_ONE:
                // for scan file
                entranceType = "ScanFile";
                break;
            default:
                // for security
                entranceType = "Security";
                break;
        }
        PromoteUtil.startPromoteActivity(baseActivity, entranceType, baseActivity.getString(R.string.yx),
                baseActivity.getString(R.string.xq),
                baseActivity.getString(R.string.xn));
    }
}
