/*
 * Promotes app lock in three placements: a full-screen activity at app launch, and a dialog when
 * backing out of the main screen or out of the done screen. canShow gates each placement through
 * isValid. isValid requires the remote switch, a display-count limit, a minimum interval since the
 * last promotion, a click limit and no existing app lock password. The dialog states how many
 * suggested apps could be locked and shows up to four of their icons. It records the promotion and
 * a view event as soon as it is built.
 */
package com.velvovex.security.apps.antivirus;

import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridazo.test.view.FlashButton;

import java.util.List;

/**
 * Promotes app lock in the app-launch, main-back and done-back placements; every placement shows
 * only while isValid holds.
 */
public class AppLockRecommendation implements AppLaunchContent, Placement, MainBackLauncherContent {

    @NonNull
    @Override
    public String getContentKey() {
        return "AppLock";
    }

    @Override
    public boolean isValid() {
        if (!RemoteConfig.getBoolean(false, new String[]{"Application", "ContentRecommendRule", "Content", "AppLock", "Enable"})) {
            Logger.debug("RR_CONTENT", "AppLockContent isValid() It is not enabled in config,Return false!");
            return false;
        }

        SettingsManager settings = SettingsManager.create(AppContext.getAppContext(), "optimizer_app_lock_content");
        // Counters are read from a dedicated preferences file and default to zero when unset.
        final int hasPromotedCount = settings.readInt("APP_LOCK_HAS_PROMOTED_COUNT", 0);
        // The default limit is 0, so with no remote value the check below fails at once (0 >= 0)
        // and nothing is promoted; a limit of 3 allows promotion until three promotions are
        // recorded.
        final int maxDisplayCount = RemoteConfig.getInt(0,
                new String[]{"Application", "ContentRecommendRule", "Content", "AppLock", "DisplayCountLimit"});
        if (hasPromotedCount >= maxDisplayCount) {
            Logger.debug("RR_CONTENT", "AppLockContent isValid() " +
                    "Because of hasPromotedCount is more than maxDisplayCount,Return false!");
            return false;
        }

        final long lastPromotedTime = settings.readLong("APP_LOCK_LAST_PROMOTED_TIME", 0L);
        final float hour = RemoteConfig.getFloat(8.0f,
                new String[]{"Application", "ContentRecommendRule", "Content", "AppLock", "TimeIntervalInHour"});
        // Hours become milliseconds: the default 8.0 gives 28,800,000 ms, and a stored last time
        // of 0 passes on first use.
        final long intervalTime = (long) (hour * 60 * 60 * 1000);
        final long timeSpan = System.currentTimeMillis() - lastPromotedTime;
        if (timeSpan < intervalTime) {
            Logger.debug("RR_CONTENT", "AppLockContent isValid()" +
                    " Because of the Interval Time,Return false!");
            return false;
        }

        final int hasClickedCount = settings.readInt("APP_LOCK_CLICKED_COUNT", 0);
        // The default click limit is 2, so two recorded clicks stop further promotion.
        final int maxClickCount = RemoteConfig.getInt(2,
                new String[]{"Application", "ContentRecommendRule", "Content", "AppLock", "ClickCountLimit"});
        if (hasClickedCount >= maxClickCount) {
            Logger.debug("RR_CONTENT", "AppLockContent isValid()" +
                    " Because of hasClickedCount is more than maxClickCount,Return false!");
            return false;
        }

        // Once an app lock password exists, the promotion is no longer offered.
        if (AppNotificationPolicy.isPasswordAlreadySet()) {
            Logger.debug("RR_CONTENT", "AppLockContent isValid()" +
                    " Because of the Password already set,Return false!");
            return false;
        }

        Logger.debug("RR_CONTENT", "AppLockContent isValid() Return true!");
        return true;
    }

    @Override
    public boolean canShow(String placementName) {
        return isValid();
    }

    /**
     * The app-launch placement opens a full activity; the two back placements below show the same
     * dialog, tagged with different placement names for analytics.
     */
    @Override
    public void show4(BaseActivity context) {
        AppLockContentActivity.start(context, "AppLaunchFull");
    }


    @Override
    public void show(BaseActivity context) {
        context.showDialog(createDialog(context, "MainBackLauncher"));
    }

    @Override
    public void show3(BaseActivity context) {
        context.showDialog(createDialog(context, "DoneBackMain"));
    }

    private BaseDialog createDialog(BaseActivity context, String placement) {

        View view = View.inflate(context, R.layout.j4, null);
        final BaseDialog dialog = new BaseDialog.AlertBuilder(context)
                .setView(view).create();

        List<ApplicationInfo> apps = ColorExtractor.getSuggestedLockApps();

        // The plural text uses the number of suggested apps both to choose the quantity form and
        // as the formatted argument.
        TextView textView = (TextView) view.findViewById(R.id.aep);
        textView.setText(AppContext.getAppContext().getResources().getQuantityString(R.plurals.g, apps.size(), apps.size()));

        final FlashButton button = (FlashButton) view.findViewById(R.id.i9);
        // The shimmer runs for a fixed repeat count and is stopped when the dialog is dismissed.
        button.setRepeatCount(10);
        button.startShimmer();
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.debug("RR_CONTENT", "AppLockContent createDialogStyleSix() Button is clicked");
                // Launches the app lock entrance with a null argument and then dismisses the
                // dialog; the click event carries the placement and the content key.
                AppLockContentHelper.launchEntranceAndNotify(null);
                dialog.dismiss();

                AnalyticsFacade.logEventWithParams("Content_Clicked", "Placement_Content", placement + "_" + getContentKey());
            }
        });

        View siv_close = view.findViewById(R.id.i4);
        siv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        ImageView[] icons = new ImageView[]{
                (ImageView) view.findViewById(R.id.afc),
                (ImageView) view.findViewById(R.id.afd),
                (ImageView) view.findViewById(R.id.afe),
                (ImageView) view.findViewById(R.id.aff)
        };
        // Only four icon slots exist; the extra view appears with five or more apps, that is, when
        // more apps exist than slots.
        AppLockContentHelper.loadAppIcons(apps, icons);
        view.findViewById(R.id.afg).setVisibility(apps.size() >= 5 ? View.VISIBLE : View.GONE);

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                button.stopShimmer();
            }
        });

        // Counted as a promotion when the dialog is built, before the user sees or dismisses it.
        AppLockContentHelper.recordPromotion();
        AnalyticsFacade.logEventWithParams("Content_Viewed", "Placement_Content", placement + "_" + getContentKey());
        return dialog;
    }

}
