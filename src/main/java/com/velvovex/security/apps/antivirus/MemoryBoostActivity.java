/*
 * Screen that can show over the lock screen and hosts a FastBoostView. It scans app memory through
 * MemoryScanManager and, when the scan completes, shows a message and passes the scanned list to a
 * clean pass. The message is either a fixed string or a formatted one with a cooldown temperature
 * in the user's unit and a number from 50 to 69. Back is ignored; the view's dismiss or an ad
 * click finishes the activity, and onDestroy stops the view.
 */
package com.velvovex.security.apps.antivirus;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import com.tormerio.device.clean.memory.HSAppMemory;

import java.util.List;
import java.util.Random;

public class MemoryBoostActivity extends ThemedActivity {

    public static final String TYPE_FROM_EXTRA = "EXTRA_KEY_TYPE_FROM";
    private FastBoostView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SHOW_WHEN_LOCKED lets this window appear above the keyguard.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        adView = new FastBoostView(this);
        adView.setAdListener(new FastBoostView.AdListener() {
            @Override
            public void onAdClicked() {
                // When the optional content URI extra is present, its observers are notified of a
                // change before the activity finishes; a missing or empty value skips this.
                String contentUriStr = getIntent().getStringExtra("EXTRA_KEY_CONTENT_URI");
                if (!TextUtils.isEmpty(contentUriStr)) {
                    getContentResolver().notifyChange(Uri.parse(contentUriStr), null);
                }
                finish();
            }
        });
        setContentView(adView);
        String cardTitle = getString(R.string.sp);
        String description = getString(R.string.ql);
        // The source type comes from TYPE_FROM_EXTRA. onBack is empty, so the view's back action
        // does nothing.
        adView.show(getIntent().getStringExtra(TYPE_FROM_EXTRA), description, cardTitle, new FastBoostView.DismissListener() {
            @Override
            public void onDismiss() {
                finish();
            }

            @Override
            public void onBack() {
            }
        });
        scanMemory();
        WindowUtils.setupWindow(this);
    }

    private void scanMemory() {
        // The filter is set on the shared manager before startScan so that this scan uses it.
        MemoryScanManager.getInstance().setFilter(AppUsageQueryFactory.createOptimizerFilter(false));
        MemoryScanManager.getInstance().startScan(new MemoryScanManager.MemoryScanListener() {
            @Override
            public void onStarted() {
            }

            @Override
            public void onProgress(int percent, int completedApps, HSAppMemory currentApp) {
            }

            @Override
            public void onCompleted(List<HSAppMemory> list, long totalSize) {
                String message;
                // needsCleaning selects the fixed a2n text; otherwise a2g is formatted with a
                // temperature, a unit label and a number.
                if (ChargingUtils.needsCleaning()) {
                    message = getString(R.string.a2n);
                } else {
                    boolean celsius = AppSettings.isCelsiusTemperatureUnit(MemoryBoostActivity.this);
                    int temperature = BatteryEstimator.getInstance().generateCooldownTemperature(true);
                    // Example: a temperature of 30 shows as 30 with unit a4i in Celsius, or as
                    // round(1.8 × 30) = 54 with unit a4j otherwise. The last argument, 50 +
                    // nextInt(20), falls in 50..69.
                    message = getString(R.string.a2g,
                            Integer.valueOf(Math.round(celsius ? temperature : 1.8f * temperature)),
                            getString(celsius ? R.string.a4i : R.string.a4j),
                            50 + new Random().nextInt(20));
                }
                adView.setMessage(message);
                // Cleaning starts only after a completed scan, using the list that scan returned.
                // On a scan error the message is cleared and nothing is cleaned.
                cleanApps(list);
            }

            @Override
            public void onError(int error, String msg) {
                adView.setMessage("");
            }
        });
    }

    private void cleanApps(List<HSAppMemory> appMemoryList) {
        // Every clean callback is empty, so the clean result never reaches the screen.
        MemoryScanManager.getInstance().startClean(appMemoryList, new MemoryScanManager.MemoryScanListener() {
            @Override
            public void onStarted() {
            }

            @Override
            public void onProgress(int percent, int completedApps, HSAppMemory currentApp) {
            }

            @Override
            public void onCompleted(List<HSAppMemory> list, long totalSize) {
            }

            @Override
            public void onError(int error, String msg) {
            }
        });
    }

    /**
     * Empty override swallows back presses.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        adView.stop();
    }

    @Override
    protected int getCurrentTheme() {
        return R.style.m8;
    }

    /**
     * Every finish path, including the listeners above, skips the exit transition.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

}
