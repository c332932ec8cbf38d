/*
 * Shows a full-screen tip card that can appear over the lock screen. Its text is picked from the
 * boost type in the launching intent. It then starts either a memory scan or an app-usage scan,
 * and the scan's result replaces the card's message. Both scans hand their app list to cleanMemory
 * when they report back, so cleaning starts only after a scan finishes. Dismissing the card or
 * tapping its ad closes the activity, back presses are ignored, and onDestroy stops the view.
 */
package com.velvovex.security.apps.antivirus;

import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.WindowManager;

import com.tormerio.device.clean.memory.HSAppMemory;
import com.tormerio.device.common.HSAppUsageInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class BoostTipsActivity extends ThemedActivity {

    /**
     * Intent extra read in onCreate. A missing value, or any value other than 2 or 3, takes the
     * TYPE_MEMORY path in both the text switch and loadContent.
     */
    static final String EXTRA_BOOST_TYPE = "EXTRA_KEY_BOOST_TYPE";
    static final int TYPE_MEMORY = 1;
    static final int TYPE_APP_USAGE = 2;
    static final int TYPE_BATTERY = 3;

    private FastBoostView tipsView;
    private int boostType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // FLAG_SHOW_WHEN_LOCKED lets this window display above the keyguard.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

        tipsView = new FastBoostView(this);
        tipsView.setAdListener(new FastBoostView.AdListener() {
            @Override
            public void onAdClicked() {
                // On an ad click, observers registered on the URI from the EXTRA_KEY_CONTENT_URI
                // extra are notified before the activity finishes.
                getContentResolver().notifyChange(Uri.parse(getIntent().getStringExtra("EXTRA_KEY_CONTENT_URI")), null);
                finish();
            }
        });
        setContentView(tipsView);

        boostType = getIntent().getIntExtra(EXTRA_BOOST_TYPE, TYPE_MEMORY);
        String title = getString(R.string.sp);
        String tips;
        // Only the tip text depends on the type; the title string is the same for every type.
        switch (boostType) {
            case TYPE_APP_USAGE:
                tips = getString(R.string.qj);
                break;
            case TYPE_BATTERY:
                tips = getString(R.string.ql);
                break;
            case TYPE_MEMORY:
            default:
                tips = getString(R.string.pz);
                break;
        }

        // onBack is empty, so the card closes only through onDismiss or the ad click.
        tipsView.show("SmartLock_Tips", tips, title, new FastBoostView.DismissListener() {
            @Override
            public void onDismiss() {
                finish();
            }

            @Override
            public void onBack() {
                // Do nothing
            }
        });

        // The scan starts after show(), so the card is already visible while it runs and
        // setMessage fills in the result later.
        loadContent(boostType);
        AdSdkHelper.register(this);
    }

    /**
     * TYPE_APP_USAGE uses the usage loader. Every other value, TYPE_BATTERY included, runs the
     * memory scan, and that scan's onCompleted picks the message from boostType.
     */
    private void loadContent(int boostType) {
        switch (boostType) {
            case TYPE_APP_USAGE:
                BatteryAppUsageLoader.getInstance().setAppFilter(AppFilterLists.createCleanFilter(false));
                BatteryAppUsageLoader.getInstance().startMonitoring(new BatteryAppUsageLoader.AppUsageCallback() {
                    @Override
                    public void onData(List<HSAppUsageInfo> appUsages) {

                        long totalTime = 0L;
                        List<HSAppMemory> memories = new ArrayList<>();
                        for (HSAppUsageInfo appUsage : appUsages) {
                            // Battery usage is summed and treated as seconds below, and each
                            // package is queued for cleaning.
                            totalTime += appUsage.getBatteryUsage();
                            memories.add(new HSAppMemory(appUsage.getPackageName()));
                        }

                        // Example: a total of 125 gives 2 minutes 5 seconds (string a2j); 120
                        // gives a2i with 2; 45 gives a2h with 45. A total of 0 also ends in a2h,
                        // showing 0 seconds.
                        long minutes = totalTime / 60L;
                        long seconds = totalTime % 60L;

                        String foregroundTime;
                        if (minutes > 0L) {
                            if (seconds > 0L) {
                                foregroundTime = getString(R.string.a2j, minutes, seconds);
                            } else {
                                foregroundTime = getString(R.string.a2i, minutes);
                            }
                        } else {
                            foregroundTime = getString(R.string.a2h, seconds);
                        }
                        tipsView.setMessage(foregroundTime);

                        cleanMemory(memories);
                    }

                    @Override
                    public void onError(int i, String s) {
                        // On a loader error the message is cleared and no cleaning is started.
                        tipsView.setMessage("");
                    }
                });
                break;
            case TYPE_MEMORY:
            default:
                AppMemoryManager.getInstance().setFilter(AppFilterLists.createOptimizerFilter(false));
                AppMemoryManager.getInstance().startScan((AppMemoryManager.Callback) new AppMemoryManager.ProcessCallback() {
                    @Override
                    public void onStarted() {
                    }

                    @Override
                    public void onProgress(int current, int total, HSAppMemory item) {
                    }

                    @Override
                    public void onCompleted(List<HSAppMemory> list, long boostedMemory) {
                        final CharSequence humanMemoryText;
                        // boostType here is the loadContent parameter captured by the callback, so
                        // TYPE_MEMORY and TYPE_BATTERY share one scan but get different texts. Any
                        // other value gets an empty message.
                        if (boostType == TYPE_MEMORY) {
                            FileSizeFormatter formatter = new FileSizeFormatter(boostedMemory);
                            String value = formatter.formatted;
                            SpannableString span = new SpannableString(value + getString(R.string.a2p));
                            // The bold span runs from 0 to value.length(), so it covers only the
                            // formatted size and not the appended a2p suffix.
                            span.setSpan(new StyleSpan(Typeface.BOLD), 0, value.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            humanMemoryText = span;
                        } else if (boostType == TYPE_BATTERY) {
                            if (BatteryEstimator.getInstance().isRecentlyCooled()) {
                                humanMemoryText = getString(R.string.a2n);
                            } else {
                                boolean isCelsiusTemperatureUnit = SettingsProvider.isCelsiusTemperatureUnit(BoostTipsActivity.this);
                                int temperature = BatteryEstimator.getInstance().generateCooldownTemperature(true);
                                // The Fahrenheit branch multiplies by 1.8 and adds no offset, so a
                                // generated value of 5 is shown as 9.
                                int value = Math.round(isCelsiusTemperatureUnit ? temperature : temperature * 1.8F);
                                // The third format argument is a random whole number from 50 to 69
                                // inclusive.
                                humanMemoryText = getString(R.string.a2g, value, getString(isCelsiusTemperatureUnit ? R.string.a4i : R.string.a4j), new Random().nextInt(20) + 50);
                            }
                        } else {
                            humanMemoryText = "";
                        }

                        tipsView.setMessage(humanMemoryText);

                        // Cleaning gets the list the scan returned, after the message has been
                        // set.
                        cleanMemory(list);
                    }

                    @Override
                    public void onError(int error, String message) {
                        tipsView.setMessage("");
                    }
                });
                break;
        }
    }

    /**
     * The clean callbacks are all empty, so the outcome of the clean never reaches the view.
     */
    private void cleanMemory(List<HSAppMemory> list) {
        AppMemoryManager.getInstance().startClean(list, new AppMemoryManager.ProcessCallback() {
            @Override
            public void onStarted() {
            }

            @Override
            public void onProgress(int current, int total, HSAppMemory item) {
            }

            @Override
            public void onCompleted(List<HSAppMemory> cleared, long cleanedMemory) {
            }

            @Override
            public void onError(int error, String message) {
            }
        });
    }

    /**
     * Back is ignored so the card closes only through dismissal or the ad click.
     */
    @Override
    public void onBackPressed() {
        // Do nothing
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        tipsView.stop();
    }

    @Override
    protected int getCurrentTheme() {
        return R.style.mb;
    }

    @Override
    public void finish() {
        super.finish();
        // Zero animation resources remove the exit transition after every finish, whichever path
        // calls it.
        overridePendingTransition(0, 0);
    }
}
