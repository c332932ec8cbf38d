/*
 * A settings screen with a single switch for the security report notification. onCreate sets up a
 * toolbar with a tinted back arrow and picks the subtitle by the same rule SecurityReportItem
 * uses. onResume reloads the switch from SecurityReportPrefs, so a change made elsewhere shows
 * when the screen returns. Tapping the row flips the switch, logs an event when it turns off and
 * saves the new value.
 */
package com.velvovex.security.apps.antivirus;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

public class SecurityReportSettingActivity extends BaseActivity {
    private SwitchCompat notificationSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.cf);

        Toolbar toolbar = (Toolbar) findViewById(R.id.f8);

        toolbar.setTitleTextColor(ColorCompat.getColor(this, R.color.le));
        toolbar.setTitle(getString(R.string.x5));

        Drawable drawable = VectorDrawableCompat.create(getResources(), R.drawable.gp, null);
        // The vector drawable is tinted with the same color as the title, so the navigation icon
        // matches the title.
        drawable.setColorFilter(ColorCompat.getColor(this, R.color.le), PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationIcon(drawable);

        setSupportActionBar(toolbar);
        // Shows the up arrow. Selecting it arrives as android.R.id.home, which
        // onOptionsItemSelected turns into finish.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        notificationSwitch = (SwitchCompat) findViewById(R.id.rm);
        findViewById(R.id.rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Here the switch itself is the source of the new value, unlike
                // SecurityReportItem, which derives the value from storage. onResume keeps the
                // switch and storage in step when the screen returns.
                notificationSwitch.setChecked(!notificationSwitch.isChecked());

                if (!notificationSwitch.isChecked()) {
                    Analytics.logEvent("SecurityReport_Setting_Off_Clicked");
                }

                SecurityReportPrefs.setNotificationEnabled(notificationSwitch.isChecked());
            }
        });

        String subtitle;
        if (ExternalAdsConfig.shouldShowExternalAds("SecurityReport")) {
            subtitle = getString(R.string.a16);
        } else {
            subtitle = getString(R.string.a16) + " " + getString(R.string.gt);
        }

        TextView textView = (TextView) findViewById(R.id.rn);
        textView.setText(subtitle);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs after onCreate and on every return, so the switch shows the stored preference
        // rather than any restored view state.
        notificationSwitch.setChecked(SecurityReportPrefs.isNotificationEnabled());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        if (item.getItemId() == android.R.id.home) {
            finish();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }
}
