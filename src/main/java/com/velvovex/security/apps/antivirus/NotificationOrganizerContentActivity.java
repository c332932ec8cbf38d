/*
 * Shows a promotion screen for the notification organizer with a shimmering button that launches
 * it and a separate close control. onResume skips straight to the blocked-notification list and
 * finishes when listener access is granted and the stored enabled flag is set. onNewIntent opens
 * the same list when it is redelivered with the authorization-success extra. The shimmer started
 * in onCreate is stopped in onDestroy.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.bridazo.test.view.FlashButton;

public class NotificationOrganizerContentActivity extends BaseActivity {
    /**
     * This key is read in onNewIntent and is the same literal the promote activity puts on its
     * relaunch intent.
     */
    private static final String AUTHORIZATION_SUCCESS_EXTRA = "EXTRA_IS_AUTHORIZATION_SUCCESS";

    private FlashButton flashButton;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.j0);
        Window window = getWindow();
        window.setBackgroundDrawable(null);

        TextView titleView = (TextView) findViewById(R.id.i7);
        titleView.setText(R.string.rp);

        TextView subtitleView = (TextView) findViewById(R.id.a45);
        subtitleView.setText(R.string.ro);

        flashButton = (FlashButton) findViewById(R.id.i9);
        flashButton.setRepeatCount(10);
        flashButton.startShimmer();
        flashButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger.info("RR_CONTENT", "OrganizerContent createContentViewStyleFive() Button is clicked");
                // The null is cast to StringListener to pick that overload of launchOrganizer.
                OrganizerHelper.launchOrganizer((StringListener)null, "AppLaunch");
                EventLogger.logEventWithParams("Content_Clicked", "Placement_Content", "AppLaunch_NotificationOrganizer");
            }
        });

        findViewById(R.id.i4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                // Passing zero for both animations makes the close instant, with no exit
                // transition.
                overridePendingTransition(0, 0);
            }
        });

        // The view is recorded once per creation, not on each resume.
        OrganizerHelper.recordView("AppLaunch");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // When the extra is missing this defaults to false, so plain relaunches do nothing
            // here.
            boolean isAuthorizationSuccess = intent.getBooleanExtra(AUTHORIZATION_SUCCESS_EXTRA, false);
            if (isAuthorizationSuccess) {
                Intent blockedListIntent = new Intent(this, BlockedNotificationListActivity.class);
                blockedListIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(blockedListIntent);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Both conditions must hold: when access is granted but the organizer is disabled, the
        // promotion stays visible.
        if (NotificationAccessUtils.isNotificationListenerEnabled(this) && AuthorizationState.isEnabled()) {
            Intent blockedListIntent = new Intent(this, BlockedNotificationListActivity.class);
            blockedListIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(blockedListIntent);
            // Finishing removes this screen, so backing out of the list does not land here again.
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (flashButton != null) {
            // This pairs with the startShimmer call made in onCreate.
            flashButton.stopShimmer();
        }
    }

    @Override
    protected void setStatusBarColor() {
        StatusBarHelper.setStatusBarColor(this, Color.WHITE);
    }
}
