package com.tormerio.device.clean.accessibility.task;

import android.app.KeyguardManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;

import com.velvovex.security.apps.antivirus.BaseActivity;
import com.velvovex.security.apps.antivirus.MainApplication;
import com.velvovex.security.apps.antivirus.RequiresApi;

/**
 * Activity that jumps to settings screens
 */
public class SettingLaunchpad extends BaseActivity {

    private static final String ACTION_FINISH_ACTIVITY = "ACTION_FINISH_ACTIVITY";
    private static final String EXTRA_ACTION_TIMEOUT_IN_SECOND = "EXTRA_ACTION_TIMEOUT_IN_SECOND";
    private static final String EXTRA_ACTION_INTENT = "EXTRA_ACTION_INTENT";

    private final Runnable finishRunnable = new FinishRunnable(this);
    private final Handler handler = new Handler();
    private long timeoutSeconds = 3;
    private Intent targetIntent;

    /**
     * Every launcher wraps the real settings intent in EXTRA_ACTION_INTENT. handleIntent only
     * forwards it when it resolves to another package.
     */
    public static void startAppDetails(String pkgName) {
        Intent localIntent = new Intent(MainApplication.getAppContext(), SettingLaunchpad.class);
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        localIntent.putExtra(EXTRA_ACTION_INTENT, createAppDetailsIntent(pkgName));
        MainApplication.getAppContext().startActivity(localIntent);
    }

    public static void startInternalStorageSettings() {
        Intent localIntent = new Intent(MainApplication.getAppContext(), SettingLaunchpad.class);
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        Intent intent = new Intent(Settings.ACTION_INTERNAL_STORAGE_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.setPackage("com.android.settings");
        localIntent.putExtra(EXTRA_ACTION_INTENT, intent);
        MainApplication.getAppContext().startActivity(localIntent);
    }

    public static void startAccessibilitySettings() {
        Intent localIntent = new Intent(MainApplication.getAppContext(), SettingLaunchpad.class);
        // This launcher does not use CLEAR_TASK or CLEAR_TOP, unlike the others, so an existing
        // task is left as it is.
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        localIntent.putExtra(EXTRA_ACTION_INTENT, createAccessibilitySettingsIntent());
        MainApplication.getAppContext().startActivity(localIntent);
    }

    public static void sendFinishAction() {
        Intent localIntent = new Intent(MainApplication.getAppContext(), SettingLaunchpad.class);
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        localIntent.setAction(ACTION_FINISH_ACTIVITY);
        MainApplication.getAppContext().startActivity(localIntent);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public static boolean isScreenUnlocked() {
        KeyguardManager localKeyguardManager = (KeyguardManager) MainApplication.getAppContext().getSystemService(Context.KEYGUARD_SERVICE);
        return !localKeyguardManager.isKeyguardLocked() || !localKeyguardManager.isKeyguardSecure();
    }

    private static Intent createAppDetailsIntent(String pkgName) {
        Uri uri = Uri.fromParts("package", pkgName, null);
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.setPackage("com.android.settings");
        return intent;
    }

    private static Intent createAccessibilitySettingsIntent() {
        Intent localIntent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // This timeout is set on the inner settings intent. handleIntent reads the timeout from
        // the outer launching intent.
        localIntent.putExtra(EXTRA_ACTION_TIMEOUT_IN_SECOND, 30);
        return localIntent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(finishRunnable);
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        handler.removeCallbacks(finishRunnable);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the intent already handled, so a later getIntent() does not see it again.
        setIntent(null);
        handler.removeCallbacks(finishRunnable);
        // Finishes itself after timeoutSeconds. With the default of 3, that is 3000 ms.
        handler.postDelayed(finishRunnable, 1000 * timeoutSeconds);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        setIntent(intent);
        handleIntent(intent);
    }

    /**
     * The finally block always finishes this activity, whichever branch runs and even if an
     * exception is thrown. The activity exists only to fire the target intent.
     */
    private void handleIntent(Intent intent) {
        try {
            if (ACTION_FINISH_ACTIVITY.equals(intent.getAction())) {
                finish();
            } else {
                targetIntent = intent.getParcelableExtra(EXTRA_ACTION_INTENT);
                if (targetIntent != null && isExternalTarget(targetIntent)) {
                    // A long timeout in seconds taken from the launching intent; it defaults to
                    // the current value, 3.
                    timeoutSeconds = intent.getLongExtra(EXTRA_ACTION_TIMEOUT_IN_SECOND, timeoutSeconds);
                    handler.removeCallbacks(finishRunnable);
                    handler.postDelayed(finishRunnable, 1000 * timeoutSeconds);
                    try {
                        startActivity(targetIntent);
                        overridePendingTransition(0, 0);
                    } catch (ActivityNotFoundException | SecurityException | NullPointerException ignored) {
                    }
                }
            }
        } finally {
            overridePendingTransition(0, 0);
            finish();
        }
    }

    /**
     * Mutates the target before use. URI permission grant flags are stripped so that forwarding
     * the intent passes on none of this app's URI grants. The selector is cleared so it cannot
     * redirect resolution. Returns true only if the intent resolves to an activity in a different
     * package.
     */
    private boolean isExternalTarget(Intent target) {
        target.setFlags(target.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
        target.setSelector(null);
        ComponentName component = target.resolveActivity(getPackageManager());
        return component != null && !getPackageName().equals(component.getPackageName());
    }

    /**
     * Holds the activity strongly. Pending posts are removed in onPause and onDestroy, so the
     * runnable does not outlive a finished activity in the queue.
     */
    class FinishRunnable implements Runnable {
        private final SettingLaunchpad activity;

        private FinishRunnable(SettingLaunchpad activity) {
            this.activity = activity;
        }

        @Override
        public final void run() {
            activity.finish();
        }
    }
}
