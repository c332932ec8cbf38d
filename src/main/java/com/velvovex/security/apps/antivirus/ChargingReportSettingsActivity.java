/*
 * Shows a settings screen with a master switch for the charging report and two dependent switches,
 * one for the full-power notice and one for the high-temperature notice. Each switch is saved
 * through SettingsProvider as soon as its row is tapped. onCreate wires the toolbar and the row
 * click handlers, and onResume reloads all three switches from SettingsProvider and enables or
 * dims the two dependent rows to match the master setting. Turning the master on also turns both
 * notices on, while turning it off leaves their stored values alone and only greys out their rows.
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

public class ChargingReportSettingsActivity extends BaseActivity {

    /**
     * The switches only show state: each tap flips one and then writes the new value, so the
     * stored setting and the switch stay in step.
     */
    private SwitchCompat mainSwitch;
    private SwitchCompat subSwitchOne;
    private SwitchCompat subSwitchTwo;
    private View subItemOneView;
    private View subItemTwoView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.au);

        Toolbar toolbar = (Toolbar) findViewById(R.id.f8);
        toolbar.setTitleTextColor(ColorCompat.getColor(this,R.color.le));
        toolbar.setTitle(getString(R.string.fk));
        Drawable icon = VectorDrawableCompat.create(getResources(), R.drawable.gp, null);
        icon.setColorFilter(ColorCompat.getColor(this, R.color.le), PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationIcon(icon);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mainSwitch = (SwitchCompat) findViewById(R.id.ic);
        subSwitchOne = (SwitchCompat) findViewById(R.id.i_);
        subSwitchTwo = (SwitchCompat) findViewById(R.id.ih);

        // This listener uses subItemOneView and subItemTwoView, which are assigned further down.
        // That works because a click can only arrive after onCreate has returned, so this code
        // must stay in a click handler and not run during setup.
        findViewById(R.id.ib).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainSwitch.setChecked(!mainSwitch.isChecked());

                // The analytics event is sent only when the tap turns the report off.
                if (!mainSwitch.isChecked()) {
                    AnalyticsTracker.logEvent("topic-1523342656474-160", "chargingreport_close");
                }
                SettingsProvider.setChargingReportSwitch(ChargingReportSettingsActivity.this, mainSwitch.isChecked());

                // The branch follows the value read back from SettingsProvider rather than the
                // switch itself, so it relies on that call reflecting the write just above.
                if (SettingsProvider.isChargingReportOpened(ChargingReportSettingsActivity.this)) {
                    subItemOneView.setClickable(true);
                    subItemOneView.setAlpha(1);
                    subItemTwoView.setClickable(true);
                    subItemTwoView.setAlpha(1);

                    // Enabling the master forces both notices on and saves them, whatever they
                    // were before the master was switched off.
                    subSwitchOne.setChecked(true);
                    SettingsProvider.setChargingFullPowerNoticeSwitch(ChargingReportSettingsActivity.this, true);

                    subSwitchTwo.setChecked(true);
                    SettingsProvider.setBatteryHighTemperatureNoticeSwitch(ChargingReportSettingsActivity.this, true);
                } else {
                    // Alpha 0.38 together with setClickable(false) makes the rows look and act
                    // disabled, while the sub switches keep their stored values.
                    subItemOneView.setClickable(false);
                    subItemOneView.setAlpha(0.38f);
                    subItemTwoView.setClickable(false);
                    subItemTwoView.setAlpha(0.38f);
                }
            }
        });

        subItemOneView = findViewById(R.id.ie);
        subItemOneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                subSwitchOne.setChecked(!subSwitchOne.isChecked());

                SettingsProvider.setChargingFullPowerNoticeSwitch(ChargingReportSettingsActivity.this, subSwitchOne.isChecked());
            }
        });

        subItemTwoView = findViewById(R.id.ig);
        subItemTwoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                subSwitchTwo.setChecked(!subSwitchTwo.isChecked());

                SettingsProvider.setBatteryHighTemperatureNoticeSwitch(ChargingReportSettingsActivity.this, subSwitchTwo.isChecked());
            }
        });

        // This view is hidden when ExternalAdsConfig.shouldShowExternalAds returns true for this
        // screen, and shown otherwise.
        findViewById(R.id.id).setVisibility(ExternalAdsConfig.shouldShowExternalAds("ChargingReport") ? View.GONE : View.VISIBLE);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading here, and not only in onCreate, picks up changes made elsewhere while this
        // screen was in the background.
        mainSwitch.setChecked(SettingsProvider.isChargingReportOpened(this));
        subSwitchOne.setChecked(SettingsProvider.isChargingFullPowerNoticeOpened(this));
        subSwitchTwo.setChecked(SettingsProvider.isBatteryHighTemperatureNoticeOpened(this));

        if (SettingsProvider.isChargingReportOpened(this)) {
            subItemOneView.setClickable(true);
            subItemOneView.setAlpha(1);
            subItemTwoView.setClickable(true);
            subItemTwoView.setAlpha(1);
        } else {
            subItemOneView.setClickable(false);
            subItemOneView.setAlpha(0.38f);
            subItemTwoView.setClickable(false);
            subItemTwoView.setAlpha(0.38f);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = false;
        // The toolbar's up arrow arrives as android.R.id.home and just closes the screen; any
        // other item goes to the base class.
        if (item.getItemId() == android.R.id.home) {
            finish();
            ret = true;
        } else {
            ret = super.onOptionsItemSelected(item);
        }

        return ret;
    }
}
