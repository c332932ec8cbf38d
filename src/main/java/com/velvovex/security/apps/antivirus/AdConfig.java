package com.velvovex.security.apps.antivirus;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Static helpers for files, unit conversion, intents and device queries.
 */
public class AdConfig {
    /**
     * Copies in 1 KB chunks. An existing target is truncated and overwritten.
     */
    public static void copyFile(File sourceFile, File targetFile) throws IOException {
        InputStream in = new FileInputStream(sourceFile);
        OutputStream out = new FileOutputStream(targetFile);

        byte[] buffer = new byte[1024];
        int length;
        while ((length = in.read(buffer)) > 0) {
            out.write(buffer, 0, length);
        }
        in.close();
        out.close();
    }

    /**
     * Decodes with the platform default charset, 1024 chars per read.
     */
    public static String readFileToString(String filePath) throws IOException {
        FileInputStream fileInputStream = new FileInputStream(filePath);
        InputStreamReader inputStreamReader = new InputStreamReader(fileInputStream);
        StringBuilder stringBuilder = new StringBuilder();
        int length;
        char[] temp = new char[1024];
        while ((length = inputStreamReader.read(temp)) != -1) {
            stringBuilder.append(temp, 0, length);
        }
        fileInputStream.close();
        return stringBuilder.toString();
    }




    /**
     * Uses the platform's loose comparison, so formatting differences such as separators don't
     * count.
     */
    public static boolean isSamePhoneNumber(String number1, String number2) {
        return PhoneNumberUtils.compare(number1, number2);
    }



    /**
     * Convert Dip to Px
     */
    public static int dpToPx(int dpValue) {
        // Rounds to the nearest pixel. For example, 10 dp at density 2.75 gives 27.5, which rounds
        // to 28.
        float density = AppContext.getAppContext().getResources().getDisplayMetrics().density;
        return Math.round(density * dpValue);
    }

    /**
     * Convert Dip to Px
     */
    public static float dpToPx(float dpValue) {
        // Unrounded, so 10 dp at density 2.75 stays 27.5.
        float density = AppContext.getAppContext().getResources().getDisplayMetrics().density;
        return dpValue * density;
    }

    /**
     * Convert sp to px
     */
    public static float spToPx(float spValue) {
        // scaledDensity includes the user's font scale. For example, density 2.0 with font scale
        // 1.15 gives 2.3 px per sp.
        float scaledDensity = AppContext.getAppContext().getResources().getDisplayMetrics().scaledDensity;
        return spValue * scaledDensity;
    }

    private static Point getScreenSize() {
        WindowManager wm = (WindowManager) AppContext.getAppContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        // API 13 and later fill the point directly; older releases use the width and height
        // getters.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            display.getSize(size);
        }
        else {
            size.set(display.getWidth(), display.getHeight());
        }
        return size;
    }

    /**
     * Brings to the front the first task whose top activity is the given class; nothing happens if
     * none matches. Since API 21, getRunningTasks returns only the caller's own tasks.
     */
    public static void bringActivityToFront(Class<?> ClassActivity){
        ActivityManager am = (ActivityManager) AppContext.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> appList = am.getRunningTasks(Integer.MAX_VALUE);
        for (ActivityManager.RunningTaskInfo ati : appList) {
            if (ati.topActivity.getClassName().equals(ClassActivity.getName())) {
                am.moveTaskToFront(ati.id, ActivityManager.MOVE_TASK_WITH_HOME);
                break;
            }
        }
    }

    public static void startActivityClearTop(Activity activity, Class<?> cls) {
        Intent intent = new Intent(activity, cls);
        // Together with SINGLE_TOP, an existing instance receives the intent instead of being
        // recreated, and activities above it finish.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }

    /**
     * True only when a network is connected, not merely connecting.
     */
    public static boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) AppContext.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }


    /**
     * Returns the package of a browser that holds a preferred filter with the DEFAULT category.
     * The outer loop keeps going after a match, so the last such resolver wins. Returns "" when
     * none is found or on any exception.
     */
    public static String getDefaultBrowserPackage() {
        String selfPkgName = "";
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.addCategory("android.intent.category.BROWSABLE");
        // The URL is used only to find apps that handle web links; nothing is opened.
        intent.setData(Uri.parse("http://www.google.com"));
        try {
            List<ResolveInfo> resolvers = AppContext.getAppContext().getPackageManager().queryIntentActivities(intent, 0);
            if (resolvers != null) {
                for (final ResolveInfo resolver : resolvers) {
                    // Fresh lists per package: getPreferredActivities appends to them
                    List<IntentFilter> preferredIntentFilter = new ArrayList<>();
                    List<ComponentName> preferredActivities = new ArrayList<>();
                    AppContext.getAppContext().getPackageManager().getPreferredActivities(preferredIntentFilter, preferredActivities, resolver.activityInfo.packageName);
                    if (preferredIntentFilter.size() > 0) {
                        for (IntentFilter filter : preferredIntentFilter) {
                            if (filter.hasCategory("android.intent.category.DEFAULT")) {
                                selfPkgName = resolver.activityInfo.packageName;
                                break;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return selfPkgName;
    }

    /**
     * Lists the packages of home-screen activities. A package with several home activities appears
     * more than once.
     */
    public static List<String> getHomeLauncherPackages() {
        PackageManager pm = AppContext.getAppContext().getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        List<ResolveInfo> resolvers = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

        List<String> packageList = new ArrayList<>();
        for (ResolveInfo resolveInfo : resolvers) {
            packageList.add(resolveInfo.activityInfo.packageName);
        }
        return packageList;
    }

    /**
     * Lists every installed input method, not only enabled ones. Duplicates appear for packages
     * with several methods.
     */
    public static List<String> getInputMethodPackages() {
        InputMethodManager imm = (InputMethodManager) AppContext.getAppContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        List<InputMethodInfo> methodInfoList = imm.getInputMethodList();
        List<String> packageList = new ArrayList<>();
        for (InputMethodInfo info : methodInfoList) {
            packageList.add(info.getPackageName());
        }
        return packageList;
    }

    /**
     * Builds the fixed set of attribution keys for reporting. Install modes other than the two
     * named ones report "UNKNOWN", and a missing referrer reports "".
     */
    public static Map<String, String> getInstallInfo() {
        Map<String, String> reportInfoMap = new HashMap<>();
        WindowUtils.AttributionInfo pi = WindowUtils.getAttributionInfo(AppContext.getAppContext());

        reportInfoMap.put("IsDefault", Boolean.valueOf(pi.isDefault()).toString());

        String installMode = "UNKNOWN";
        switch (pi.getInstallMode()) {
            case ORGANIC:
                installMode = "ORGANIC";
                break;
            case NON_ORGANIC:
                installMode = "NON_ORGANIC";
                break;
        }
        reportInfoMap.put("InstallMode", installMode);
        reportInfoMap.put("MediaSource", pi.getMediaSource());
        reportInfoMap.put("CampaignName", pi.getCampaignName());
        reportInfoMap.put("CampaignID", pi.getCampaignId());

        final String KEY_REFERRER = "REFERRER";
        String referrer = SettingsManager.create(AppContext.getAppContext(), "optimizer_our_app_installed_receiver").readString(KEY_REFERRER, "");
        reportInfoMap.put("ReferrerString", referrer);

        return reportInfoMap;
    }

    /**
     * Returns false for a null context, an empty name, or any lookup failure.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }

        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
            if (info != null) {
                return true;
            }
        } catch (Exception ignore) {
        }

        return false;
    }

    /**
     * Opens the mail composer with no subject or body.
     */
    public static boolean sendEmail(Context context, String email) {
        return sendEmail(context, email, "", "");
    }

    /**
     * Tries a mailto: URI first, then a text/plain SENDTO with the address in EXTRA_EMAIL. Returns
     * false only when neither resolves. Subject and content must be non-null because isEmpty is
     * called on them.
     */
    public static boolean sendEmail(Context context, String email, @NonNull String subject, @NonNull String content) {
        Intent i = new Intent(Intent.ACTION_SENDTO);
        i.setData(Uri.parse("mailto:" + email));
        if (!subject.isEmpty()) {
            i.putExtra(Intent.EXTRA_SUBJECT, subject);
        }
        if (!content.isEmpty()) {
            i.putExtra(Intent.EXTRA_TEXT, content);
        }

        List<ResolveInfo> activities = context.getPackageManager().queryIntentActivities(i, 0);
        if (!activities.isEmpty()) {
            context.startActivity(i);
        } else {
            // The fallback intent carries neither subject nor body.
            i = new Intent(Intent.ACTION_SENDTO);
            i.setType("text/plain");
            i.putExtra(Intent.EXTRA_EMAIL,
                    new String[]{ email }
            );
            activities = context.getPackageManager().queryIntentActivities(i, 0);
            if (!activities.isEmpty()) {
                context.startActivity(i);
            } else {
                return false;
            }
        }

        return true;
    }

    /**
     * Opens the page in the Facebook app when it is installed and enabled; otherwise it opens the
     * web URL in any handler. A disabled app, a missing app or a failed launch all fall through to
     * the URL.
     */
    public static boolean openFacebookPage(Context context, String facebookId, String facebookUrl) {
        PackageManager packageManager = context.getPackageManager();
        try {
            ApplicationInfo info = packageManager.getApplicationInfo("com.facebook.katana", 128);
            if (info.enabled) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("fb://page/" + facebookId));
                intent.setPackage("com.facebook.katana");
                context.startActivity(intent);
                return true;
            }
        } catch (PackageManager.NameNotFoundException exception) {
            Logger.e(exception.toString());
        } catch (ActivityNotFoundException exception) {
            Logger.e(exception.toString());
        }
        try {
            Intent intent2 = new Intent(Intent.ACTION_VIEW, Uri.parse(facebookUrl));
            // Returns false when nothing can view the URL, rather than letting startActivity
            // throw.
            if (packageManager.queryIntentActivities(intent2, 0).isEmpty() ) {
                return false;
            }
            context.startActivity(intent2);
            return true;
        } catch (ActivityNotFoundException exception2) {
            Logger.e(exception2.toString());
        }

        return false;
    }
    /**
     * Same fallback order as openFacebookPage, but the one URL serves both the app and the
     * fallback.
     */
    public static boolean openGooglePlus(Context context, String google_plus_url) {
        PackageManager packageManager = context.getPackageManager();
        try {
            ApplicationInfo info = packageManager.getApplicationInfo("com.google.android.apps.plus", 128);
            if (info.enabled) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(google_plus_url));
                intent.setPackage("com.google.android.apps.plus");
                context.startActivity(intent);
                return true;
            }
        } catch (PackageManager.NameNotFoundException exception) {
            Logger.e(exception.toString());
        } catch (ActivityNotFoundException exception) {
            Logger.e(exception.toString());
        }
        try {
            Intent intent2 = new Intent(Intent.ACTION_VIEW, Uri.parse(google_plus_url));
            if (packageManager.queryIntentActivities(intent2, 0).isEmpty() ) {
                return false;
            }
            context.startActivity(intent2);
            return true;
        } catch (ActivityNotFoundException exception2) {
            Logger.e(exception2.toString());
        }

        return false;
    }

}
