/*
 * Relay activity that opens the system usage access settings screen from a non-activity context
 * and then closes. launchWithSettings starts it with the settings intent stored as an extra.
 * processIntent, called from onCreate and onNewIntent, starts that intent only while
 * PermissionUtils reports the permission is still needed, and finishes in every branch.
 * launchFinishActivity sends the finish action, but to SettingLaunchpad rather than to this class.
 */
package com.velvovex.security.apps.antivirus;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.tormerio.device.clean.accessibility.task.SettingLaunchpad;

public class UsageAccessRelayActivity extends ThemedActivity {
    private static final String EXTRA_ACTION_INTENT = "EXTRA_ACTION_INTENT";
    private static final String EXTRA_ACTION_TIMEOUT_IN_SECOND = "EXTRA_ACTION_TIMEOUT_IN_SECOND";
    private static final String FINISH_ACTION = "ACTION_FINISH_ACTIVITY";

    public static void launchWithSettings() {
        Intent intent = new Intent(MainApplication.getAppContext(), UsageAccessRelayActivity.class);
        // NEW_TASK is required because the application context is not an activity; NO_HISTORY and
        // EXCLUDE_FROM_RECENTS keep the relay out of the back stack and the recents list.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra(EXTRA_ACTION_INTENT, buildUsageAccessIntent());
        MainApplication.getAppContext().startActivity(intent);
    }

    public static void launchFinishActivity() {
        Intent intent = new Intent(MainApplication.getAppContext(), SettingLaunchpad.class);
        // Together with NEW_TASK, CLEAR_TASK clears the target's task before SettingLaunchpad
        // starts.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.setAction(FINISH_ACTION);
        MainApplication.getAppContext().startActivity(intent);
    }

    private static Intent buildUsageAccessIntent() {
        Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra(EXTRA_ACTION_TIMEOUT_IN_SECOND, 30);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        processIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        processIntent(intent);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    private void processIntent(Intent intent) {
        boolean shouldGrant = PermissionUtils.needsUsageStatsPermission();
        Logger2.log("RR_CONTENT", "UsageAccessProcessActivity processIntent() shouldGrant = " + shouldGrant);
        // Cancels the pending transition so the relay appears without animation.
        overridePendingTransition(0,0);
        // The finish action closes the activity without reading the extra or checking the
        // permission.
        if (TextUtils.equals(intent.getAction(), FINISH_ACTION)) {
            finish();
        } else {
            if (!shouldGrant) {
                finish();
                return;
            }
            // The three caught exceptions are ignored and finally finishes regardless, so the
            // relay closes even if the settings activity is missing or cannot be started.
            try {
                Intent actionIntent = intent.getParcelableExtra(EXTRA_ACTION_INTENT);
                if (actionIntent != null) {
                    startActivity(actionIntent);
                }
            } catch (ActivityNotFoundException ignored) {
            } catch (SecurityException ignored) {
            } catch (NullPointerException ignored) {
            } finally {
                finish();
            }
        }
    }
}
