/*
 * Full-screen prompt that asks the user to grant either the accessibility service or usage access,
 * chosen by an intent extra that start() sets. onCreate records one view in the matching
 * preference store and wires a shimmering button whose click runs the matching grant flow. Each
 * grant flow registers a listener for the permission change, opens system settings with a guidance
 * dialog, arms a two-minute timeout on the shared handler, bumps the click count and finishes the
 * activity. When the permission arrives, the listener cancels the timeout, closes the settings
 * helper and the dialog, and shows a success toast.
 */
package com.velvovex.security.apps.antivirus;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ImageView;
import android.widget.Toast;

import com.tormerio.device.clean.accessibility.task.SettingLaunchpad;
import com.bridazo.test.view.FlashButton;

public class PermissionForAppLaunchFullActivity extends BaseActivity {


    /**
     * Preference file and keys for the accessibility prompt: how often it was shown, when it was
     * last shown, and how often its button was clicked.
     */
    static final String ACCESSIBILITY_PREFS_NAME = "optimizer_accessibility_content";
    static final String ACCESSIBILITY_HAS_PROMOTED_COUNT_KEY = "ACCESSIBILITY_HAS_PROMOTED_COUNT";
    static final String ACCESSIBILITY_LAST_PROMOTED_TIME_KEY = "ACCESSIBILITY_LAST_PROMOTED_TIME";
    static final String ACCESSIBILITY_CLICKED_COUNT_KEY = "ACCESSIBILITY_CLICKED_COUNT";

    /**
     * These are the same store name and key strings as in UsageAccessContentUtils, so views and
     * clicks counted here and there share one set of counters.
     */
    static final String USAGE_ACCESS_PREFS_NAME = "optimizer_usage_access_content";
    static final String USAGE_ACCESS_HAS_PROMOTED_COUNT_KEY = "USAGE_ACCESS_HAS_PROMOTED_COUNT";
    static final String USAGE_ACCESS_LAST_PROMOTED_TIME_KEY = "USAGE_ACCESS_LAST_PROMOTED_TIME";
    static final String USAGE_ACCESS_CLICKED_COUNT_KEY = "USAGE_ACCESS_CLICKED_COUNT";

    /**
     * Values of the permission-type extra that onCreate and the button both switch on; an extra
     * holding any other string matches no case, so nothing is recorded or run.
     */
    private static final String TYPE_ACCESSIBILITY_KEY = "TYPE_ACCESSIBILITY";
    private static final String TYPE_USAGE_ACCESS_KEY = "TYPE_USAGE_ACCESS";
    private static final String EXTRA_PERMISSION_TYPE = "INTENT_EXTRA_PERMISSION_TYPE";
    private static final String EXTRA_PLACEMENT_NAME = "INTENT_EXTRA_PLACEMENT_NAME";

    /**
     * Created on the thread that builds the activity, so posts run on its looper. Both grant flows
     * post their timeout here, and their listeners clear it with removeCallbacksAndMessages(null).
     */
    private Handler handler = new Handler();
    private FlashButton flashButton;

    /**
     * Maps the boolean to one of the two type keys and passes the placement name through. The
     * placement name later prefixes every analytics value, e.g. "UninstallAlert" gives
     * "UninstallAlert_Accessibility".
     */
    public static void start(Activity activity, boolean isAccessibility, String placementName) {
        Intent intent = new Intent(activity, PermissionForAppLaunchFullActivity.class);
        intent.putExtra(EXTRA_PERMISSION_TYPE, isAccessibility ? TYPE_ACCESSIBILITY_KEY : TYPE_USAGE_ACCESS_KEY);
        intent.putExtra(EXTRA_PLACEMENT_NAME, placementName);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.j1);
        // Drops the window's default background drawable, so only the layout draws behind the
        // content.
        getWindow().setBackgroundDrawable(null);

        // Both values are read once and captured by the click listener. If the type extra is
        // missing, permissionType is null, and switching on a null String throws
        // NullPointerException.
        final String permissionType = getIntent().getStringExtra(EXTRA_PERMISSION_TYPE);
        final String placementName = getIntent().getStringExtra(EXTRA_PLACEMENT_NAME);

        ImageView closeIcon = ((ImageView) findViewById(R.id.i4));
        // The close icon only finishes the activity; it is not counted as a click.
        closeIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        flashButton = (FlashButton) findViewById(R.id.i9);
        // The shimmer repeats 10 times and is stopped in onDestroy.
        flashButton.setRepeatCount(10);
        flashButton.startShimmer();
        flashButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.log("RR_CONTENT", "PermissionForAppLaunchFullActivity createContentViewStyleFive() Button is clicked");
                // The grant flow runs first and may already have called finish(). The analytics
                // event is still logged, because finish() does not return early from this method.
                switch (permissionType) {
                    case TYPE_ACCESSIBILITY_KEY:
                        processAccessibilityGrant(placementName);
                        AnalyticsFacade.logEventWithParams("Content_Clicked", "Placement_Content", placementName + "_Accessibility");
                        break;
                    case TYPE_USAGE_ACCESS_KEY:
                        processUsageAccessGrant(placementName);
                        AnalyticsFacade.logEventWithParams("Content_Clicked", "Placement_Content", placementName + "_UsageAccess");
                        break;
                }
            }
        });

        // Counted in onCreate, so every creation, including a recreation after a configuration
        // change, adds one view and refreshes the timestamp.
        switch (permissionType) {
            case TYPE_ACCESSIBILITY_KEY:
                recordAccessibilityPromoted();
                AnalyticsFacade.logEventWithParams("Content_Viewed", "Placement_Content", placementName + "_Accessibility");
                break;
            case TYPE_USAGE_ACCESS_KEY:
                recordUsageAccessPromoted();
                AnalyticsFacade.logEventWithParams("Content_Viewed", "Placement_Content", placementName + "_UsageAccess");
                break;
        }
    }

    @Override
    protected void setStatusBarColor() {
        StatusBarHelper.setStatusBarColor(this, getResources().getColor(R.color.l0));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the shimmer before dropping the reference.
        flashButton.stopShimmer();
        flashButton = null;
    }

    /**
     * Does nothing when the accessibility service is already enabled: no listener is added, no
     * settings screen opens, no click is counted, and the activity stays open.
     */
    private void processAccessibilityGrant(final String placementName) {
        if (!PermissionUtils.isAccessibilityServiceEnabled()) {
            // Stays registered until onReady fires or the two-minute timeout removes it.
            // onAccessibilityEvent and onError do no work beyond logging.
            AccessibilityServiceManager.AccessibilityListener listener = new AccessibilityServiceManager.AccessibilityListener() {
                @Override
                public void onAccessibilityEvent(AccessibilityEvent event) {

                }

                @Override
                public void onReady() {
                    Logger.log("RR_CONTENT", "PermissionForAppLaunchFullActivity processCallActionForAccessibility() onAvailable()");
                    AccessibilityServiceManager.getInstance().removeListener(this);
                    // Cancels the pending timeout; passing null clears every callback on this
                    // handler, not just that one.
                    handler.removeCallbacksAndMessages(null);

                    // Undoes the startIgnoreLockOnApp call made before settings were opened, so
                    // the two calls stay paired.
                    AppNotificationPolicy.stopIgnoreLockOnApp("com.android.settings");

                    SettingLaunchpad.sendFinishAction();
                    PermissionDialogManager.getInstance().dismiss();
                    Toast.makeText(AppContext.getAppContext(), R.string.hw, Toast.LENGTH_SHORT).show();

                    AnalyticsFacade.logEventWithParams("Toast_Content_GrantSuccessfully",
                            "Placement_Content", placementName + "_Accessibility");
                }

                @Override
                public void onError(int code, String message) {
                    Logger.log("AccessibilityContentUtils", "onUnavailable");
                }

            };
            AccessibilityServiceManager.getInstance().addListener(listener);

            // The listener is registered before settings open, so it is already in place when the
            // user acts there.
            AppNotificationPolicy.startIgnoreLockOnApp("com.android.settings");
            SettingLaunchpad.startAccessibilitySettings();

            // The "UninstallAlert" placement gets its own dialog text. Every other placement,
            // including null (TextUtils.equals returns false for it), gets the default text; both
            // use code 1003.
            if (TextUtils.equals(placementName, "UninstallAlert")) {
                PermissionDialogManager.getInstance().show(AppContext.getAppContext(), AppContext.getAppContext().getString(R.string.gd), 1003);
            } else {
                PermissionDialogManager.getInstance().show(AppContext.getAppContext(), AppContext.getAppContext().getString(R.string.dv), 1003);
            }

            // Two-minute cap: 1000 * 60 * 2L = 120000 ms. If no grant arrives by then, the lock
            // exception is lifted and the listener is removed so it is no longer notified. The
            // runnable still runs after this activity finishes, because the handler is bound to
            // the looper, not to the activity lifecycle.
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    //Ignore if response takes more than 2 minutes
                    AppNotificationPolicy.stopIgnoreLockOnApp("com.android.settings");

                    if (listener != null) {
                        AccessibilityServiceManager.getInstance().removeListener(listener);
                    }
                }

            }, 1000 * 60 * 2L);

            // Counts the click only after settings are launched (e.g. a stored 1 becomes 2), then
            // closes this screen.
            PreferenceStore prefs = PreferenceStore.create(AppContext.getAppContext(), ACCESSIBILITY_PREFS_NAME);
            int clickedCount = prefs.readInt(ACCESSIBILITY_CLICKED_COUNT_KEY, 0);
            prefs.saveInt(ACCESSIBILITY_CLICKED_COUNT_KEY, clickedCount + 1);
            finish();
        }
    }

    /**
     * Runs once per onCreate of the accessibility type. It increments the view count from its
     * default of 0 and stores the current wall-clock time in milliseconds.
     */
    private void recordAccessibilityPromoted() {
        PreferenceStore prefs = PreferenceStore.create(AppContext.getAppContext(), ACCESSIBILITY_PREFS_NAME);
        int hasPromotedCount = prefs.readInt(ACCESSIBILITY_HAS_PROMOTED_COUNT_KEY, 0);
        prefs.saveInt(ACCESSIBILITY_HAS_PROMOTED_COUNT_KEY, hasPromotedCount + 1);
        prefs.saveLong(ACCESSIBILITY_LAST_PROMOTED_TIME_KEY, System.currentTimeMillis());
    }

    /**
     * There is no check for an already granted permission, so every click launches settings and
     * counts a click. This mirrors UsageAccessContentUtils.processCallAction but finishes the
     * activity instead of notifying a callback.
     */
    private void processUsageAccessGrant(final String placementName) {
        final UsageAccessMonitor.PermissionListener listener = new UsageAccessMonitor.PermissionListener() {
            @Override
            public void onPermissionChanged(boolean b) {
                Logger.log("RR_CONTENT", "PermissionForAppLaunchFullActivity processCallActionForUsageAccess() onPermissionChanged() b = " + b);
                if (b) {
                    UsageAccessMonitor.getInstance().removeListener(this);
                    // Clears the timeout posted below, along with anything else pending on this
                    // handler.
                    handler.removeCallbacksAndMessages(null);

                    AppNotificationPolicy.stopIgnoreLockOnApp("com.android.settings");

                    UsageAccessRelayActivity.launchFinishActivity();
                    PermissionDialogManager.getInstance().dismiss();
                    Toast.makeText(AppContext.getAppContext(), R.string.hw, Toast.LENGTH_SHORT).show();

                    AnalyticsFacade.logEventWithParams("Toast_Content_GrantSuccessfully",
                            "Placement_Content", placementName + "_UsageAccess");
                }
            }
        };
        UsageAccessMonitor.getInstance().addListener(listener);

        AppNotificationPolicy.startIgnoreLockOnApp("com.android.settings");
        UsageAccessRelayActivity.launchWithSettings();
        // The dialog text here does not vary with the placement, and the code is 1001.
        PermissionDialogManager.getInstance().show(AppContext.getAppContext(), AppContext.getAppContext().getString(R.string.dv), 1001);

        // Same 120000 ms cap as the accessibility flow: the lock exception is lifted and the
        // listener removed.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                //Ignore if response takes more than 2 minutes
                AppNotificationPolicy.stopIgnoreLockOnApp("com.android.settings");

                if (listener != null) {
                    UsageAccessMonitor.getInstance().removeListener(listener);
                }
            }

        }, 1000 * 60 * 2L);

        // This counter lives in the store that UsageAccessContentCreator reads for its
        // ClickCountLimit check.
        PreferenceStore prefs = PreferenceStore.create(AppContext.getAppContext(), USAGE_ACCESS_PREFS_NAME);
        int clickedCount = prefs.readInt(USAGE_ACCESS_CLICKED_COUNT_KEY, 0);
        prefs.saveInt(USAGE_ACCESS_CLICKED_COUNT_KEY, clickedCount + 1);
        finish();
    }

    /**
     * Writes the promoted count and time that UsageAccessContentCreator compares with its
     * DisplayCountLimit and TimeIntervalInHour settings.
     */
    private void recordUsageAccessPromoted() {
        PreferenceStore prefs = PreferenceStore.create(AppContext.getAppContext(), USAGE_ACCESS_PREFS_NAME);
        int hasPromotedCount = prefs.readInt(USAGE_ACCESS_HAS_PROMOTED_COUNT_KEY, 0);
        prefs.saveInt(USAGE_ACCESS_HAS_PROMOTED_COUNT_KEY, hasPromotedCount + 1);
        prefs.saveLong(USAGE_ACCESS_LAST_PROMOTED_TIME_KEY, System.currentTimeMillis());
    }

}
