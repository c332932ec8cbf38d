/*
 * Presents SmartLock as app-launch and main-back content. show4 opens SmartLockActivity, while
 * show and show3 put a freshly built view into a non-cancelable dialog for the MainBackLauncher
 * and DoneBackMain placements. The single flashButton field holds the shimmering button of the
 * latest view. Building a new view stops the old view's shimmer, and the close callback dismisses
 * the dialog, then stops and clears the button. Each build records a promotion, so it counts
 * toward the display limit in SmartLockUtils.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.bridazo.test.view.FlashButton;

public class SmartLockCard implements AppLaunchContent, Placement, MainBackLauncherContent {
    @Override
    @NonNull
    public String getContentKey() {
        return CONTENT_NAME;
    }

    @Override
    public boolean isValid() {
        // Uses the config, count, interval and smart-charging checks in
        // SmartLockUtils.isPromotable.
        return SmartLockUtils.isPromotable();
    }

    @Override
    public boolean canShow(String action) {
        // The action is ignored; this is the same check as isValid.
        return isValid();
    }

    @Override
    public void show4(BaseActivity activity) {
        Intent intent = new Intent(activity, SmartLockActivity.class);

        activity.startActivity(intent);
        // Zero animations make the activity appear without a transition.
        activity.overridePendingTransition(0, 0);
    }

    @Override
    public void show(final BaseActivity hostActivity) {
        // The close listener runs when the close view is tapped, or after the button's toast
        // through handleContentClick; either way it dismisses the host's dialog.
        showDialog(hostActivity, createContentView("MainBackLauncher", new StringListener() {
            @Override
            public void onContentKey(String contentKey) {
                hostActivity.dismissDialog();
                if (flashButton != null) {
                    flashButton.stopShimmer();
                    flashButton = null;
                }
            }
        }));
    }

    @Override
    public void show3(final BaseActivity hostActivity) {
        showDialog(hostActivity, createContentView("DoneBackMain", new StringListener() {
            @Override
            public void onContentKey(String contentKey) {
                hostActivity.dismissDialog();
                if (flashButton != null) {
                    flashButton.stopShimmer();
                    flashButton = null;
                }
            }
        }));
    }

    /**
     * The placement prefixes the event value; for example, "DoneBackMain" gives
     * "DoneBackMain_SmartLock".
     */
    private View createContentView(final String placement, final StringListener closeListener) {
        DebugLog.log("RR_CONTENT", "SmartLockContent createContentViewStyleSix()");
        View contentView = LayoutInflater.from(MainApplication.getAppContext()).inflate(R.layout.j7, null);
        // Stops any shimmer left by a previous view before the field is overwritten, since only
        // the latest button stays reachable.
        if (flashButton != null) {
            flashButton.stopShimmer();
        }
        flashButton = (FlashButton) contentView.findViewById(R.id.i9);
        flashButton.setRepeatCount(FLASH_REPEAT_COUNT);
        flashButton.startShimmer();
        flashButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DebugLog.log("RR_CONTENT", "SmartLockContent createContentViewStyleSix() Button is clicked");
                SmartLockUtils.handleContentClick(placement, closeListener);
                EventLogger.logEventWithParams("Content_Clicked", "Placement_Content", placement + "_" + CONTENT_NAME);
            }
        });
        contentView.findViewById(R.id.i4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null listener, the close view does nothing.
                if (closeListener != null) {
                    closeListener.onContentKey(CONTENT_NAME);
                }
            }
        });
        // The promotion is recorded when the view is built, before the dialog is shown.
        SmartLockUtils.recordPromotion();
        EventLogger.logEventWithParams("Content_Viewed", "Placement_Content", placement + "_" + getContentKey());
        return contentView;
    }

    private void showDialog(BaseActivity activity, View view) {
        BaseDialog.AlertBuilder builder = new BaseDialog.AlertBuilder(activity);
        builder.setView(view);
        // The dialog is not cancelable, so back presses and outside taps cannot close it; only the
        // listener's dismiss path does, and that path also stops the shimmer.
        builder.setCancelable(false);

        activity.showDialog(builder.create());
    }

    private FlashButton flashButton;

    private static final String CONTENT_NAME = "SmartLock";
    private static final int FLASH_REPEAT_COUNT = 10;
}
