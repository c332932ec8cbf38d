/*
 * Shows one row per notification category, each with a switch whose initial state is read from
 * SettingsProvider. Clicking a row view flips its switch and writes the new value back, and most
 * categories also log an event when the user turns one off. No checked-change listener is set on
 * the switches here, so these row handlers are the only writes on this screen. The toolbar's up
 * arrow closes the activity.
 */
package com.velvovex.security.apps.antivirus;

import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;

public class PushSettingsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ck);

        Toolbar toolbar = (Toolbar) findViewById(R.id.f8);
        // The up arrow is enabled for display, and its navigation click simply finishes this
        // screen.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Each switch pairs with a separate clickable row id that carries its click handler below,
        // for example st with ss and sv with su.
        final SwitchCompat boostSwitch = (SwitchCompat) findViewById(R.id.st);
        final SwitchCompat junkSwitch = (SwitchCompat) findViewById(R.id.sv);
        final SwitchCompat cpuSwitch = (SwitchCompat) findViewById(R.id.sx);
        final SwitchCompat batterySwitch = (SwitchCompat) findViewById(R.id.sz);
        final SwitchCompat abnormalDataUsageSwitch = (SwitchCompat) findViewById(R.id.t2);
        final SwitchCompat fullScanSwitch = (SwitchCompat) findViewById(R.id.t5);
        final SwitchCompat gameBoosterSwitch = (SwitchCompat) findViewById(R.id.t7);
        final SwitchCompat securitySwitch = (SwitchCompat) findViewById(R.id.t9);
        final SwitchCompat wifiBoostSwitch = (SwitchCompat) findViewById(R.id.ta);
        final SwitchCompat browsingHistorySwitch = (SwitchCompat) findViewById(R.id.td);
        final SwitchCompat clipboardSwitch = (SwitchCompat) findViewById(R.id.tg);
        final SwitchCompat callLogPushSwitch = (SwitchCompat) findViewById(R.id.ti);

        // Initial states come from SettingsProvider; callLogPushSwitch is not given an initial
        // value here.
        boostSwitch.setChecked(SettingsProvider.isNotificationBoostOpened(this));
        junkSwitch.setChecked(SettingsProvider.isNotificationJunkOpened(this));
        cpuSwitch.setChecked(SettingsProvider.isNotificationCpuOpened(this));
        batterySwitch.setChecked(SettingsProvider.isNotificationBatteryOpened(this));
        abnormalDataUsageSwitch.setChecked(SettingsProvider.isNotificationAbnormalDataUsageOpened(this));
        fullScanSwitch.setChecked(SettingsProvider.isNotificationFullScanOpened(this));
        gameBoosterSwitch.setChecked(SettingsProvider.isNotificationGameBoosterOpened(this));
        securitySwitch.setChecked(SettingsProvider.isNotificationSecurityOpened(this));
        wifiBoostSwitch.setChecked(SettingsProvider.isNotificationWifiBoostOpened(this));
        browsingHistorySwitch.setChecked(SettingsProvider.isNotificationBrowsingHistoryOpened(this));
        clipboardSwitch.setChecked(SettingsProvider.isNotificationClipBoardOpened(this));

        // This row is hidden, so its handler runs only if the row is made visible again. Its value
        // goes to BlacklistPrefs, not SettingsProvider.
        findViewById(R.id.th).setVisibility(View.GONE);
        findViewById(R.id.th).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same toggle pattern as the other rows, but without any event logging.
                boolean isOpen = callLogPushSwitch.isChecked();
                callLogPushSwitch.setChecked(!isOpen);

                BlacklistPrefs.setCallLogPush(!isOpen);
            }
        });

        findViewById(R.id.ss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isOpen is the state before the click, and both the switch and the stored value
                // become its inverse. Example: a checked switch reads true and becomes false, and
                // because it was on, the Boost off event is logged.
                boolean isOpen = boostSwitch.isChecked();
                boostSwitch.setChecked(!isOpen);

                SettingsProvider.setNotificationBoostSwitch(PushSettingsActivity.this, !isOpen);
                if (isOpen) {
                    EventLogger.logEventWithParams("Push_NotificationSettings_Off_Clicked", "FeatureName", "Boost");
                }
            }
        });
        findViewById(R.id.su).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Junk row: toggles and stores the Junk setting, logging FeatureName Junk only
                // when turning it off.
                boolean isOpen = junkSwitch.isChecked();
                junkSwitch.setChecked(!isOpen);

                SettingsProvider.setNotificationJunkSwitch(PushSettingsActivity.this, !isOpen);
                if (isOpen) {
                    EventLogger.logEventWithParams("Push_NotificationSettings_Off_Clicked", "FeatureName", "Junk");
                }

            }
        });
        findViewById(R.id.sw).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CPU row, same pattern; the off event carries FeatureName CPU.
                boolean isOpen = cpuSwitch.isChecked();
                cpuSwitch.setChecked(!isOpen);

                SettingsProvider.setNotificationCpuSwitch(PushSettingsActivity.this, !isOpen);
                if (isOpen) {
                    EventLogger.logEventWithParams("Push_NotificationSettings_Off_Clicked", "FeatureName", "CPU");
                }
            }
        });
        findViewById(R.id.sy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Battery row; off clicks log FeatureName Battery.
                boolean isOpen = batterySwitch.isChecked();
                batterySwitch.setChecked(!isOpen);
                SettingsProvider.setNotificationBatterySwitch(PushSettingsActivity.this, !isOpen);
                if (isOpen) {
                    EventLogger.logEventWithParams("Push_NotificationSettings_Off_Clicked", "FeatureName", "Battery");
                }
            }
        });
        findViewById(R.id.t1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Abnormal data usage row: stores the new value but logs no event in either
                // direction.
                boolean isOpen = abnormalDataUsageSwitch.isChecked();
                abnormalDataUsageSwitch.setChecked(!isOpen);
                SettingsProvider.setNotificationAbnormalDataUsageSwitch(PushSettingsActivity.this, !isOpen);
            }
        });
        findViewById(R.id.t4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Full scan row: like the data usage row, it logs nothing.
                boolean isOpen = fullScanSwitch.isChecked();
                fullScanSwitch.setChecked(!isOpen);
                SettingsProvider.setNotificationFullScanSwitch(PushSettingsActivity.this, !isOpen);
            }
        });
        findViewById(R.id.t6).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Game booster row; off clicks log FeatureName GameBoost.
                boolean isOpen = gameBoosterSwitch.isChecked();
                gameBoosterSwitch.setChecked(!isOpen);
                SettingsProvider.setNotificationGameBoosterSwitch(PushSettingsActivity.this, !isOpen);
                if (isOpen) {
                    EventLogger.logEventWithParams("Push_NotificationSettings_Off_Clicked", "FeatureName", "GameBoost");
                }

            }
        });
        findViewById(R.id.t8).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Security row; off clicks log FeatureName Security.
                boolean isOpen = securitySwitch.isChecked();
                securitySwitch.setChecked(!isOpen);
                SettingsProvider.setNotificationSecuritySwitch(PushSettingsActivity.this, !isOpen);
                if (isOpen) {
                    EventLogger.logEventWithParams("Push_NotificationSettings_Off_Clicked", "FeatureName", "Security");
                }
            }
        });
        findViewById(R.id.t_).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Wi-Fi boost row; the logged name is WifiBoost.
                boolean isOpen = wifiBoostSwitch.isChecked();
                wifiBoostSwitch.setChecked(!isOpen);
                SettingsProvider.setNotificationWifiBoostSwitch(PushSettingsActivity.this, !isOpen);
                if (isOpen) {
                    EventLogger.logEventWithParams("Push_NotificationSettings_Off_Clicked", "FeatureName", "WifiBoost");
                }
            }
        });
        findViewById(R.id.tc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Browsing history row; the logged name is BrowsingHistory.
                boolean isOpen = browsingHistorySwitch.isChecked();
                browsingHistorySwitch.setChecked(!isOpen);
                SettingsProvider.setNotificationBrowsingHistorySwitch(PushSettingsActivity.this, !isOpen);
                if (isOpen) {
                    EventLogger.logEventWithParams("Push_NotificationSettings_Off_Clicked", "FeatureName", "BrowsingHistory");
                }
            }
        });
        findViewById(R.id.tf).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clipboard row, stored through setNotificationClipBoardSwitch; off clicks log
                // FeatureName Clipboard.
                boolean isOpen = clipboardSwitch.isChecked();
                clipboardSwitch.setChecked(!isOpen);
                SettingsProvider.setNotificationClipBoardSwitch(PushSettingsActivity.this, !isOpen);
                if (isOpen) {
                    EventLogger.logEventWithParams("Push_NotificationSettings_Off_Clicked", "FeatureName", "Clipboard");
                }
            }
        });
    }

}
