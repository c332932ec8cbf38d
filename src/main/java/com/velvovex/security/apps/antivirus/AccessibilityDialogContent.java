/*
 * Offers the accessibility-permission promotion as a dialog on the main back launcher and
 * done-back-main screens, or as a full-screen activity on app launch. isValid repeats the gating
 * of AccessibilityContentCreator over the shared preference counters, and canShow defers to it for
 * every placement. The dialog builder counts a display as soon as the dialog is built, and it ties
 * the dialog's button to the settings flow with no callback.
 */
package com.velvovex.security.apps.antivirus;

import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.view.View;

import com.bridazo.test.view.FlashButton;

public class AccessibilityDialogContent implements AppLaunchContent, Placement, MainBackLauncherContent {

    @NonNull
    @Override
    public String getContentKey() {
        return "Accessibility";
    }

    /**
     * Same ordered checks and defaults as the creator: config flag, display count against a
     * default limit of 0, an 8-hour default interval, a click limit of 2, then whether the service
     * is already on. The first failure wins.
     */
    @Override
    public boolean isValid() {
        boolean result = true;
        if (!ScanServiceBase.getConfigBoolean(false, "Application", "ContentRecommendRule", "Content", "Accessibility", "Enable")) {
            Logger2.log("RR_CONTENT", "AccessibilityContent isValid() result = false. reason: is not enable in config");
            result = false;
        } else {

            SettingsManager settingsManager = SettingsManager.create(MainApplication.getAppContext(), AccessibilityContentUtils.prefsName);
            int hasPromotedCount = settingsManager.readInt(AccessibilityContentUtils.keyHasPromotedCount, 0);
            int maxDisplayCount = ScanServiceBase.getConfigInt(0, "Application", "ContentRecommendRule", "Content", "Accessibility", "DisplayCountLimit");

            if (hasPromotedCount >= maxDisplayCount) {
                Logger2.log("RR_CONTENT", "AccessibilityContent isValid() Because of hasPromotedCount is more than maxDisplayCount,Return false!");
                result = false;
            } else {

                long lastPromotedTime = settingsManager.readLong(AccessibilityContentUtils.keyLastPromotedTime, 0L);
                // For example, a configured 2.5 hours gives 9,000,000 ms, and a time of 0 that was
                // never written always passes the interval check.
                long timeIntervalMs = (long) (ScanServiceBase.getConfigFloat(8f, "Application", "ContentRecommendRule", "Content", "Accessibility", "TimeIntervalInHour") * 60 * 60 * 1000);
                if (System.currentTimeMillis() - lastPromotedTime < timeIntervalMs) {
                    Logger2.log("RR_CONTENT", "AccessibilityContent isValid() Because of the Interval Time,Return false!");
                    result = false;
                } else {
                    int hasClickedCount = settingsManager.readInt(AccessibilityContentUtils.keyClickedCount, 0);
                    int maxClickCount = ScanServiceBase.getConfigInt(2, "Application", "ContentRecommendRule", "Content", "Accessibility", "ClickCountLimit");
                    if (hasClickedCount >= maxClickCount) {
                        Logger2.log("RR_CONTENT", "AccessibilityContent isValid() Because of hasClickedCount is more than maxClickCount,Return false!");
                        result = false;
                    } else if (PermissionUtils.isAccessibilityServiceEnabled()) {
                        Logger2.log("RR_CONTENT", "AccessibilityContent isValid() Because of Accessibility is already get,Return false!");
                        result = false;
                    } else {
                        Logger2.log("RR_CONTENT", "AccessibilityContent isValid() Return true!");
                    }
                }
            }
        }
        return result;
    }

    /**
     * The placement argument is ignored, so every placement gets the same answer.
     */
    @Override
    public boolean canShow(String placement) {
        return isValid();
    }

    @Override
    public void show4(BaseActivity baseActivity) {
        // Passes true where the usage access content passes false, with the same AppLaunchFull
        // placement.
        PermissionForAppLaunchFullActivity.start(baseActivity, true, "AppLaunchFull");
    }

    @Override
    public void show(BaseActivity mainBackLauncherActivity) {
        mainBackLauncherActivity.showDialog(createDialog(mainBackLauncherActivity, "MainBackLauncher"));
    }

    /**
     * show and show3 differ only in the placement string used for the hint choice and for
     * analytics.
     */
    @Override
    public void show3(BaseActivity baseActivity) {
        baseActivity.showDialog(createDialog(baseActivity, "DoneBackMain"));
    }

    private BaseDialog createDialog(BaseActivity activity, final String placement) {
        View rootView = View.inflate(activity, R.layout.j3, null);
        // The dialog is created before the listeners are set so the click handlers can refer to
        // it.
        final BaseDialog dialog = new BaseDialog.AlertBuilder(activity).setView(rootView).create();
        final FlashButton button = (FlashButton) rootView.findViewById(R.id.i9);
        button.setRepeatCount(10);
        button.startShimmer();
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger2.log("RR_CONTENT", "AccessibilityContent createContentViewStyleSix() Button is clicked");
                // With a null callback the settings flow sends no content key, and the dialog
                // closes right after settings open.
                AccessibilityContentUtils.guideToAccessibilitySettings(null, placement);
                dialog.dismiss();
                AnalyticsFacade.logEventWithParams("Content_Clicked", "Placement_Content", placement + "_Accessibility");
            }
        });

        // The i4 child only closes the dialog; no click is counted.
        rootView.findViewById(R.id.i4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Every way the dialog closes, by either button or otherwise, passes through here and
        // stops the shimmer.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                button.stopShimmer();
            }
        });

        // Counted as a display once built, before the caller's showDialog runs.
        AccessibilityContentUtils.recordPromoted();
        AnalyticsFacade.logEventWithParams("Content_Viewed", "Placement_Content", placement + "_Accessibility");
        return dialog;
    }
}
