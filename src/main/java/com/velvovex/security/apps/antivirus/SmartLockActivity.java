/*
 * Full-screen SmartLock promotion with a shimmering button and a close view, both of which end the
 * activity with no transition. Creating the activity logs a view and increments the same
 * preference counter and timestamp that SmartLockUtils.isPromotable reads, because the file name
 * and keys match. onDestroy stops the shimmer.
 */
package com.velvovex.security.apps.antivirus;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.bridazo.test.view.FlashButton;

public class SmartLockActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.j2);
        // Drops the window background, so only the layout draws behind the content.
        getWindow().setBackgroundDrawable(null);
        DebugLog.log("RR_CONTENT", "SmartLockContent createContentViewStyleFive()");
        flashButton = (FlashButton) findViewById(R.id.i9);
        // The shimmer repeats FLASH_REPEAT_COUNT (10) times; onDestroy stops it in case it is
        // still running.
        flashButton.setRepeatCount(FLASH_REPEAT_COUNT);
        flashButton.startShimmer();
        flashButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DebugLog.log("RR_CONTENT", "SmartLockContent createContentViewStyleFive() Button is clicked");
                // Turns on smart charging and shows a toast before the page closes.
                showBoostToast();
                EventLogger.logEventWithParams("Content_Clicked", "Placement_Content", "AppLaunch_SmartLock");
                finish();
                // Passing zero animations makes the close instant.
                overridePendingTransition(0, 0);
            }
        });

        findViewById(R.id.i4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(0, 0);
            }
        });

        EventLogger.logEventWithParams("Content_Viewed", "Placement_Content", "AppLaunch_SmartLock");
        recordPromotion();
    }

    /**
     * Increments the promoted count and stores the current time as the last promotion; with no
     * count saved yet, the count goes from 0 to 1.
     */
    private void recordPromotion() {
        SettingsManager manager = SettingsManager.create(MainApplication.getAppContext(), PREFS_NAME);
        int hasPromotedCount = manager.readInt(KEY_PROMOTED_COUNT, 0);
        manager.saveInt(KEY_PROMOTED_COUNT, hasPromotedCount + 1);
        manager.saveLong(KEY_LAST_PROMOTED_TIME, System.currentTimeMillis());
    }

    private void showBoostToast() {
        // Does the same steps as SmartLockUtils.showPromoteToast.
        SettingsProvider.applySmartChargingSwitch(MainApplication.getAppContext(), true, -1);
        Toast.makeText(MainApplication.getAppContext(), MainApplication.getAppContext().getString(R.string.hx),
                Toast.LENGTH_SHORT).show();
    }

    @Override
    public void setStatusBarColor() {
        StatusBarHelper.setColor(this, Color.WHITE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (flashButton != null) {
            flashButton.stopShimmer();
        }
    }

    private FlashButton flashButton;

    /**
     * These values must match SmartLockUtils, so that both classes count toward the same display
     * limit.
     */
    static final String PREFS_NAME = "optimizer_smart_lock_content";
    static final String KEY_PROMOTED_COUNT = "SMART_LOCK_HAS_PROMOTED_COUNT";
    static final String KEY_LAST_PROMOTED_TIME = "SMART_LOCK_LAST_PROMOTED_TIME";
    private static final int FLASH_REPEAT_COUNT = 10;
}
