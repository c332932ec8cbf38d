/*
 * Settings screen with one toggle for the speed alert. Clicking its row flips the stored flag,
 * mirrors it on the switch and logs the click. onResume syncs the switch from storage, and the
 * toolbar's up button closes the screen.
 */
package com.velvovex.security.apps.antivirus;

import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

public class WifiSpeedMonitorSettingActivity extends BaseActivity {

    private SwitchCompat alertSwitch;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cw);

        // The status bar takes the toolbar's color only when the toolbar background is a plain
        // ColorDrawable.
        applyStatusBarColor();

        Toolbar toolbar = (Toolbar) findViewById(R.id.f8);
        toolbar.setTitleTextColor(ColorUtils.getColor(this, R.color.le));
        toolbar.setTitle(getString(R.string.a_b));
        // The back icon is tinted with the same color as the title.
        Drawable drawable = VectorDrawableCompat.create(
                getResources(), R.drawable.gp, null);
        drawable.setColorFilter(ColorUtils.getColor(this, R.color.le), PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationIcon(drawable);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        alertSwitch = (SwitchCompat) findViewById(R.id.wd);
        // The listener sits on the wc row, and the new state comes from the stored flag rather
        // than from the switch itself, so storage decides what the switch shows.
        findViewById(R.id.wc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isOpen = !WifiSpeedMonitorPrefs.isMonitorOpen();
                alertSwitch.setChecked(isOpen);
                WifiSpeedMonitorPrefs.setMonitorOpen(isOpen, "AlertSetting");
                AnalyticsFacade.logEvent("WiFi_Speed_AlertSetting_Clicked");
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the flag every time the screen comes back, so a change made elsewhere shows up.
        alertSwitch.setChecked(WifiSpeedMonitorPrefs.isMonitorOpen());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up button finishes this activity instead of navigating to a declared parent.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else return super.onOptionsItemSelected(item);
    }

    private void applyStatusBarColor() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.f8);
        if (toolbar != null && toolbar.getBackground() instanceof ColorDrawable) {
            int toolbarColor = ((ColorDrawable) toolbar.getBackground()).getColor();
            StatusBarHelper.setStatusBarColor(this, toolbarColor);
        }
    }

}
