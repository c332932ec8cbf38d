/*
 * A lock-style screen that shows the time, date, a random tip, the battery level, a memory-load
 * gauge, the battery temperature, and Wi-Fi and cell signal icons over the current wallpaper.
 * onCreate registers four broadcast receivers and a BatteryMonitor listener that push updates into
 * the views, and onDestroy unregisters that same set, so the two must stay paired. onStart
 * refreshes every indicator once. The screen finishes on the home key, back, onStop, the close
 * button, or after the wallpaper button saves the wallpaper on a worker thread.
 */
package com.velvovex.security.apps.antivirus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.widget.AppCompatImageView;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridazo.test.module.smartlocker.locker.screen.view.ScreenCpuView;
import com.bridazo.test.module.smartlocker.locker.screen.view.ScreenWaveCircleView;
import com.bridazo.test.module.smartlocker.locker.screen.view.SlidingFinishRelativeLayout;
import com.bridazo.test.module.smartlocker.wallpaper.WallpaperInfo;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class ChargingScreenActivity extends BaseActivity {

    /**
     * Battery percent supplied by the launcher. It is used only when BatteryMonitor reports 0 or
     * less, and defaults to 100 when absent.
     */
    public static final String EXTRA_BATTERY_LEVEL_PERCENT = "EXTRA_INT_BATTERY_LEVEL_PERCENT";

    private static final String TAG = "CHARGING_SCREEN_ACTIVITY";
    private static final String EXTRA_REASON = "reason";
    private static final String HOME_KEY_REASON = "homekey";
    /**
     * Starting value when no recognised cell type is found; being below SIGNAL_POOR_DBM, it maps
     * to the lowest signal icon.
     */
    private static final int NO_SIGNAL_DBM = -200;
    /**
     * The cell thresholds are exclusive lower bounds checked from the top: -95 dBm is not above
     * -91 but is above -103, so it gets the second icon.
     */
    private static final int SIGNAL_GOOD_DBM = -91;
    private static final int SIGNAL_FAIR_DBM = -103;
    private static final int SIGNAL_POOR_DBM = -113;
    /**
     * The Wi-Fi thresholds are inclusive lower bounds: -70 falls in the good tier and -101 falls
     * to the lowest icon.
     */
    private static final int WIFI_EXCELLENT_RSSI = -50;
    private static final int WIFI_GOOD_RSSI = -70;
    private static final int WIFI_FAIR_RSSI = -100;
    private static final int ZERO_LEVEL = 0;
    /**
     * The battery thresholds are exclusive upper bounds: 9 gets the lowest icon, 10 to 49 the
     * next, 50 to 89 the third, and 90 or more the full icon.
     */
    private static final int BATTERY_LOW = 10;
    private static final int BATTERY_MEDIUM = 50;
    private static final int BATTERY_HIGH = 90;
    private static final int DEFAULT_FLAG = 1;

    private TextView timeView;
    private TextView dateView;
    private TextView tipView;
    private ScreenCpuView cpuView;
    private ScreenWaveCircleView cpuWaveView;
    private ScreenWaveCircleView batteryWaveView;
    private AppCompatImageView batteryIcon;
    private AppCompatImageView wifiIcon;
    private AppCompatImageView signalIcon;
    private TextView batteryPercentView;
    private ImageView wallpaperView;
    /**
     * Created during field initialisation on the main thread, so posts from loadWallpaper's worker
     * run on the UI thread.
     */
    private Handler uiHandler = new Handler();
    private WallpaperInfo wallpaperInfo;
    /**
     * Last plug state seen; seeded in onCreate and compared in updateCharging so the gauge is
     * repainted only when the state flips.
     */
    private boolean charging;

    private BroadcastReceiver wifiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // These four literals are the values of the WifiManager actions put in the filter in
            // onCreate, so each registered broadcast triggers a refresh.
            if ("android.net.wifi.RSSI_CHANGED".equals(intent.getAction()) ||
                    "android.net.wifi.STATE_CHANGE".equals(intent.getAction()) ||
                    "android.net.wifi.supplicant.CONNECTION_CHANGE".equals(intent.getAction()) ||
                    "android.net.wifi.WIFI_STATE_CHANGED".equals(intent.getAction())) {
                updateWifiState();
            }
        }
    };

    private BroadcastReceiver homeKeyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A home press is recognised as a close-system-dialogs broadcast whose reason extra is
            // "homekey"; broadcasts with any other reason leave the screen open.
            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
                String reason = intent.getStringExtra(EXTRA_REASON);
                if (reason != null && reason.equals(HOME_KEY_REASON)) {
                    finish();
                    overridePendingTransition(0, 0);
                }
            }
        }
    };

    private BroadcastReceiver timeTickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_TIME_TICK.equals(intent.getAction())) {
                updateTime();
            }
        }
    };

    private BroadcastReceiver powerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A switch on a null String throws NullPointerException, so null and empty actions are
            // filtered out first.
            if (!TextUtils.isEmpty(intent.getAction())) {
                switch (intent.getAction()) {
                    case Intent.ACTION_POWER_CONNECTED:
                        updateCharging(true);
                        break;
                    case Intent.ACTION_POWER_DISCONNECTED:
                        updateCharging(false);
                        break;
                }
            }
        }
    };

    private BatteryMonitor.BatteryListener batteryListener = new BatteryMonitor.BatteryListener() {

        @Override
        public void onLevelChanged(int preBatteryLevel, int curBatteryLevel) {
            Logger2.debug(TAG, "onBatteryLevelChanged() preBatteryLevel=" + preBatteryLevel + " curBatteryLevel=" + curBatteryLevel);
            int colorId = R.color.jy;
            // The charging colour is used only when the device is plugged and the smart-charging
            // setting is on; otherwise the default colour is used.
            if (BatteryMonitor.getInstance().isPlugged() && SettingsProvider.isSmartChargingOpened(ChargingScreenActivity.this)) {
                colorId = R.color.jz;
            }
            // The level maps to a fraction of 100: a level of 45 fills 0.45 of the gauge.
            batteryWaveView.setProgress(curBatteryLevel + "%", (float) curBatteryLevel / 100, getResources().getColor(colorId));
            updateBatteryLevel(curBatteryLevel);
        }

        @Override
        public void onStateChanged(BatteryMonitor.ChargingState prevState, BatteryMonitor.ChargingState curState) {
            Logger2.debug(TAG, "onChargingStateChanged()");
            // Unlike powerReceiver, which passes raw plug events, this passes true only when
            // plugged and smart charging is enabled. updateCharging then re-checks the setting for
            // the colour.
            if (BatteryMonitor.getInstance().isPlugged() && SettingsProvider.isSmartChargingOpened(ChargingScreenActivity.this)) {
                ChargingScreenActivity.this.updateCharging(true);
            } else {
                ChargingScreenActivity.this.updateCharging(false);
            }
        }

        @Override
        public void onTemperatureChanged(float temperature, float temperatureC) {

        }

        @Override
        public void onRemainingChanged(int chargingRemainingMinutes) {
            Logger2.debug(TAG, "onChargingRemainingTimeChanged() chargingRemainingMinutes" + chargingRemainingMinutes);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger2.debug(TAG, "onCreate()");
        setContentView(R.layout.cl);
        // Kept for the wallpaper button, which compares and stores its mediaId.
        wallpaperInfo = getIntent().getParcelableExtra("EXTRA_WALLPAPER_INFO");
        // Views are bound before updateTime and before any receiver or listener that writes to
        // them is registered.
        initViews();
        registerReceiver(timeTickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
        updateTime();
        IntentFilter powerFilter = new IntentFilter();
        powerFilter.addAction(Intent.ACTION_POWER_CONNECTED);
        powerFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        registerReceiver(powerReceiver, powerFilter);
        IntentFilter wifiFilter = new IntentFilter();
        wifiFilter.addAction(WifiManager.RSSI_CHANGED_ACTION);
        wifiFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        wifiFilter.addAction(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION);
        wifiFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        registerReceiver(wifiReceiver, wifiFilter);
        registerReceiver(homeKeyReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        BatteryMonitor.getInstance().addListener(batteryListener);
        // Paired with BatteryMonitor's unregisterReceiver in onDestroy.
        BatteryMonitor.getInstance().registerReceiver();
        charging = BatteryMonitor.getInstance().isPlugged();
    }

    @Override
    @TargetApiLevel(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void onStart() {
        super.onStart();
        Logger2.debug(TAG, "onStart()");
        // The second value is the used-memory percentage: with 1 GB free of 4 GB it is 100 - 25 =
        // 75. The temperature is truncated to an int before unit conversion.
        updateBatteryUsage((int) BatteryStatusProvider.getInstance().getTemperature(), 100 - (int) (MemoryUtils.getFreeMemory() * 100.0F / MemoryUtils.getTotalMemory()));
        updateWifiState();
        updateSignalState();
        updateBatteryLevel(BatteryMonitor.getInstance().getLevel());
        updateTip();
        Analytics.logEvent("SmartLockPreview_Viewed");
    }

    @Override
    public void onStop() {
        super.onStop();
        // Finishing in onStop means the screen never lingers in the back stack once it leaves the
        // foreground.
        finish();
        overridePendingTransition(0, 0);
        Logger2.debug(TAG, "onStop()");
    }

    @Override
    public void onBackPressed() {
        Logger2.debug(TAG, "onBackPressed()");
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger2.debug(TAG, "onDestroy()");
        // Unregisters each receiver registered in onCreate; an unregister with no matching
        // register would throw IllegalArgumentException.
        BatteryMonitor.getInstance().removeListener(batteryListener);
        BatteryMonitor.getInstance().unregisterReceiver();
        unregisterReceiver(timeTickReceiver);
        unregisterReceiver(powerReceiver);
        unregisterReceiver(homeKeyReceiver);
        unregisterReceiver(wifiReceiver);
    }

    private void initViews() {
        timeView = (TextView) findViewById(R.id.tz);
        dateView = (TextView) findViewById(R.id.u0);
        tipView = (TextView) findViewById(R.id.ui);
        cpuWaveView = (ScreenWaveCircleView) findViewById(R.id.ub);
        batteryWaveView = (ScreenWaveCircleView) findViewById(R.id.u9);
        cpuView = (ScreenCpuView) findViewById(R.id.ue);
        batteryIcon = (AppCompatImageView) findViewById(R.id.tp);
        batteryPercentView = (TextView) findViewById(R.id.to);
        signalIcon = (AppCompatImageView) findViewById(R.id.tq);
        wifiIcon = (AppCompatImageView) findViewById(R.id.tr);
        wallpaperView = (ImageView) findViewById(R.id.tj);
        loadWallpaper();
        ((ViewStub) findViewById(R.id.uo)).inflate();

        findViewById(R.id.agi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(0, 0);
            }
        });
        findViewById(R.id.agk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A progress view stays visible while the wallpaper is written off the main
                // thread.
                findViewById(R.id.uq).setVisibility(View.VISIBLE);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        WallpaperHelper.saveWallpaper(WallpaperBitmapCache.getInstance().getCurrentWallpaper(), "CURRENT_WALLPAPER_ID");
                        SmartLockPrefs.recordWallpaperChangedDay();
                        // The custom wallpaper id is rewritten only when it differs from this
                        // wallpaper's media id.
                        if (!TextUtils.equals(WallpaperStore.getCustomWallpaperId(), wallpaperInfo.mediaId)) {
                            WallpaperStore.setCustomWallpaperId(wallpaperInfo.mediaId);
                        }
                        // finish, the toast and the analytics event must run on the main looper,
                        // so they are posted back from the worker.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                                overridePendingTransition(0, 0);
                                ToastUtils.show(getString(R.string.a8p));
                                Analytics.logEvent("SmartLock_WallpaperSet_Succeed");
                            }
                        });
                    }
                }).start();
            }
        });
        SlidingFinishRelativeLayout slidingFinishRelativeLayout = (SlidingFinishRelativeLayout) findViewById(R.id.tm);
        slidingFinishRelativeLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning false leaves the event unconsumed, so the layout's own touch handling
                // still runs.
                return false;
            }
        });
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            findViewById(R.id.tt).setVisibility(View.GONE);
        }

        View bg = findViewById(R.id.un);
        bg.setVisibility(View.VISIBLE);
        bg.setBackgroundResource(R.drawable.x9);
    }

    private void updateCharging(boolean charging) {
        // Repeated identical states are ignored: two POWER_CONNECTED broadcasts in a row repaint
        // the gauge once.
        if (this.charging != charging) {
            this.charging = charging;
            boolean isCharging = charging && SettingsProvider.isSmartChargingOpened(this);
            int level = BatteryMonitor.getInstance().getLevel();
            int colorId = R.color.jy;
            if (isCharging) {
                colorId = R.color.jz;
            }
            batteryWaveView.setProgress(level + "%", (float) level / 100, getResources().getColor(colorId));
        }
    }

    private void updateTime() {
        // The 24-hour format is used only when the system setting is exactly "24"; a null or "12"
        // value gives "hh", that is 01 to 12.
        boolean is24h = "24".equals(Settings.System.getString(getContentResolver(), Settings.System.TIME_12_24));
        SimpleDateFormat format = new SimpleDateFormat();
        String hour;
        if (is24h) {
            format.applyPattern("HH");
            hour = format.format(new Date());
        } else {
            format.applyPattern("hh");
            hour = format.format(new Date());
        }
        format.applyPattern("mm");
        String minute = format.format(new Date());
        // Abbreviated weekday, stand-alone month and two-digit day, formatted in the Locale
        // returned by the application's updateGdprConsent().
        DateFormat df1 = new SimpleDateFormat("EE LLL dd", OptimizerApplication.getInstance().updateGdprConsent());
        dateView.setText(df1.format(new Date()));
        timeView.setText(getString(R.string.g8, hour, minute));
    }

    private void updateBatteryUsage(int batteryTemp, int cpuPercent) {
        boolean isCelsius = SettingsProvider.isCelsiusTemperatureUnit(this);
        // Fahrenheit conversion goes through BatteryEstimator.celsiusToFahrenheit and is done only
        // when the Celsius setting is off.
        int temp = Math.round(isCelsius ? batteryTemp : BatteryEstimator.celsiusToFahrenheit(batteryTemp));
        String tempStr = temp + (SettingsProvider.isCelsiusTemperatureUnit(this) ? getString(R.string.a4i) : getString(R.string.a4j));
        cpuView.setText(tempStr);
        cpuWaveView.setProgress(cpuPercent + "%", (float) cpuPercent / 100, getResources().getColor(R.color.jy));
        int level = BatteryMonitor.getInstance().getLevel();
        // As in updateBatteryLevel, a reported level of 0 or less falls back to the intent extra,
        // defaulting to 100.
        if (level <= 0) {
            int batteryLevel = getIntent().getIntExtra(EXTRA_BATTERY_LEVEL_PERCENT, 100);
            level = batteryLevel;
        }
        int colorId = R.color.jy;
        if (BatteryMonitor.getInstance().isPlugged() && SettingsProvider.isSmartChargingOpened(this)) {
            colorId = R.color.jz;
        }
        batteryWaveView.setProgress(level + "%", (float) level / 100, getResources().getColor(colorId));
    }

    private void updateTip() {
        // Half the time string fq is shown. Otherwise, English with Fahrenheit gets a72 and every
        // other combination gets fp.
        int indexTip = new Random().nextInt(2) == 0
                ? TextUtils.equals(LanguageUtils.getLanguage(), "en") && !SettingsProvider.isCelsiusTemperatureUnit(this) ? R.string.a72 : R.string.fp : R.string.fq;
        tipView.setText(getString(indexTip));
    }

    private void updateWifiState() {
        // The application context is used to obtain WifiManager.
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            // The icon is hidden when there is no connection info or Wi-Fi is off. If WifiManager
            // itself is null, the icon is left as it was.
            if (wifiInfo != null && wifiManager.isWifiEnabled()) {
                if (wifiManager.isWifiEnabled()) {
                    wifiIcon.setVisibility(View.VISIBLE);
                    int resourceId;

                    // An IP address of 0 is treated as not connected and gets the same icon as the
                    // weakest signal.
                    if (wifiInfo.getIpAddress() == 0) {
                        resourceId = R.drawable.i1;
                    } else {
                        // Example: -65 fails the -50 check but passes -70, giving the good-tier
                        // icon.
                        int rssi = wifiInfo.getRssi();
                        if (rssi >= WIFI_EXCELLENT_RSSI) {
                            resourceId = R.drawable.i2;
                        } else if (rssi >= WIFI_GOOD_RSSI) {
                            resourceId = R.drawable.i4;
                        } else if (rssi >= WIFI_FAIR_RSSI) {
                            resourceId = R.drawable.i3;
                        } else {
                            resourceId = R.drawable.i1;
                        }
                    }
                    wifiIcon.setImageDrawable(VectorDrawableCompat.create(getResources(), resourceId, null));
                }
            } else {
                wifiIcon.setVisibility(View.GONE);
            }
        }
    }

    @TargetApiLevel(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void updateSignalState() {
        // getAllCellInfo needs API 17, so older releases simply hide the icon.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            signalIcon.setVisibility(View.GONE);
            return;
        }
        // With airplane mode on there is no cell signal to show, so the icon is hidden.
        if (Settings.System.getInt(getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) == 1) {
            signalIcon.setVisibility(View.GONE);
            Logger2.e(TAG, "updateStatusBarSignState -->  AirplaneMode is On");
        } else {
            int signalStrengthDbm;
            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            try {
                // An empty line-1 number is treated as no usable SIM. Reading it without phone
                // permission throws SecurityException, which is handled the same way.
                if (telephonyManager == null || TextUtils.isEmpty(telephonyManager.getLine1Number())) {
                    signalIcon.setVisibility(View.GONE);
                    Logger2.e(TAG, "updateStatusBarSignState -->  Sim is unavailable");
                    return;
                }
            } catch (SecurityException e) {
                signalIcon.setVisibility(View.GONE);
                Logger2.e(TAG, "updateStatusBarSignState -->  Sim is unavailable");
                return;
            }

            // getAllCellInfo may return null or throw without location permission; both cases hide
            // the icon.
            List<CellInfo> cellInfos = null;
            try {
                cellInfos = telephonyManager.getAllCellInfo();
            } catch (SecurityException e) {
                signalIcon.setVisibility(View.GONE);
                return;
            }
            if (cellInfos != null) {
                signalIcon.setVisibility(View.VISIBLE);
                signalStrengthDbm = NO_SIGNAL_DBM;
                // The first GSM, CDMA, WCDMA or LTE entry decides the strength and the loop stops
                // there. CellInfoWcdma exists only from API 18, hence the version check.
                for (CellInfo info : cellInfos) {
                    if (info instanceof CellInfoGsm) {
                        signalStrengthDbm = ((CellInfoGsm) info).getCellSignalStrength().getDbm();
                        break;
                    }
                    if (info instanceof CellInfoCdma) {
                        signalStrengthDbm = ((CellInfoCdma) info).getCellSignalStrength().getDbm();
                        break;
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        if (info instanceof CellInfoWcdma) {
                            signalStrengthDbm = ((CellInfoWcdma) info).getCellSignalStrength().getDbm();
                            break;
                        }
                    }
                    if (info instanceof CellInfoLte) {
                        signalStrengthDbm = ((CellInfoLte) info).getCellSignalStrength().getDbm();
                        break;
                    }
                }
                int resourceId;
                // Example: the fallback -200 is not above -113, so it gets the last icon; -100 is
                // above -103 and gets the second.
                if (signalStrengthDbm > SIGNAL_GOOD_DBM) {
                    resourceId = R.drawable.hy;
                } else if (signalStrengthDbm > SIGNAL_FAIR_DBM) {
                    resourceId = R.drawable.i0;
                } else if (signalStrengthDbm > SIGNAL_POOR_DBM) {
                    resourceId = R.drawable.hz;
                } else {
                    resourceId = R.drawable.hx;
                }
                signalIcon.setImageDrawable(VectorDrawableCompat.create(getResources(), resourceId, null));
                return;
            }
            // Reached only when the cell list is null.
            signalIcon.setVisibility(View.GONE);
        }
    }

    private void updateBatteryLevel(int level) {
        int batteryLevel = level;
        // Fall back to the level passed by the launcher when the monitor has no value yet
        if (batteryLevel <= 0) {
            batteryLevel = getIntent().getIntExtra(EXTRA_BATTERY_LEVEL_PERCENT, 100);
        }
        int resourceId;
        // Example: a reported 0 falls back to the extra, here 100, which gets the full icon and
        // shows "100%".
        if (batteryLevel < BATTERY_LOW) {
            resourceId = R.drawable.ht;
        } else if (batteryLevel < BATTERY_MEDIUM) {
            resourceId = R.drawable.hv;
        } else if (batteryLevel < BATTERY_HIGH) {
            resourceId = R.drawable.hw;
        } else {
            resourceId = R.drawable.hu;
        }
        batteryIcon.setImageDrawable(VectorDrawableCompat.create(getResources(), resourceId, null));
        batteryPercentView.setText(batteryLevel + "%");
    }

    private void loadWallpaper() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The bitmap is fetched on a worker and posted to the UI thread; a null bitmap
                // leaves the view unchanged.
                final Bitmap bitmap = WallpaperBitmapCache.getInstance().getCurrentWallpaper();
                if (bitmap != null) {
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            wallpaperView.setImageBitmap(bitmap);
                        }
                    });
                }
            }
        }).start();
    }

    @Override
    public int getCurrentTheme() {
        return R.style.lp;
    }
}
