/*
 * Groups helpers for promoting another app: opening its store page, launching one of its
 * activities, checking whether a package is installed and showing a promotion dialog on the main
 * page. The one instance method, showToast, needs the singleton from getInstance. That instance
 * holds the system WindowManager, taken from the application context, and uses it to add a
 * floating bottom banner and remove it after a few seconds or on tap.
 */
package com.velvovex.security.apps.antivirus;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

public class CrossPromotionHelper {
    private static final String CHANNEL_NAME = "way";

    private static volatile CrossPromotionHelper instance;
    private WindowManager windowManager;

    /**
     * Double-checked locking on the volatile field creates at most one instance, even when several
     * threads call this at once.
     */
    public static CrossPromotionHelper getInstance() {
        if (instance == null) {
            synchronized (PermissionDialogManager.class) {
                if (instance == null) {
                    instance = new CrossPromotionHelper();
                }
            }
        }
        return instance;
    }

    private CrossPromotionHelper() {
        windowManager = (WindowManager) MainApplication.getAppContext().getSystemService(Context.WINDOW_SERVICE);
    }

    public static String getScanTopic() {
        return RemoteConfig.getString("topic-1527649920799-283","way","scan");
    }

    public void showToast(final Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        @SuppressLint("InflateParams") final View toastView = inflater.inflate(R.layout.hi, null);

        // After 5 seconds the banner fades out over 500 ms and is removed 500 ms later, once the
        // fade has finished.
        toastView.postDelayed(new Runnable() {
            @Override
            public void run() {
                toastView.animate().alpha(0).setDuration(500).start();
                toastView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The close button may already have removed the view, and removeView
                        // throws when the view is no longer attached, so the exception is
                        // swallowed here.
                        try {
                            windowManager.removeView(toastView);
                        } catch (Exception e) {
                        }
                    }
                }, 500);
            }
        }, 5 * 1000);
        toastView.findViewById(R.id.aac).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                windowManager.removeView(toastView);
            }
        });
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.format = PixelFormat.TRANSLUCENT;
        params.gravity = Gravity.BOTTOM;
        // FLAG_NOT_TOUCH_MODAL lets touches outside the banner reach the windows behind it.
        params.flags = params.flags | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        // API levels above 25 must use TYPE_APPLICATION_OVERLAY for windows over other apps, and
        // older levels use TYPE_SYSTEM_ALERT; either way the app needs permission to draw over
        // other apps.
        params.type = Build.VERSION.SDK_INT > 25 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY :WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        windowManager.addView(toastView, params);
        MainPageEvents.reportEvent("cross_promotion_toast_viewed");
    }

    public static void launchCleanerApp() {
        MarketUtils.openAppPage("com.power.speed.cleaner.boost.apps");
    }

    public static void startSecurityScanActivity() {
        Intent intent = new Intent();
        ComponentName cn = new ComponentName("com.power.speed.cleaner.boost.apps", "com.bridazo.test.module.security.SecurityScanActivity");
        // If the package or component is absent, startActivity throws and the error is only
        // printed.
        try {
            intent.setComponent(cn);
            intent.setAction(Intent.ACTION_MAIN);
            // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the
            // application context, not from an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MainApplication.getAppContext().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showAlertDialog(final MainPageActivity mainPageActivity) {
        MainPageEvents.reportEvent("cross_promotion_alert_viewed");
        mainPageActivity.showDialog(new CrossPromotionDialog(mainPageActivity));
    }

    public static boolean isPackageInstalled(Context context, String pkgName) {
        PackageInfo packageInfo = null;
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed,
            // which leaves packageInfo null so the method returns false.
            packageInfo = context.getPackageManager().getPackageInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            // ignore
        }
        return packageInfo != null;
    }
}
