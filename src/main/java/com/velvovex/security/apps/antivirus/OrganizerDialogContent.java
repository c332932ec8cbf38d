/*
 * Presents the organizer promotion as a full-screen activity or as a dialog over an activity,
 * gated by the same rules as the content creator. isValid repeats the creator's check against
 * remote config and the shared counters; canShow delegates to it. show and show3 build the dialog
 * layout with a placement name and show it as a non-cancelable dialog. Their callbacks dismiss the
 * dialog and stop the shimmer. flashButton is shared between content building and dismissal, so it
 * tracks the dialog built most recently.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Intent;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;

import com.bridazo.test.view.FlashButton;

public class OrganizerDialogContent implements AppLaunchContent, Placement, MainBackLauncherContent {
    /**
     * Set by createContentView and cleared when the dialog is dismissed through a callback.
     */
    private FlashButton flashButton;

    @NonNull
    @Override
    public String getContentKey() {
        return "NotificationOrganizer";
    }

    @Override
    public void show4(final BaseActivity activity) {
        // Opens NotificationOrganizerContentActivity, with transition animations turned off by the
        // following overridePendingTransition(0, 0).
        Intent alertIntent = new Intent(activity, NotificationOrganizerContentActivity.class);
        activity.startActivity(alertIntent);
        activity.overridePendingTransition(0, 0);
    }

    @Override
    public boolean isValid() {
        boolean res = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // The feature is off unless config enables it; the display limit defaults to 0, which
            // keeps the result false until config sets a positive limit.
            boolean enable = RemoteConfig.getBooleanValueOrDefault(false, "Application", "ContentRecommendRule", "Content", "NotificationOrganizer", "Enable");
            if (!enable) {
                Logger.log("RR_CONTENT", "OrganizerContent isValidInner() result = false. reason: is not enabled in config");
            } else {
                PreferenceStore store = PreferenceStore.create(AppContext.getAppContext(), OrganizerHelper.PREFS_NAME);
                int hasPromotedCount = store.readInt(OrganizerHelper.KEY_HAS_PROMOTED_COUNT, 0);
                long lastPromoteTime = store.readLong(OrganizerHelper.KEY_LAST_PROMOTED_TIME, 0);
                int hasClickedCount = store.readInt(OrganizerHelper.KEY_CLICKED_COUNT, 0);

                int maxDisplayCount = RemoteConfig.getIntValueOrDefault(0, "Application", "ContentRecommendRule", "Content", "NotificationOrganizer", "DisplayCountLimit");
                long timeInterval = (long) (RemoteConfig.getFloatValueOrDefault(8, "Application", "ContentRecommendRule", "Content", "NotificationOrganizer", "TimeIntervalInHour") * 60 * 60 * 1000);
                int maxClickCount = RemoteConfig.getIntValueOrDefault(2, "Application", "ContentRecommendRule", "Content", "NotificationOrganizer", "ClickCountLimit");

                // True only while under the display and click limits, past the configured interval
                // (8 hours by default), and while listener access or the organizer's access flag
                // is still missing.
                res = hasPromotedCount < maxDisplayCount
                        && System.currentTimeMillis() - lastPromoteTime >= timeInterval
                        && hasClickedCount < maxClickCount
                        && !(DeviceSupportChecker.isNotificationListenerEnabled(AppContext.getAppContext())
                        && NotificationOrganizerSettings.isNotificationAccessGranted());
                Logger.log("RR_CONTENT", "OrganizerContent isValidInner(), result = " + res + ", maxDisplayCount = " + maxDisplayCount
                        + ", timeInterval = " + (timeInterval / (1000 * 60 * 60))
                        + ", maxClickCount = " + maxClickCount
                        + ", hasPromotedCount = " + hasPromotedCount
                        + ", lastPromoteTime = " + (System.currentTimeMillis() - lastPromoteTime) / (60 * 60 * 1000) + " hours ago"
                        + ", hasClickedCount = " + hasClickedCount);
            }
        }
        return res;
    }

    @Override
    public boolean canShow(String placement) {
        // The placement argument is ignored; every placement gets the same answer.
        return isValid();
    }

    @Override
    public void show3(final BaseActivity activity) {
        // Tags the host activity's own intent so later code reading it sees the "Recommend"
        // origin.
        Intent intent = activity.getIntent();
        if (intent != null) {
            intent.putExtra("EXTRA_ORIGIN_NAME", "Recommend");
        }
        // The callback dismisses the host's dialog and stops and clears the shimmer. It runs on
        // close and whenever launchOrganizer invokes it.
        View view = createContentView(new ActionCallback() {
            @Override
            public void onContentKey(String contentKey) {
                activity.dismissDialog();
                if (flashButton != null) {
                    flashButton.stopShimmer();
                    flashButton = null;
                }
            }
        }, "DoneBackMain");

        showDialog(activity, view);
    }

    @Override
    public void show(final BaseActivity activity) {
        View view = createContentView(new ActionCallback() {
            @Override
            public void onContentKey(String contentKey) {
                activity.dismissDialog();
                if (flashButton != null) {
                    flashButton.stopShimmer();
                    flashButton = null;
                }
            }
        }, "AppBackLauncher");

        showDialog(activity, view);

    }

    private void showDialog(BaseActivity activity, View alertLayout) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(alertLayout);
        // Not cancelable, so back or an outside tap won't dismiss it; only the close view or a
        // launch callback does.
        builder.setCancelable(false);
        activity.showDialog(builder.create());
    }

    private View createContentView(final ActionCallback callback, final String placement) {
        Logger.log("RR_CONTENT", "OrganizerContent createContentViewStyleSix()");
        View alertLayout = LayoutInflater.from(AppContext.getAppContext()).inflate(R.layout.j6, null);
        // Stops the shimmer of any earlier dialog before the field is replaced, so it does not
        // keep animating unreferenced.
        if (flashButton != null) {
            flashButton.stopShimmer();
        }
        flashButton = (FlashButton) alertLayout.findViewById(R.id.i9);
        flashButton.setRepeatCount(10);
        flashButton.startShimmer();
        flashButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger.log("RR_CONTENT", "OrganizerContent createContentViewStyleSix() Button is clicked");
                OrganizerHelper.launchOrganizer(callback, placement);
                Analytics.logEvent("Content_Clicked", "Placement_Content", placement + "_NotificationOrganizer");
            }
        });
        View closeView = alertLayout.findViewById(R.id.i4);
        // The null check matters only for other callers; show and show3 always pass a callback.
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onContentKey("NotificationOrganizer");
                }
            }
        });
        // Building the dialog counts as a display for the limits that isValid checks.
        OrganizerHelper.recordView(placement);
        return alertLayout;
    }

}
