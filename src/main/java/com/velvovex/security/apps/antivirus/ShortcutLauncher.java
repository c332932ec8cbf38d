/*
 * Static entry points that open each tool from the home page, the side menu or notification jumps.
 * Several of them first cancel the tool's notifications and preload its ad. Most then pick a
 * target: a promote page when there is nothing to do, because the task was recently done,
 * everything is fine or the tool is cooling down, and otherwise the tool's scan, intro or result
 * screen. Several result paths store a detail-page name with MainInterstitialAdUtil.setAdUnitId,
 * and the home page logs and clears that name when it resumes.
 */
package com.velvovex.security.apps.antivirus;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.bridazo.test.module.security.SecurityScanActivity;

import java.util.ArrayList;

public class ShortcutLauncher {
    /**
     * 启动病毒扫描
     */
    public static void openSecurityScan(Activity activity) {

        // Before any app scan, the scan time is recorded and the scan screen opens. After a scan,
        // a level of 0 or less shows the promote page, and anything higher opens the results with
        // virus type 0.
        if (!SecurityProvider.isAppScanDone(activity)) {
            SecurityProvider.setLastScanTime(MainApplication.getAppContext(), System.currentTimeMillis());
            Intent intent = new Intent(activity, SecurityScanActivity.class);
            activity.startActivity(intent);
        } else {
            if(SecurityUtils.getSecurityLevel() <= 0) {
                PromoteUtil.startPromoteActivity(activity, "Security",
                        activity.getString(R.string.yx),
                        activity.getString(R.string.xq),
                        activity.getString(R.string.xn));
            } else {
                Intent intent = new Intent(activity, ScanResultActivity.class);
                intent.putExtra("EXTRA_KEY_VIRUS_TYPE", 0);
                // The first-scan flag is the inverse of hasScannedBefore.
                intent.putExtra("EXTRA_KEY_IS_FIRST_SCAN",
                        !SecurityProvider.hasScannedBefore(MainApplication.getAppContext()));
                activity.startActivity(intent);
                MainInterstitialAdUtil.setAdUnitId("SecurityDetail");
            }
        }
    }

    /**
     * 启动文件扫描
     */
    public static void openFileScan(Activity activity) {
        Analytics.logEvent("Security_FileScan_Entered",
                "Entrance", "Sidebar");
        PromoteUtil.preLoadAd("ScanFile");
        if (SecurityProvider.isFileScanDone(activity)) {
            // The promote page is shown only when no items are ignored and the virus plus risk
            // file count is 0 or less. For example, 0 ignored items with 2 virus files and 0 risk
            // files opens the results with virus type 1.
            if (SecurityInfoHolder.getInstance().getIgnored().size() == 0
                    && (SecurityProvider.getVirusFileCount(MainApplication.getAppContext())
                    + SecurityProvider.getRiskFileCount(MainApplication.getAppContext())) <= 0) {
                PromoteUtil.startPromoteActivity(activity, "ScanFile",
                        BitmapUtils.getString(R.string.qm),
                        activity.getString(R.string.xq),
                        activity.getString(R.string.xn));
            } else {
                Intent intent = new Intent(activity, ScanResultActivity.class);
                intent.putExtra("EXTRA_KEY_VIRUS_TYPE", 1);
                intent.putExtra("EXTRA_KEY_IS_FIRST_SCAN",
                        !SecurityProvider.hasScannedBefore(MainApplication.getAppContext()));
                activity.startActivity(intent);
                MainInterstitialAdUtil.setAdUnitId("FilesScanDetail");
            }
        } else {
            // Without a finished file scan, the guide screen opens instead.
            Intent intent = new Intent(activity, ScanGuideActivity.class);
            activity.startActivity(intent);
        }
    }

    /**
     * 启动CPU Cooler
     */
    public static void openCpuCooler(Activity activity) {
        ((NotificationManager) MainApplication.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE))
                .cancel(803011);
        PromoteUtil.preLoadAd("CpuCooler");
        // A normal temperature goes to the promote page. A high temperature goes to the done
        // screen if the device was cooled recently or no hot apps are listed, and otherwise to the
        // cooler intro, which also sets the ad unit name.
        if (!BatteryEstimator.getInstance().isHighTemperature()) {
            PromoteUtil.startPromoteActivity(activity, "CpuCooler",
                    activity.getString(R.string.iq),
                    activity.getString(R.string.sp),
                    activity.getString(R.string.il)
            );
        } else if (BatteryEstimator.getInstance().isRecentlyCooled() || BatteryEstimator.getInstance().getHotApps().size() <= 0) {
            Intent intent = new Intent(activity, CoolerDoneActivity.class);
            activity.startActivity(intent);
        } else {
            Intent intent = new Intent(activity, CoolerIntroActivity.class);
            activity.startActivity(intent);
            MainInterstitialAdUtil.setAdUnitId("CpuDetail");
        }
    }

    /**
     * Same as openMemoryBoost, without the countdown animation extra.
     */
    public static void openMemoryBoostPage(Activity activity) {
        openMemoryBoost(activity, false);
    }

    /**
     * 启动内存加速
     */
    public static void openMemoryBoost(Activity activity, boolean needBoostAnimation) {
        PromoteUtil.preLoadAd("MemoryBoost");
        ((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE))
                .cancel(803018);
        ((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE))
                .cancel(803020);
        ((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE))
                .cancel(803019);
        // Cooling down and sufficient memory lead to the same promote page with an empty label.
        // Only the boost path below increments the boost count.
        if (AppWhitelistManager.isBoostCoolingDown()) {
            PromoteUtil.startPromoteActivity(activity, "MemoryBoost",
                    activity.getString(R.string.q3),
                    activity.getString(R.string.sp),
                    ""
            );
        } else if (AppWhitelistManager.isMemorySufficient()) {
            PromoteUtil.startPromoteActivity(activity, "MemoryBoost",
                    activity.getString(R.string.q3),
                    activity.getString(R.string.sp),
                    ""
            );
        } else {
            AppWhitelistManager.setBoostCount(
                    AppWhitelistManager.getBoostCount() + 1
            );
            Intent intent;
            // An expired boost config gives the countdown screen, and otherwise the direct boost
            // screen; the animation extra is added only when asked for.
            if (MemoryBoostConfig.getInstance().isExpired()) {
                intent = new Intent(activity, MemoryBoostCountdownActivity.class);
            } else {
                intent = new Intent(activity, MemoryBoostActivity2.class);
            }
            if (needBoostAnimation) {
                intent.putExtra("INTENT_EXTRA_NEED_COUNT_DOWN_TO_BOOST", true);
            }
            // These flags reuse an existing boost screen on the back stack instead of opening
            // another.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            activity.startActivity(intent);
            MainInterstitialAdUtil.setAdUnitId("BoostDetail");
        }
    }

    /**
     * 启动垃圾清理
     */
    public static void openJunkClean(Activity activity) {
        PromoteUtil.preLoadAd("JunkClean");
        ((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE))
                .cancel(803009);
        ((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE))
                .cancel(803008);
        ((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE))
                .cancel(803007);
        // A recent clean shows the promote page. Otherwise an expired junk result opens the detail
        // page, and a result that is not expired opens the clean screen.
        if (JunkCleanChecker.isRecentlyCleaned()) {
            PromoteUtil.startPromoteActivity(activity, "JunkClean",
                    activity.getString(R.string.gg),
                    activity.getString(R.string.sp),
                    ""
            );
        } else {
            if (JunkSweeper.getInstance().getJunkResult().isExpired()) {
                Intent intent = new Intent(activity, JunkCleanDetailActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                activity.startActivity(intent);
                MainInterstitialAdUtil.setAdUnitId("CleanDetail");
                Analytics.logEvent("Clean_DetailPage_Viewed",
                        "From", "From = CleanPage");
            } else {
                Intent intent = new Intent(activity, JunkCleanActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                activity.startActivity(intent);
            }
        }
    }

    /**
     * 启动App Lock
     */
    public static void openAppLock(Activity activity) {
        if (AppLockProvider.isAppLockEnabled()) {
            Intent intent = new Intent(activity, AppLockActivity.class);
            activity.startActivity(intent);
        } else {
            // With app lock off, the guide opens with SideBar recorded as its source.
            Intent intent = new Intent(activity, AppGuideActivity.class);
            intent.putExtra("INTENT_EXTRA_APPLOCK_GUIDE_SOURCE_TYPE",
                    "SideBar");
            activity.startActivity(intent);
        }
    }

    public static void openBatterySaver(Activity activity) {
        NotificationManager nm = (NotificationManager) MainApplication.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(803023);
        nm.cancel(803022);
        // After its two notifications are cancelled, this always opens the battery scan screen,
        // with no promote-page check.
        activity.startActivity(new Intent(activity, BatteryScanActivity.class));
    }

    public static void openDataThievesDetail(Activity activity, Intent intent) {
        ((NotificationManager) MainApplication.getAppContext()
                .getSystemService(Context.NOTIFICATION_SERVICE)).cancel(803017);
        Intent launchIntent = new Intent(activity, WhoStealDataActivity.class);
        ArrayList detailDataList = intent.getParcelableArrayListExtra("EXTRA_DETAIL_DATA");
        // The detail list is copied into the new intent only when the caller's intent has one, so
        // a missing list leaves the extra absent.
        if (null != detailDataList) {
            launchIntent.putExtra("EXTRA_DETAIL_DATA", detailDataList);
        }


        activity.startActivity(launchIntent);
        ((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(803017);


    }
}
