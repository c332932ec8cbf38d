/*
 * Full-screen boost screen: on start it runs an AppMemoryScanner and plays a scale-in and spin
 * animation. When the scan reports, it chains icon fade-outs and a check-mark draw, then shows the
 * freed-size text and closes itself five seconds later. It also closes on the home key (seen
 * through the close-system-dialogs broadcast), the back key, a close view, or switching the
 * feature off from its overflow menu, which can also pick a boost mode. onDestroy releases the
 * receiver, the pending runnables, the scan and the ad view.
 */
package com.velvovex.security.apps.antivirus;

import android.support.v7.app.AlertDialog;
import android.support.v7.widget.PopupMenu;
import android.support.v4.view.animation.PathInterpolatorCompat;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridazo.test.module.fastboost.CheckMarkAnimationView;

public class AutoBoosterActivity2 extends BaseActivity {
    private ViewGroup rocketContainer;
    private ViewGroup rotatingContainer;
    private ImageView leftIcon;
    private ImageView rightIcon;
    private ImageView bottomIcon;
    private CheckMarkAnimationView checkMarkView;
    private TextView titleView;
    private BroadcastReceiver homeKeyReceiver;
    private ExpressAdView adView;
    /**
     * The same scanner is started in onStart and cancelled in onDestroy.
     */
    private AppMemoryScanner scanner = new AppMemoryScanner();
    /**
     * Holds the delayed auto-finish posted after the result appears, so onDestroy can remove it.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same animation resource is used for enter and exit, here and in the home-key
        // handler.
        overridePendingTransition(R.anim.a7, R.anim.a7);
        setContentView(R.layout.d5);
        rocketContainer = (ViewGroup) findViewById(R.id.pu);
        rotatingContainer = (ViewGroup) findViewById(R.id.pw);
        leftIcon = (ImageView) findViewById(R.id.px);
        rightIcon = (ImageView) findViewById(R.id.py);
        bottomIcon = (ImageView) findViewById(R.id.pz);
        checkMarkView = (CheckMarkAnimationView) findViewById(R.id.q0);
        titleView = (TextView) findViewById(R.id.xm);
        titleView.setText(getString(R.string.cz));
        homeKeyReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The close-system-dialogs broadcast carries a "reason" extra, and only "homekey"
                // closes the screen; other reasons are ignored.
                String reason = intent.getStringExtra("reason");
                if (TextUtils.equals(reason, "homekey")) {
                    finish();
                    overridePendingTransition(R.anim.a7, R.anim.a7);
                }
            }
        };
        IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        // Must stay paired with the unregisterReceiver call in onDestroy.
        registerReceiver(homeKeyReceiver, filter);
        findViewById(R.id.xl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(0, 0);
            }
        });
        findViewById(R.id.xk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final PopupMenu menu = new PopupMenu(AutoBoosterActivity2.this, v);
                getMenuInflater().inflate(R.menu.c, menu.getMenu());
                menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.aeg:
                                // Turning the switch off also closes the screen at once, with no
                                // transition.
                                AppSettings.setAutoBoosterSwitch(AutoBoosterActivity2.this, false);
                                finish();
                                overridePendingTransition(0, 0);
                                return true;
                            case R.id.ash:
                                // Cancelling the dialog does nothing, so the stored mode is left
                                // unchanged.
                                AlertDialog dialog = BoostModeDialogFactory.createModeDialog(AutoBoosterActivity2.this,
                                        new BoostModeDialogFactory.ModeSelectListener() {
                                            @Override
                                            public void onModeSelected(int mode) {
                                                if (mode == BoostPrefs.MODE_OFF) {
                                                    ToastUtils.showToast(getString(R.string.d_));
                                                } else if (mode == BoostPrefs.MODE_ECONOMY) {
                                                    ToastUtils.showToast(getString(R.string.d7));
                                                } else if (mode == BoostPrefs.MODE_BALANCED) {
                                                    ToastUtils.showToast(getString(R.string.d9));
                                                } else if (mode == BoostPrefs.MODE_AGGRESSIVE) {
                                                    ToastUtils.showToast(getString(R.string.d8));
                                                }
                                                // Saved whichever branch ran; a value matching none
                                                // of the four constants is stored without a toast.
                                                BoostPrefs.setBoostMode(mode);
                                            }

                                            @Override
                                            public void onCancel() {

                                            }
                                        });
                                AutoBoosterActivity2.this.showDialog(dialog);
                                return true;
                        }
                        // Menu items other than these two are not consumed.
                        return false;
                    }
                });
                menu.show();
            }
        });
        // The ad loads only when ad removal has not been purchased and the gate returns false for
        // "AutoBooster".
        if (!ProStatusManager.getInstance().isRemoveAdsPurchased() && !FeatureGate2.shouldShowExternalAds("AutoBooster")) {
            loadAd();
        }
        AnalyticsDispatcher.logEvent("", "auto_boost_alert_view");
        WindowUtils.setStatusBarTranslucent(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The scan starts in onStart, so it runs again each time the activity becomes visible, and
        // each run clears the scanner's list.
        scanner.scan(new AppMemoryScanner.ScanResultListener() {
            @Override
            public void onScanComplete(int appCount, String sizeText) {
                showResult(sizeText);
                // The title changes just after the result animations are started.
                titleView.setText(R.string.oz);
            }
        });
        // The entry animation plays alongside the scanner's two-second wait.
        animateContainers();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(homeKeyReceiver);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        // Cancelling the scanner removes its pending result, so showResult is not called on a
        // destroyed activity.
        scanner.cancel();
        if (adView != null) {
            adView.destroy();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                // Back finishes with no transition and consumes the key, so the default handling
                // never runs.
                overridePendingTransition(0, 0);
                return true;
        }
        return super.onKeyDown(keyCode, event);

    }

    @Override
    protected int getCurrentTheme() {
        return R.style.ln;
    }

    private void animateContainers() {
        // The container grows to full scale and opacity over 280 ms, and the spin starts only when
        // that ends.
        rocketContainer.animate()
                .scaleX(1.f).scaleY(1.f).alpha(1.f)
                .setInterpolator(PathInterpolatorCompat.create(0.4f, 0.0f, 0.2f, 1f))
                .setDuration(280)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // -100000 degrees over 20 s averages 5000 degrees a second, so the view
                        // keeps spinning until showResult cancels it.
                        rotatingContainer.animate().rotation(-100000).setDuration(20000)
                                .setInterpolator(new AccelerateDecelerateInterpolator())
                                .start();
                    }
                })
                .start();
    }

    /**
     * Chains: left icon over 160 ms, then the bottom icon and right icon over 120 ms, then the
     * check mark over 240 ms, then the text. The text appears about 520 ms after the start and the
     * screen closes 5 s after that.
     */
    private void showResult(final String sizeText) {
        // Created first and final because the left icon's end listener starts it.
        final ValueAnimator rightIconAnimator = ValueAnimator.ofFloat(0.f, 1.f);
        rightIconAnimator.setInterpolator(new LinearInterpolator());
        rightIconAnimator.setDuration(120);
        rightIconAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                // Value 0 to 1 maps scale from 1 to 0.5 and alpha from 1 to 0; at 0.5 the scale is
                // 0.75 and the alpha is 0.5.
                rightIcon.setScaleX(1f - 0.5f * value);
                rightIcon.setScaleY(1f - 0.5f * value);
                rightIcon.setAlpha(1f - value);
            }
        });
        rightIconAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                ValueAnimator checkMarkAnimator = ValueAnimator.ofFloat(0.f, 1.f);
                checkMarkAnimator.setDuration(240);
                checkMarkAnimator.setInterpolator(PathInterpolatorCompat.create(0.4f, 0.0f, 0.2f, 0.1f));
                checkMarkAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // The check mark becomes visible only when its own animation begins.
                        checkMarkView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        TextView resultTextView = (TextView) findViewById(R.id.xn);
                        resultTextView.setVisibility(View.VISIBLE);
                        // The size text from the scanner is substituted into the result string.
                        resultTextView.setText(getString(R.string.d0, sizeText));
                        // Posted on the activity's handler so onDestroy can remove it if the user
                        // leaves first.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                                overridePendingTransition(0, 0);
                            }
                        }, 5000);
                    }
                });
                checkMarkAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float value = (float) animation.getAnimatedValue();
                        // Progress 0 to 1 drives how much of the check mark is drawn.
                        checkMarkView.setProgress(value);
                    }
                });
                checkMarkAnimator.start();
            }
        });
        ValueAnimator leftIconAnimator = ValueAnimator.ofFloat(0.f, 1.f);
        leftIconAnimator.setInterpolator(new LinearInterpolator());
        leftIconAnimator.setDuration(160);
        leftIconAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                // At value 1 the icon reaches 1.1 times its size with zero alpha.
                leftIcon.setScaleX(1 + 0.1f * value);
                leftIcon.setScaleY(1 + 0.1f * value);
                leftIcon.setAlpha(1.f - value);
            }
        });
        leftIconAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Stops the scale-in and the endless spin once the result sequence begins.
                rocketContainer.animate().cancel();
                rotatingContainer.animate().cancel();
                bottomIcon.animate().scaleX(0.5f).scaleY(0.5f).alpha(0.f).setDuration(120).start();
                rightIconAnimator.start();
            }
        });
        leftIconAnimator.start();
    }

    private void loadAd() {
        ViewGroup adContainer = (ViewGroup) findViewById(R.id.xo);
        adContainer.setVisibility(View.VISIBLE);
        // Requests ads for the "AutomaticExpress" placement.
        adView = new ExpressAdView(this, "AutomaticExpress");
        adView.setAutoSwitchAd(0);
        adView.setBackgroundResource(R.drawable.cx);
        adView.setExpressAdViewListener(new ExpressAdView.ExpressAdViewListener() {

            @Override
            public void onAdShown(ExpressAdView adView1) {
                // Logs one event each time the view reports an ad shown; a click logs a separate
                // event.
                AnalyticsDispatcher.logEvent("", "auto_boost_ad_view");

            }

            @Override
            public void onAdClicked(ExpressAdView adView1) {
                AnalyticsDispatcher.logEvent("", "auto_boost_ad_click");
            }
        });
        // Clearing the container first leaves only this ad view inside it.
        adContainer.removeAllViews();
        adContainer.addView(adView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Requests an ad right away instead of waiting.
        adView.switchAdNow();
    }
}
