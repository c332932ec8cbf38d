/*
 * Shows the call-assistant promotion screen, and counts each creation as one display. onCreate
 * increments the promoted count and records the current time in the settings file that
 * CallAssistantContentCreator.isValid reads. Any onCreate, including one after the activity is
 * recreated, therefore uses up a display and restarts the interval. The shimmering button turns on
 * the call and message reminder, shows a toast and closes; the other view only closes.
 */
package com.velvovex.security.apps.antivirus;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.bridazo.test.view.FlashButton;

public class CallAssistantPromoActivity extends BaseActivity {
    private FlashButton flashButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.iz);

        getWindow().setBackgroundDrawable(null);

        StatusBarHelper.setStatusBarColor(this, ColorCompat.getColor(this, R.color.le));

        flashButton = (FlashButton) findViewById(R.id.i9);
        // The shimmer runs for a limited number of repeats, and onDestroy stops it if it is still
        // going.
        flashButton.setRepeatCount(10);
        flashButton.startShimmer();
        flashButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reminder is applied with the application context, so the call does not hold
                // a reference to this activity after it finishes.
                SettingsProvider.applyCallAndMessageReminder(MainApplication.getAppContext(), true);

                Toast.makeText(MainApplication.getAppContext(), MainApplication.getAppContext().getString(R.string.h9), Toast.LENGTH_SHORT).show();

                CallAssistantPromoActivity.this.finish();
                // This is called after finish so the screen closes with no exit animation,
                // matching how it was opened.
                CallAssistantPromoActivity.this.overridePendingTransition(0, 0);

                EventLogger.logEventWithParams("Content_Clicked", "Placement_Content", "AppLaunch_CallAssistant");

            }
        });

        findViewById(R.id.i4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CallAssistantPromoActivity.this.finish();
                CallAssistantPromoActivity.this.overridePendingTransition(0, 0);
            }
        });

        // The display is recorded here regardless of which button the user later presses, or
        // whether they press one at all.
        SettingsManager settingsManager = SettingsManager.create(MainApplication.getAppContext(), CallAssistantContentCreator.CONTENT_PREF_FILE);

        int hasPromotedCount = settingsManager.readInt(CallAssistantContentCreator.PROMOTED_COUNT_KEY, 0);
        settingsManager.saveInt(CallAssistantContentCreator.PROMOTED_COUNT_KEY, hasPromotedCount + 1);
        settingsManager.saveLong(CallAssistantContentCreator.LAST_PROMOTED_TIME_KEY, System.currentTimeMillis());

        EventLogger.logEventWithParams("Content_Viewed", "Placement_Content", "AppLaunch_CallAssistant");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // This guards the case where onCreate never assigned the button before the activity is
        // destroyed.
        if (flashButton != null) {
            flashButton.stopShimmer();
        }
    }
}
