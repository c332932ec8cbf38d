/*
 * Offers a usage-access permission promotion through the same placements and dialog layout as the
 * accessibility dialog content, but with its own key, config section and preference file. isValid
 * gates display on remote config and on counters kept under optimizer_usage_access_content, and
 * canShow defers to it for every placement. The dialog button hands off to
 * UsageAccessContentUtils.processCallAction.
 */
package com.velvovex.security.apps.antivirus;

import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.bridazo.test.view.FlashButton;

public class UsageAccessDialogContent implements AppLaunchContent, Placement, MainBackLauncherContent {

    @NonNull
    @Override
    public String getContentKey() {
        return "UsageAccess";
    }

    @Override
    public boolean isValid() {
        // The checks stop at the first failure: config flag, display count, elapsed time, click
        // count, then whether usage stats access is already granted.
        boolean result = true;
        if (!ScanServiceBase.getConfigBoolean(false, "Application", "ContentRecommendRule", "Content", "UsageAccess", "Enable")) {
            Logger2.log("RR_CONTENT", "UsageAccessContent isValid() false reason: is not enabled in config");
            result = false;
        } else {

            // The key names are literals here rather than shared constants, so any code that
            // updates these counters must use the same strings.
            SettingsManager settingsManager = SettingsManager.create(MainApplication.getAppContext(), "optimizer_usage_access_content");
            int hasPromotedCount = settingsManager.readInt("USAGE_ACCESS_HAS_PROMOTED_COUNT", 0);
            // A default limit of 0 means no display unless config raises it, because a stored
            // count of 0 already meets 0.
            int maxDisplayCount = ScanServiceBase.getConfigInt(0, "Application", "ContentRecommendRule", "Content", "UsageAccess", "DisplayCountLimit");

            if (hasPromotedCount >= maxDisplayCount) {
                Logger2.log("RR_CONTENT", "UsageAccessContent isValid() Because of hasPromotedCount is more than maxDisplayCount,Return false!");
                result = false;
            } else {

                long lastPromotedTime = settingsManager.readLong("USAGE_ACCESS_LAST_PROMOTED_TIME", 0L);
                // The default of 8 hours becomes 28,800,000 ms, and a stored time of 0 always
                // passes.
                long timeIntervalMs = (long) (ScanServiceBase.getConfigFloat(8f, "Application", "ContentRecommendRule", "Content", "UsageAccess", "TimeIntervalInHour") * 60 * 60 * 1000);
                if (System.currentTimeMillis() - lastPromotedTime < timeIntervalMs) {
                    Logger2.log("RR_CONTENT", "UsageAccessContent isValid() Because of the Interval Time,Return false!");
                    result = false;
                } else {
                    int hasClickedCount = settingsManager.readInt("USAGE_ACCESS_CLICKED_COUNT", 0);
                    // With the default of 2, two recorded clicks end the promotion.
                    int maxClickCount = ScanServiceBase.getConfigInt(2, "Application", "ContentRecommendRule", "Content", "UsageAccess", "ClickCountLimit");
                    if (hasClickedCount >= maxClickCount) {
                        Logger2.log("RR_CONTENT", "UsageAccessContent isValid() Because of hasClickedCount is more than maxClickCount,Return false!");
                        result = false;
                    } else if (PermissionUtils.hasUsageStatsAccess()) {
                        Logger2.log("RR_CONTENT", "UsageAccessContent isValid() Because of Accessibility is already get,Return false!");
                        result = false;
                    } else {
                        Logger2.log("RR_CONTENT", "UsageAccessContent isValid() Return true!");
                    }
                }
            }
        }

        return result;
    }

    @Override
    public boolean canShow(String placement) {
        return isValid();
    }

    @Override
    public void show4(BaseActivity baseActivity) {
        // Passes false where the accessibility content passes true, with the same AppLaunchFull
        // placement.
        PermissionForAppLaunchFullActivity.start(baseActivity, false, "AppLaunchFull");
    }

    @Override
    public void show(BaseActivity mainBackLauncherActivity) {
        mainBackLauncherActivity.showDialog(createDialog(mainBackLauncherActivity, "MainBackLauncher"));
    }

    @Override
    public void show3(BaseActivity baseActivity) {
        baseActivity.showDialog(createDialog(baseActivity, "DoneBackMain"));
    }

    private BaseDialog createDialog(BaseActivity activity, final String placement) {
        View rootView = View.inflate(activity, R.layout.j3, null);
        final BaseDialog dialog = new BaseDialog.AlertBuilder(activity).setView(rootView).create();

        TextView desc = (TextView) rootView.findViewById(R.id.i7);
        // Same j3 layout as the accessibility dialog; only the i7 description is replaced, and
        // every other text stays as the layout defines it.
        desc.setText(R.string.i9);

        final FlashButton button = (FlashButton) rootView.findViewById(R.id.i9);
        button.setRepeatCount(10);
        button.startShimmer();
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger2.log("RR_CONTENT", "UsageAccessContent createContentViewStyleSix() Button is clicked");
                // Passes a null callback, then closes the dialog. Analytics name the placement
                // with the _UsageAccess suffix.
                UsageAccessContentUtils.processCallAction(null, placement);
                dialog.dismiss();
                AnalyticsFacade.logEventWithParams("Content_Clicked", "Placement_Content", placement + "_UsageAccess");
            }
        });

        rootView.findViewById(R.id.i4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Stops the shimmer however the dialog closes, including through the i4 dismiss button.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                button.stopShimmer();
            }
        });

        // Counts a display when the dialog is built, before it is shown.
        UsageAccessContentUtils.recordPromoted();
        AnalyticsFacade.logEventWithParams("Content_Viewed", "Placement_Content", placement + "_UsageAccess");
        return dialog;
    }
}
