package com.tormerio.device.clean.accessibility.agent;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.velvovex.security.apps.antivirus.AdHost;
import com.velvovex.security.apps.antivirus.EventBus;
import com.velvovex.security.apps.antivirus.Logger2;
import com.velvovex.security.apps.antivirus.BusMessage;
import com.velvovex.security.apps.antivirus.MessageListener;

/**
 * Trampoline activity driven by intents and EventBus messages. It opens the system app-details
 * screen and finishes on request.
 */
public class LaunchpadActivity extends AdHost {
    public static final String ACTION_START_SETTING_DETAIL = "action_start_setting_detail";
    public static final String ACTION_FINISH_ACTIVITY = "action_finish_activity";
    public static final String ACTION_ACTIVITY_DESTROY = "ACTIVITY_DESTROY_ACTION";
    public static final String EXTRA_APP_PACKAGE_NAME = "START_SETTING_DETAIL_APP_PACKAGE_NAME";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both actions are also accepted through EventBus, so other components can reach an
        // instance that is already running without building an intent.
        EventBus.register(ACTION_FINISH_ACTIVITY, actionListener);
        EventBus.register(ACTION_START_SETTING_DETAIL, actionListener);
        handleIntent(getIntent());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The destroy notice is sent before unregistering. This listener never handles
        // ACTION_ACTIVITY_DESTROY, so the order does not cause a self-delivery.
        EventBus.send(ACTION_ACTIVITY_DESTROY);
        EventBus.unregister(actionListener);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    public void handleIntent(Intent intent) {
        String action = intent.getAction();
        switch (action) {
            case ACTION_START_SETTING_DETAIL:
                String packageName = intent.getStringExtra(EXTRA_APP_PACKAGE_NAME);
                // A null or empty package name is ignored, because Uri.fromParts needs a package
                // to build the "package:" URI.
                if (packageName != null && !packageName.isEmpty()) {
                    startAppDetailsSettings(packageName);
                }
                break;
            case ACTION_FINISH_ACTIVITY:
                finish();
                // Zero animations keep the finish invisible.
                overridePendingTransition(0, 0);
                break;
        }
    }

    public void startAppDetailsSettings(String packageName) {
        Logger2.d("libDevice", "startSettingAppDetailActivity   packageName = " + packageName);
        Uri packageURI = Uri.fromParts("package", packageName, null);
        Intent settingIntent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        settingIntent.setData(packageURI);
        settingIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // Pinned to the system Settings package. If that screen cannot be resolved or started, the
        // exception is swallowed and nothing opens.
        settingIntent.setPackage("com.android.settings");
        try {
            startActivity(settingIntent);
            overridePendingTransition(0, 0);
        } catch (ActivityNotFoundException | SecurityException | NullPointerException sender) {
        }
    }

    private MessageListener actionListener = new MessageListener() {
        @Override
        public void onMessage(String action, BusMessage message) {
            switch (action) {
                case ACTION_START_SETTING_DETAIL:
                    String packageName = message.getString(EXTRA_APP_PACKAGE_NAME);
                    if (packageName != null && !packageName.isEmpty()) {
                        startAppDetailsSettings(packageName);
                    }
                    break;
                case ACTION_FINISH_ACTIVITY:
                    // The finish is delivered as a new intent, not by calling finish() here.
                    // SINGLE_TOP with CLEAR_TOP removes activities above this one, and the
                    // existing instance then handles the action in onNewIntent.
                    Intent intent = new Intent(LaunchpadActivity.this, LaunchpadActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.setAction(ACTION_FINISH_ACTIVITY);
                    startActivity(intent);
                    break;
            }
        }
    };

}
