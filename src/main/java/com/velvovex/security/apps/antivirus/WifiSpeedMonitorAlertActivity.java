/*
 * Shows an alert that measures Wi-Fi speed, then reports the result with animations and may show
 * an ad. Setup starts the animations after the first layout pass. The speed test starts only once
 * the list of configured networks can be read. SpeedTimer progress updates the speed text;
 * completion records the network, judges the speed against a remote threshold and switches the
 * animations to the result. A network-state receiver resets the screen to a disconnected state if
 * Wi-Fi drops before completion. The ad area grows only once both a good result and the ad's show
 * callback have arrived, in either order.
 */
package com.velvovex.security.apps.antivirus;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

public class WifiSpeedMonitorAlertActivity extends BaseActivity {

    /**
     * Passed to SpeedTimer as its test limit.
     */
    private static final long TIMEOUT_MS = 5000;
    /**
     * Default used when remote config gives no value. The average speed per sample is compared
     * against it.
     */
    private static final int GOOD_SPEED_THRESHOLD = 64000;

    /**
     * Runs the configured-network retries and the delayed content resize. It is cleared on
     * disconnect and in onDestroy.
     */
    private Handler handler = new Handler();
    private SpeedTimer speedTimer;
    private WifiManager wifiManager;

    private TextView speedTextView;

    private WifiRippleAnimator firstRippleAnimator;
    private WifiRippleAnimator secondRippleAnimator;
    private WifiAnimationController wifiAnimator;
    private ValueAnimator contentSizeAnimator;

    /**
     * Set when the test completes and cleared on disconnect. updateWifiInfo and
     * tryStartContentAnimator both read it.
     */
    private boolean speedGood;
    private String ssid;
    private String statusText;

    private BroadcastReceiver networkStateReceiver = new BroadcastReceiver() {
        // Starts as CONNECTED so the first DISCONNECTED broadcast counts as a change. Repeated
        // DISCONNECTED broadcasts are then ignored until some other state arrives.
        private NetworkInfo.State lastState = NetworkInfo.State.CONNECTED;

        @Override
        public void onReceive(Context context, Intent intent) {
            NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            if (networkInfo.getState() == NetworkInfo.State.DISCONNECTED && lastState != NetworkInfo.State.DISCONNECTED) {
                Logger.d("WiFiSpeedMonitorAlertActivity", "NetworkInfo.State.DISCONNECTED");
                // Drops pending retries and a pending resize, resets the timer, and replaces the
                // status and SSID with the disconnected string and the speed with a formatted
                // zero.
                handler.removeCallbacksAndMessages(null);
                speedTimer.reset();
                speedGood = false;
                statusText = getString(R.string.a_0);
                ssid = getString(R.string.a_0);
                speedTextView.setText(new SpeedFormatter(0L).displayText);
                // speedGood is false at this point, so the result shown is the weak one.
                updateWifiInfo();
            }

            lastState = networkInfo.getState();
        }
    };

    private ExpressAdView adView;
    /**
     * Set only by the ad show callback. tryStartContentAnimator needs it together with a good
     * result.
     */
    private boolean adLoaded;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(0,0);
        setContentView(R.layout.cu);

        speedTimer = new SpeedTimer(TIMEOUT_MS);

        initViews();

        // Unregistered either when the test completes (and the field is nulled) or in onDestroy,
        // whichever comes first.
        registerReceiver(networkStateReceiver, new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION));

        WindowUtils.applyWindowStyle(this);
    }

    private void initViews() {
        Logger.d("WifiSpeedMonitorAlertActivity", "initView()");
        speedTextView = (TextView) findViewById(R.id.w7);

        findViewById(R.id.vw).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent settingIntent = new Intent(WifiSpeedMonitorAlertActivity.this, WifiSpeedMonitorSettingActivity.class);
                settingIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                startActivity(settingIntent);
            }
        });

        findViewById(R.id.vv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsFacade.logEvent("WiFi_Speed_Close_Clicked");
                finish();
                overridePendingTransition(0, 0);
            }
        });


        // attachView runs here, before the layout listener calls startAnimation, which uses the
        // views attachView caches.
        wifiAnimator = new WifiAnimationController(this);
        wifiAnimator.attachView((FrameLayout) findViewById(R.id.vx));
        firstRippleAnimator = new WifiRippleAnimator(this, ((FrameLayout) findViewById(R.id.w5)));
        secondRippleAnimator = new WifiRippleAnimator(this, ((FrameLayout) findViewById(R.id.w2)));

        final RelativeLayout contentLayout = ((RelativeLayout) findViewById(R.id.ei));
        // The listener removes itself, so the animations start once, after the first layout pass.
        // Before Jelly Bean only the older removeGlobalOnLayoutListener name exists.
        contentLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    contentLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    contentLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }

                wifiAnimator.startAnimation();
                firstRippleAnimator.startWaveAnimation();
                secondRippleAnimator.startWaveAnimation();
            }
        });

        // Starts the speed test directly or after retries.
        checkWifiConfigured();

        // The ad view exists only when this gate returns false. loadExpressAd and the resize path
        // rely on that.
        if (!FeatureGate2.shouldShowExternalAds("WifiSpeedMonitor")) {
            adView = new ExpressAdView(this, "LumenExpress");
            adView.setShowCallback(new ExpressAdView.ShowCallback() {
                @Override
                public void onShown(ExpressAdView adView) {
                    adLoaded = true;
                    tryStartContentAnimator();
                }

                @Override
                public void onShowFailed(ExpressAdView adView, CodedError adError) {

                }
            });
        }
    }

    /**
     * While getConfiguredNetworks returns null, it retries every second with no limit. Clearing
     * the handler on disconnect or destroy ends the loop.
     */
    private void checkWifiConfigured() {
        wifiManager = (WifiManager) AppContext.getAppContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        List<WifiConfiguration> wifiConfigurationList = wifiManager.getConfiguredNetworks();
        if (wifiConfigurationList == null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    checkWifiConfigured();
                }
            }, 1000);
        } else {
            startSpeedMeasure();
        }
    }

    private void startSpeedMeasure() {
        speedTimer.setListener(new SpeedTimer.SpeedListener() {
            @Override
            public void onProgress(long totalSpeed, int sampleCount) {
                // Shows the running average. For example, a total of 300000 over 3 samples
                // displays 100000.
                SpeedFormatter formatter = new SpeedFormatter(totalSpeed / sampleCount);
                speedTextView.setText(formatter.displayText);
            }

            @Override
            public void onComplete(long totalSpeed, int sampleCount) {
                // Unregistering here means a disconnect after the result is shown no longer resets
                // it. Nulling the field keeps onDestroy from unregistering twice.
                if (networkStateReceiver != null) {
                    unregisterReceiver(networkStateReceiver);
                    networkStateReceiver  = null;
                }
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                String ssidInfo = wifiInfo.getSSID();
                Logger.d("WiFiSpeedMonitorAlertActivity", ssidInfo);
                // The quotes are stripped only for display. The raw value is what gets saved and
                // compared with config.SSID, and it is what isNetworkChanged later compares
                // against getSSID.
                ssid = ssidInfo.replace("\"","");
                Logger.d("WiFiSpeedMonitorAlertActivity", ssid);
                WifiSpeedMonitorPrefs.saveLastNetwork(wifiInfo.getNetworkId(), ssidInfo);
                statusText = getString(R.string.a_d);

                List<WifiConfiguration> wifiConfigurationList = wifiManager.getConfiguredNetworks();
                if (wifiConfigurationList != null) {
                    for (WifiConfiguration config : wifiConfigurationList) {
                        // A configuration must match on both SSID and network id, and the first
                        // match decides. That network is reported as open when key management
                        // allows NONE and it has no first WEP key.
                        if (TextUtils.equals(config.SSID, ssidInfo) && wifiInfo.getNetworkId() == config.networkId) {
                            // Open network without a WEP key
                            if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE) && config.wepKeys[0] == null) {
                                statusText = getString(R.string.a_e);
                            }
                            break;
                        }
                    }
                }

                // Zero samples give an average of 0. Otherwise, for example, 200000 over 2 samples
                // gives 100000, which passes the default 64000.
                speedGood = (sampleCount == 0 ? 0 : totalSpeed / sampleCount) >= RemoteConfig.getInt(GOOD_SPEED_THRESHOLD,
                        new String[]{"Application", "Modules", "WiFiSpeedMonitor", "WiFiStatus"});

                AnalyticsFacade.logEventWithParams("WiFi_Speed_Alert_Viewed", "Status", speedGood ? "Good" : "weak");

                updateWifiInfo();

                // One of the two triggers for the ad resize. The ad's onShown is the other.
                tryStartContentAnimator();
            }
        });

        speedTimer.startTest();
    }

    private void updateWifiInfo() {
        Logger.d("WifiSpeedMonitorAlertActivity", "updateWiFiInfo");
        // setMode stops the controller's loop, which then plays the finishing sequence for this
        // result.
        wifiAnimator.setMode(speedGood ? WifiAnimationController.MODE_GOOD : WifiAnimationController.MODE_WEAK);
        firstRippleAnimator.stopWaveAnimation();
        secondRippleAnimator.stopWaveAnimation();
        findViewById(R.id.w5).setVisibility(View.INVISIBLE);
        findViewById(R.id.w2).setVisibility(View.INVISIBLE);
        TextView statusTextView = (TextView) findViewById(R.id.w4);
        statusTextView.setText(statusText);
        // One loaded animation instance is shared by the status, SSID and detail texts, so they
        // animate together.
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.k);
        statusTextView.startAnimation(animation);
        TextView ssidTextView = (TextView) findViewById(R.id.w1);
        ssidTextView.setText(ssid);
        ssidTextView.startAnimation(animation);
        TextView detailText = (TextView) findViewById(R.id.vy);
        // The detail text and, for a good result, its color depend on speedGood.
        detailText.setText(speedGood ? AppContext.getAppContext().getString(R.string.a_7)
                : AppContext.getAppContext().getString(R.string.a_c));
        if (speedGood) {
            detailText.setTextColor(getResources().getColor(R.color.lr));
        }
        // Slides the detail text in from 30 dp to its place over 500 ms while it also runs the
        // shared animation.
        ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(detailText, "translationX", BitmapUtils.dipToPx(30), 0);
        translationAnimator.setInterpolator(new EaseOutInterpolator());
        translationAnimator.setDuration(500);
        translationAnimator.start();
        detailText.startAnimation(animation);

        final View gap1 = findViewById(R.id.vz);
        // Dims the vz view to alpha 0.27.
        ObjectAnimator.ofFloat(gap1, "alpha", 1f, 0.27f).start();
    }

    /**
     * Requires a good result, a shown ad and the gate still false, which also guarantees adView
     * exists. It then waits 500 ms before the resize.
     */
    private void tryStartContentAnimator() {
        if (speedGood && adLoaded && !FeatureGate2.shouldShowExternalAds("WifiSpeedMonitor")) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startContentSizeAnimator();
                }
            }, 500);
        }
    }

    /**
     * Grows the content from its measured height by the sum of two dimensions over 300 ms,
     * rewriting the layout params on every frame. For example, 400 px + 100 + 50 ends at 550 px.
     * The ad loads when the animation ends.
     */
    private void startContentSizeAnimator() {
        Logger.d("WifiSpeedMonitorAlertActivity", "startContentSizeAnimator()");
        final View contentLayout = findViewById(R.id.ma);
        final int smallHeight = contentLayout.getHeight();
        final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
        findViewById(R.id.w8).setVisibility(View.VISIBLE);
        contentSizeAnimator = ValueAnimator.ofInt(smallHeight,
                (int) (smallHeight + getResources().getDimension(R.dimen.k2) + getResources().getDimension(R.dimen.k3)));
        contentSizeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // Writing the same params object back with setLayoutParams makes the layout pick
                // up the new height.
                params.height = (int) valueAnimator.getAnimatedValue();
                contentLayout.setLayoutParams(params);
            }
        });
        contentSizeAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                loadExpressAd();
            }
        });
        contentSizeAnimator.setDuration(300);
        contentSizeAnimator.start();
    }

    private void loadExpressAd() {
        // Auto switching set to 0.
        adView.setAutoSwitchAd(0);
        adView.setBackgroundResource(R.drawable.b3);
        adView.setExpressAdViewListener(new ExpressAdView.AdViewListener() {
            @Override
            public void onAdShown(ExpressAdView ad) {
                AnalyticsFacade.logEvent("WiFi_Speed_Ad_Viewed");
            }

            @Override
            public void onAdClicked(ExpressAdView ad) {
                AnalyticsFacade.logEvent("WiFi_Speed_Ad_Clicked");
            }
        });

        RelativeLayout adLayout = (RelativeLayout) findViewById(R.id.h4);
        // Removes any previous children, so the ad is the only child of its container and fills
        // it.
        adLayout.removeAllViews();
        adLayout.addView(adView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        adView.switchAdNow();
    }

    @Override
    public int getCurrentTheme() {
        return R.style.j6;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (networkStateReceiver != null) {
            unregisterReceiver(networkStateReceiver);
        }

        firstRippleAnimator.stopWaveAnimation();
        secondRippleAnimator.stopWaveAnimation();
        wifiAnimator.cancelAnimations();
        speedTimer.reset();

        if (contentSizeAnimator != null) {
            // Listeners are removed before cancel. Otherwise cancel would fire onAnimationEnd and
            // run loadExpressAd on a destroyed activity.
            contentSizeAnimator.removeAllUpdateListeners();
            contentSizeAnimator.removeAllListeners();
            contentSizeAnimator.cancel();
        }
        // Removes the configured-network retries and a pending resize.
        handler.removeCallbacksAndMessages(null);

        if (adView != null) {
            adView.destroy();
        }
    }
}
