/*
 * Locks the activity behind LockVerifyActivity each time it starts. The lock opens only when three
 * things hold: the session count differs from the static currentLockId, a password is set, and
 * usage-stats permission isn't needed. A RESULT_OK unlock stores the session count in
 * currentLockId, which is shared by every instance, so later starts in that session pass through.
 * A cancelled unlock finishes the activity. Calling skipNextLaunch() before start lets one check
 * pass without the lock.
 */
package com.velvovex.security.apps.antivirus;

import android.annotation.SuppressLint;
import android.content.Intent;

@SuppressLint("Registered")
public class AppLockGuardActivity extends PasswordCheckActivity {
    /**
     * Starts at -1, so the first onStart shows the lock unless the session count is also -1; e.g.
     * count 3 locks, and after unlock it holds 3 and later starts skip the lock.
     */
    private static int currentLockId = -1;

    protected boolean isStarted;
    protected boolean skipNextLaunch;
    protected boolean isAwaitingUnlock;

    public static int getCurrentLockId() {
        return currentLockId;
    }

    public static void setCurrentLockId(int currentLockId) {
        AppLockGuardActivity.currentLockId = currentLockId;
    }

    @Override
    protected void onStart() {
        super.onStart();
        isStarted = true;
        if (SessionTracker.getSessionCount() != getCurrentLockId() && AppNotificationPolicy.isPasswordAlreadySet()) {
            if (!PermissionUtils.needsUsageStatsPermission()) {
                // Show Locker
                if (skipNextLaunch) {
                    // The skip is used once, but it also records this session as unlocked, so
                    // further starts skip the lock until the count changes.
                    skipNextLaunch = false;
                    setCurrentLockId(SessionTracker.getSessionCount());
                } else {
                    Intent intent = new Intent(this, LockVerifyActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    // Both flags are copied from the launching intent so the verify page sees how
                    // this activity was opened.
                    if (getIntent().getBooleanExtra("INTENT_EXTRA_LAUNCH_FROM_FLOAT_WINDOW", false)) {
                        intent.putExtra("INTENT_EXTRA_LAUNCH_FROM_FLOAT_WINDOW", true);
                    }
                    if (getIntent().getBooleanExtra("INTENT_EXTRA_POP_FORGET_PASSWORD_HINT_DIALOG", false)) {
                        intent.putExtra("INTENT_EXTRA_POP_FORGET_PASSWORD_HINT_DIALOG", true);
                    }
                    startActivityForResult(intent, 6635);
                    isAwaitingUnlock = true;
                    Analytics.logEvent("AppLock_PageUnlock_OnMAX_Viewed");
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 6635) {
            if (resultCode == RESULT_OK) {
                setCurrentLockId(SessionTracker.getSessionCount());
                isAwaitingUnlock = false;
            } else if (resultCode == RESULT_CANCELED) {
                finish();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        isStarted = false;
        isAwaitingUnlock = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    protected void skipNextLaunch() {
        skipNextLaunch = true;
    }
}
