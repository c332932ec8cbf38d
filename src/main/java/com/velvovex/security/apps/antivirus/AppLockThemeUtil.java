/*
 * Saves and checks the lock-screen theme choice in one named settings store: the selected theme
 * package name, which defaults to the app's own package, two counts of theme packages and two
 * timestamps that checkThemeState compares. It also tests whether a theme package is installed,
 * computes a power-of-two decode sample size, loads a theme's preview drawable and strips the
 * package prefix to get a theme id. Each accessor creates a SettingsManager on the application
 * context and PREFS_NAME when it is called.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class AppLockThemeUtil {
    private static final String TAG = "AppLockThemeUtil";
    public static final String PREFS_NAME = "optimizer_app_lock_theme";
    public static final String PREF_KEY_PACKAGE_NAME = "PREF_KEY_APP_LOCK_THEME_PACKAGE_NAME";
    private static final String PREF_KEY_THEME_COUNT = "PREF_KEY_APP_LOCK_THEME_COUNT";
    private static final String PREF_KEY_LOCAL_THEME_COUNT = "PREF_KEY_APP_LOCK_THEME_LOCAL_COUNT";
    private static final String PREF_KEY_TIME_INTO_THEME_PAGE = "PREF_KEY_TIME_INTO_THEME_PAGE";
    private static final String PREF_KEY_TIME_REMOTE_CONFIG_CHANGED = "PREF_KEY_TIME_REMOTE_CONFIG_CHANGED";

    /**
     * Event name that AppLockThemeManager posts whenever the cached theme resources change.
     */
    public static final String THEME_RESOURCE_CHANGED_ACTION = "NOTIFICATION_NAME_THEME_RESOURCE_CHANGED";
    /**
     * A package name must contain this prefix for isThemeInstalled to accept it, and getThemeId
     * splits on it.
     */
    public static final String THEME_PACKAGE_PREFIX = "com.oneapp.max.applock.theme.";
    /**
     * These values match the literals 0, 1 and 2 that checkThemeState returns.
     */
    public static final int STATE_NONE = 0;
    public static final int STATE_COUNT_REACHED = 1;
    public static final int STATE_TIME_CHANGED = 2;

    /**
     * Source-only retention and no members, so it carries nothing at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ThemeAnnotation {
    }

    /**
     * Returns the app's own package name when nothing is stored, and AppLockThemeManager treats
     * that name as the built-in theme.
     */
    public static String getThemePackage() {
        return SettingsManager.create(MainApplication.getAppContext(), AppLockThemeUtil.PREFS_NAME).
                readString(AppLockThemeUtil.PREF_KEY_PACKAGE_NAME, "com.velvovex.security.apps.antivirus");
    }

    public static void setThemePackage(String packageName) {
        // Writes only a non-empty name that differs from the stored one, so choosing the current
        // theme again causes no write.
        if (!TextUtils.isEmpty(packageName) && !TextUtils.equals(AppLockThemeUtil.getThemePackage(), packageName)) {
            AppLockThemeUtil.saveThemePackage(packageName);
        }
    }

    public static void saveThemePackage(String packageName) {
        // An empty or null name is replaced by the built-in package, so this method never stores
        // an empty value.
        if (TextUtils.isEmpty(packageName)) {
            packageName = "com.velvovex.security.apps.antivirus";
        }
        SettingsManager.create(MainApplication.getAppContext(), AppLockThemeUtil.PREFS_NAME).saveString(PREF_KEY_PACKAGE_NAME, packageName);
    }

    //主题包未安装则重置为默认，返回是否使用默认主题
    public static boolean validateThemePackage() {
        // Returns true for the built-in theme and also for an uninstalled theme, whose stored name
        // is rewritten to the built-in package; it returns false only for an installed non-default
        // theme.
        String usingPkg = getThemePackage();
        boolean isDefaultTheme = true;
        if (!TextUtils.equals("com.velvovex.security.apps.antivirus", usingPkg)) {
            if (AppLockThemeUtil.isThemeInstalled(usingPkg)) {
                isDefaultTheme = false;
            } else {
                saveThemePackage("com.velvovex.security.apps.antivirus");
            }
        }
        return isDefaultTheme;
    }

    public static boolean isThemeInstalled(String packageName) {
        boolean isInstalled = false;
        // The prefix only has to appear somewhere in the name. getPackageInfo with flags 0 throws
        // NameNotFoundException for an absent package, so the method returns false.
        if (!packageName.isEmpty() && packageName.contains(THEME_PACKAGE_PREFIX)) {
            try {
                MainApplication.getAppContext().getPackageManager().getPackageInfo(packageName, 0);
                isInstalled = true;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return isInstalled;
    }

    //标记当前app锁主题包数量
    public static void setThemeCount(int num){
        SettingsManager.create(MainApplication.getAppContext(), AppLockThemeUtil.PREFS_NAME).saveInt(PREF_KEY_THEME_COUNT, num);
    }

    //获取记录的app锁主题数量
    private static int getThemeCount(){
        return SettingsManager.create(MainApplication.getAppContext(), AppLockThemeUtil.PREFS_NAME).readInt(PREF_KEY_THEME_COUNT, 0);
    }

    //标记本项目app锁主题包数量
    public static void setLocalThemeCount(int num){
        SettingsManager.create(MainApplication.getAppContext(), AppLockThemeUtil.PREFS_NAME).saveInt(PREF_KEY_LOCAL_THEME_COUNT, num);
    }

    //获取本项目app锁主题包数量
    private static int getLocalThemeCount(){
        return SettingsManager.create(MainApplication.getAppContext(), AppLockThemeUtil.PREFS_NAME).readInt(PREF_KEY_LOCAL_THEME_COUNT, 0);
    }

    //记录进入app锁主题页的时间
    public static void setThemePageTime(long time){
        SettingsManager.create(MainApplication.getAppContext(), AppLockThemeUtil.PREFS_NAME).saveLong(PREF_KEY_TIME_INTO_THEME_PAGE, time);
    }

    //获取记录的进入app锁主题页时间
    private static long getThemePageTime(){
        return SettingsManager.create(MainApplication.getAppContext(), AppLockThemeUtil.PREFS_NAME).readLong(PREF_KEY_TIME_INTO_THEME_PAGE, 0L);
    }

    //标记远程配置发生变化的时间
    private static void setRemoteConfigTime(long time){
        SettingsManager.create(MainApplication.getAppContext(), AppLockThemeUtil.PREFS_NAME).saveLong(PREF_KEY_TIME_REMOTE_CONFIG_CHANGED, time);
    }

    //获取远程配置发生变化的时间
    private static long getRemoteConfigTime(){
        return SettingsManager.create(MainApplication.getAppContext(), AppLockThemeUtil.PREFS_NAME).readLong(PREF_KEY_TIME_REMOTE_CONFIG_CHANGED, 0L);
    }

    //更新主题信息，状态分为 0无变化 1本地主题包数量增加 2进入主题页后远程配置发生变化
    public static int checkThemeState(){
        int currentState;
        int currentLocalCount = getLocalThemeCount();

        // Example: local count 5 against stored 3 stores 5, records the current time as the
        // remote-config time and returns 1. Otherwise it returns 2 if the theme page was last
        // entered before that time and 0 if not, so it returns 0 when neither time is set.
        if(currentLocalCount > getThemeCount()){
            setThemeCount(currentLocalCount);
            setRemoteConfigTime(System.currentTimeMillis());
            currentState = 1;
        } else {
            currentState = getThemePageTime() < getRemoteConfigTime() ? 2 : 0;
        }
        return currentState;
    }


    //计算图片的缩放比例
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;//图片高
        final int width = options.outWidth;//图片宽
        int inSampleSize = 1;//sampleSize为1时，缩放比率为1/1。sampleSize=2时，缩放比率为1/2，将原图宽高缩小2倍
        Logger2.debug(TAG, "calculateInSampleSize() reqWidth is " + reqWidth + "___ reqHeight is " + reqHeight + " __screen height is " + height + " ____ width is " + width);
        // Doubling continues only while the next halving still leaves both dimensions above the
        // request. Example for a 1080x1920 request: a 4320x7680 image gives halves 2160 and 3840,
        // both larger, so the size becomes 2; then 3840 / 2 = 1920 is not above 1920, so it
        // returns 2.
        if (height > reqHeight || width > reqWidth) {//当图片的高大于壁纸的这高，宽同理
            final int halfWidth = width / 2;
            final int halfHeight = height / 2;
            while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }
        Logger2.debug(TAG, "calculateInSampleSize() inSampleSize is " + inSampleSize);
        return inSampleSize;
    }

    /**
     * Any failure, including a missing package or a missing theme_small_picture resource, is
     * caught without logging and returns null.
     */
    public static Drawable loadThemePreview(String themePackageName) {
        Drawable drawable = null;
        try {
            Context packageContext = MainApplication.getAppContext().createPackageContext(themePackageName,
                    Context.CONTEXT_IGNORE_SECURITY);
            Drawable themeDrawable = packageContext.getResources().getDrawable(packageContext.getResources()
                    .getIdentifier("theme_small_picture", "drawable", themePackageName));
            drawable = themeDrawable;
        } catch (Exception e) {
        }
        return drawable;
    }

    /**
     * split treats the prefix as a regular expression, so each dot in it matches any character.
     * The last piece is returned: the prefix followed by blue gives blue, and a name without the
     * prefix comes back whole.
     */
    public static String getThemeId(String packageName) {
        String[] splitter = packageName.split(AppLockThemeUtil.THEME_PACKAGE_PREFIX);
        return splitter[splitter.length - 1];
    }
}
