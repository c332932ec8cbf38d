/*
 * Shows a full-screen charging report built from the ChargingInfo passed in the launching intent,
 * and plays a staged entrance. After the first layout, the card is clamped to its header height.
 * The next card layout starts a 333 ms scrim fade, and when the fade ends the card slides up over
 * 667 ms while a native ad load may begin. The buttons are wired and the grow animation is built
 * only when the slide ends. The card then grows to fit the ad once both the slide has ended and
 * the ad has arrived, whichever happens last. Back is swallowed, so only the close button or the
 * Home key ends the screen.
 */
package com.velvovex.security.apps.antivirus;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.vallara.ads.base.ContainerView.AcbNativeAdIconView;
import net.vallara.ads.base.ContainerView.AcbNativeAdPrimaryView;

public class ChargingReportActivity extends BaseActivity {
    public static final String EXTRA_REPORT = "EXTRA_KEY_CHARGING_REPORT";
    /**
     * Peak scrim alpha on the 0–255 scale, reached at the end of the fade; for example, progress
     * 0.5 gives (int)(138 * 0.5 + 0.5) = 69.
     */
    private static final int MAX_SCRIM_ALPHA = 138;
    /**
     * Width-to-height ratio used both for the ad cover image and for the grow estimate, so a card
     * 1080 px wide gives a (int)(1080 / 1.9) = 568 px image.
     */
    private static final float IMAGE_RATIO = 1.9F;
    /**
     * Pixel size added, together with BUTTON_SIZE, to the image height in setupSlideAnimation to
     * estimate how much taller the card must grow.
     */
    private static final int ICON_SIZE = AdConfig.dpToPx(64);
    private static final int BUTTON_SIZE = AdConfig.dpToPx(42);
    private static final int PADDING = AdConfig.dpToPx(24);

    private View overlayView;
    private View cardView;
    private View headerView;
    private AppCompatImageView settingsButton;
    private AppCompatImageView closeButton;
    private AppCompatImageView adCloseButton;
    private ViewGroup adContainer;
    private AppCompatTextView statusText;
    private BroadcastReceiver homeKeyReceiver;
    /**
     * Built only when the card slide ends, so it is null before that; loadCableAd checks for null
     * and leaves the start to the slide-end handler in that case.
     */
    private ValueAnimator slideAnimator;

    /**
     * Set once an ad is placed in adContainer; read at slide end to start the grow animation when
     * the ad arrived before the slide finished.
     */
    private boolean adShown;
    private final boolean canShowAd = false;
    private AdLoader adLoader;
    /**
     * Every ad received, including replacements from later loads, is kept here so onDestroy can
     * destroy all of them.
     */
    private List<NativeAdAdapter> loadedAds = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        overridePendingTransition(R.anim.a7, R.anim.a7);
        // Starts with a transparent status bar; the scrim fade later tints it to match the
        // overlay.
        StatusBarHelper.setStatusBarColor(this, Color.TRANSPARENT, 0);
        setContentView(R.layout.as);

        final ChargingInfo reportData = (ChargingInfo) getIntent().getSerializableExtra(EXTRA_REPORT);
        // A missing report ends the activity before any view lookup or receiver registration,
        // which is why onDestroy null-checks the receiver.
        if (reportData == null) {
            finish();
            return;
        }

        overlayView = findViewById(R.id.h9);
        cardView = findViewById(R.id.h_);
        // Kept invisible until the slide animation starts, so the card doesn't appear at its final
        // place before being moved off screen.
        cardView.setVisibility(View.INVISIBLE);
        headerView = findViewById(R.id.hc);
        AppCompatImageView iconView = (AppCompatImageView) findViewById(R.id.he);
        iconView.setVisibility(View.VISIBLE);
        settingsButton = (AppCompatImageView) findViewById(R.id.hh);
        closeButton = (AppCompatImageView) findViewById(R.id.hg);
        adCloseButton = (AppCompatImageView) findViewById(R.id.i2);
        AppCompatImageView statusIconView = (AppCompatImageView) findViewById(R.id.hk);
        AppCompatTextView statusTitleView = (AppCompatTextView) findViewById(R.id.hl);
        AppCompatTextView timeView = (AppCompatTextView) findViewById(R.id.hr);
        AppCompatTextView durationView = (AppCompatTextView) findViewById(R.id.hw);
        AppCompatTextView chargingView = (AppCompatTextView) findViewById(R.id.i1);
        adContainer = (ViewGroup) findViewById(R.id.i3);
        statusText = (AppCompatTextView) findViewById(R.id.ha);
        statusText.setVisibility(View.GONE);

        // checkStatus compares the report with the over-charge and slow thresholds in milliseconds
        // from remote config. Results 0 and 1 share one icon with different titles, -1 gets its
        // own icon, and any other value leaves the layout's defaults.
        switch (reportData.checkStatus(ChargingReportManager.getOverChargeThresholdMillis(),
                ChargingReportManager.getSlowThresholdMillis())) {
            case 0:
                statusIconView.setImageResource(R.drawable.ha);
                statusTitleView.setText(R.string.fi);
                break;
            case 1:
                statusIconView.setImageResource(R.drawable.ha);
                statusTitleView.setText(R.string.fh);
                break;
            case -1:
                statusIconView.setImageResource(R.drawable.hb);
                statusTitleView.setText(R.string.fg);
                break;
            default:
                break;
        }

        timeView.setText(ChargingReportFormatter.formatTimeRange(reportData.getStartTime(), reportData.getEndTime()));
        durationView.setText(ChargingReportFormatter.formatDuration(reportData.getOverChargingDuration()));
        // The raw value is shown with a percent sign, so 80 becomes "80%".
        chargingView.setText(reportData.getChargingPercentage() + "%");

        // Waits for the first layout pass so the display height and the card's position are known
        // before anything animates.
        overlayView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Removing the listener first makes this block run only once; below API 16
                        // only the older, differently named removal method exists.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            overlayView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        } else {
                            overlayView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }

                        // Full display height in pixels, used to compute the off-screen start of
                        // the card slide.
                        final int displayHeight = ((WindowManager) getSystemService(WINDOW_SERVICE))
                                .getDefaultDisplay().getHeight();

                        final ValueAnimator overlayAnimator = ValueAnimator.ofFloat(0F, 1F);
                        overlayAnimator.setInterpolator(new LinearInterpolator());
                        overlayAnimator.setDuration(333);
                        overlayAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                // Alpha ramps linearly from 0 to 138, rounded to nearest; the same
                                // color goes to the status bar so both darken together.
                                final int scrimColor = Color.argb(
                                        (int) (MAX_SCRIM_ALPHA * (float) (animation.getAnimatedValue()) + 0.5F), 0, 0, 0);
                                overlayView.setBackgroundColor(scrimColor);
                                StatusBarHelper.setStatusBarColor(ChargingReportActivity.this, scrimColor, 0);
                            }
                        });
                        overlayAnimator.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // The start offset puts the card's top at the bottom of the
                                // display: with a 1920 px display and a card y of 400, the card
                                // starts translated 1520 px down and decelerates to 0.
                                final ValueAnimator cardAnimator = ValueAnimator.ofFloat(displayHeight - cardView.getY(), 0F);
                                cardAnimator.setInterpolator(new DecelerateInterpolator());
                                cardAnimator.setDuration(667);
                                cardAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                    @Override
                                    public void onAnimationUpdate(ValueAnimator animation) {
                                        float translationY = (float) animation.getAnimatedValue();
                                        cardView.setTranslationY(translationY);
                                    }
                                });
                                cardAnimator.addListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationStart(Animator animation) {
                                        // Made visible only here, when the start translation
                                        // already keeps it below the screen.
                                        cardView.setVisibility(View.VISIBLE);
                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        // Skips wiring when the activity is already finishing, for
                                        // example after the Home key was pressed during the
                                        // animation.
                                        if (!isFinishing()) {
                                            // Listeners are attached only after the card has
                                            // settled, so taps during the entrance reach no
                                            // handler set by this code.
                                            closeButton.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    finish();
                                                    // Passing zero transitions right after finish makes
                                                    // the close immediate.
                                                    overridePendingTransition(0, 0);
                                                    AnalyticsFacade.logEvent("charging_report_closed");
                                                }
                                            });
                                            adCloseButton.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // Hides only the ad and its close button; the card
                                                    // keeps the explicit height it grew to.
                                                    adCloseButton.setVisibility(View.INVISIBLE);
                                                    adContainer.setVisibility(View.GONE);
                                                    overridePendingTransition(0, 0);
                                                    AnalyticsFacade.logEvent("charging_report_ad_closed");
                                                }
                                            });
                                            settingsButton.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // CLEAR_TOP with SINGLE_TOP reuses a settings
                                                    // activity already in the task instead of stacking a
                                                    // new one.
                                                    startActivity(new Intent(ChargingReportActivity.this, ChargingReportSettingsActivity.class)
                                                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
                                                    AnalyticsFacade.logEvent("charging_report_setting");
                                                }
                                            });
                                            // Built here because it needs the card's laid-out
                                            // width and current height; if an ad already arrived,
                                            // growth starts now, otherwise the ad callback starts
                                            // it.
                                            setupSlideAnimation();
                                            if (adShown) {
                                                slideAnimator.start();
                                            }
                                        }
                                    }
                                });
                                cardAnimator.start();

                                // An ad load is requested only when the remove-ads purchase is
                                // absent and shouldShowExternalAds returns false for this
                                // placement; the load runs while the card slides.
                                if (!ProStatusManager.getInstance().isRemoveAdsPurchased()
                                        && !FeatureGate2.shouldShowExternalAds("ChargingReport")) {
                                    loadCableAd();
                                }
                            }
                        });

                        // The card height is set to the header's height, so the entrance shows
                        // only the header part; setupSlideAnimation later grows the card from this
                        // value.
                        int height = 0;
                        height += headerView.getHeight();
                        setViewHeight(cardView, height);
                        // The fade waits for the layout pass caused by the new height, so
                        // cardView.getY(), read when the fade ends, reflects the clamped card.
                        cardView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                    cardView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                } else {
                                    cardView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                }

                                overlayAnimator.start();
                            }
                        });
                    }
                });

        // The system-dialogs broadcast carries a reason extra; only the "homekey" reason closes
        // the report, and other dialog closes are ignored.
        homeKeyReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                final String action = intent.getAction();
                if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                    String reason = intent.getStringExtra("reason");
                    if (TextUtils.equals("homekey", reason)) {
                        finish();
                        overridePendingTransition(0, 0);
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        // Registered for the activity's lifetime and unregistered in onDestroy.
        registerReceiver(homeKeyReceiver, filter);

        AnalyticsFacade.logEvent("charging_report_viewed");
        MainPageEvents.reportEvent("charging_report_viewed");
        AnalyticsDispatcher.logTopicEvent("topic-1523342656474-160", "chargingreport_show");
    }

    /**
     * Grows the card from its current height by an estimated ad height. For example, a width of
     * 1080 px gives 568 px for the image, plus ICON_SIZE and BUTTON_SIZE in pixels (192 + 126 at
     * density 3), so the card grows 886 px. The estimate is computed and does not measure the
     * inflated ad layout.
     */
    private void setupSlideAnimation() {
        int adHeight = (int) ((float)cardView.getWidth() / IMAGE_RATIO) + ICON_SIZE + BUTTON_SIZE;
        int beginHeight = cardView.getHeight();
        int endHeight = beginHeight + adHeight;
        slideAnimator = ValueAnimator.ofInt(beginHeight, endHeight);
        slideAnimator.setInterpolator(new DecelerateInterpolator());
        slideAnimator.setDuration(667);
        slideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The ad container becomes visible as growth starts, so the ad is revealed as the
                // card extends downward.
                adContainer.setVisibility(View.VISIBLE);
            }
        });
        slideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame writes a new explicit pixel height into the card's layout params,
                // which triggers a relayout.
                setViewHeight(cardView, ((Integer)animation.getAnimatedValue()).intValue());
            }
        });
    }

    /**
     * Does nothing while a load is in flight; both callbacks clear adLoader so a later call can
     * load again. Only one ad is requested.
     */
    private void loadCableAd() {
        if (adLoader == null) {
            adLoader = AdLoaderFactory.createLoader("CableReport");
            adLoader.load(1, new AdLoader.AdLoadListener() {
                @Override
                public void onNativeAdsLoaded(AdLoader loader, List<NativeAdAdapter> ads) {
                    adLoader = null;
                    // With a null or empty result the slide never grows the card, so it stays at
                    // header height with no ad.
                    if (ads == null || ads.isEmpty()) {
                        return;
                    }

                    loadedAds.addAll(ads);
                    NativeAdContainer adView = new NativeAdContainer(ChargingReportActivity.this);
                    View adContentView = LayoutInflater.from(ChargingReportActivity.this).inflate(R.layout.gg, null);
                    adView.setContentView(adContentView);

                    View actionButton = adContentView.findViewById(R.id.a8n);
                    adView.setAdActionView(actionButton);

                    TextView bodyText = (TextView) adContentView.findViewById(R.id.a8l);
                    adView.setAdBodyView(bodyText);

                    AcbNativeAdIconView iconView = (AcbNativeAdIconView) adContentView.findViewById(R.id.a8j);
                    // RGB_565 uses two bytes per pixel instead of the four of ARGB_8888 and has no
                    // alpha, which reduces memory for the icon bitmap.
                    iconView.setBitmapConfig(Bitmap.Config.RGB_565);
                    adView.setAdIconView(iconView);

                    TextView titleText = (TextView) adContentView.findViewById(R.id.a8k);
                    adView.setAdTitleView(titleText);

                    AcbNativeAdPrimaryView coverImage = (AcbNativeAdPrimaryView) adContentView.findViewById(R.id.a8m);
                    // The cover height matches the image part of the grow estimate in
                    // setupSlideAnimation, since both are the card width divided by 1.9.
                    setViewHeight(coverImage, (int)((float)cardView.getWidth() / IMAGE_RATIO));
                    coverImage.setImageViewScaleType(ImageView.ScaleType.FIT_XY);
                    adView.setAdPrimaryView(coverImage);

                    ViewGroup adMark = (ViewGroup) adContentView.findViewById(R.id.ed);
                    adView.setAdChoiceView(adMark);

                    // When this listener fires, a new load is requested and a click is logged; the
                    // newly loaded ad then replaces this one in the container.
                    ads.get(0).setExpireListener(new NativeAdAdapter.AdClickListener() {
                        @Override
                        public void onLoaded(BaseAd event) {
                            loadCableAd();
                            AnalyticsFacade.logEvent("charging_report_ads_clicked");
                            AnalyticsDispatcher.logTopicEvent("topic-1523342656474-160", "charging_report_ads_clicked");
                        }
                    });
                    adView.fillAd(ads.get(0));
                    // Clearing first keeps only the latest ad in the container across reloads.
                    adContainer.removeAllViews();
                    adContainer.addView(adView);
                    adShown = true;
                    // If the slide hasn't ended yet, slideAnimator is still null; the slide-end
                    // handler then sees adShown set and starts growth instead.
                    if (slideAnimator != null && !isFinishing()) {
                        slideAnimator.start();
                    }

                    AnalyticsFacade.logEvent("charging_report_ads_viewed");
                    MainPageEvents.reportEvent("charging_report_ad_viewed");
                    AnalyticsDispatcher.logTopicEvent("topic-1523342656474-160", "charging_report_ads_viewed");
                }

                @Override
                public void onNativeAdsFailed(AdLoader loader, CodedError error) {
                    adLoader = null;
                }
            });
        }
    }

    /**
     * The view must already have layout params, as views found in an inflated layout do; the
     * height is in pixels.
     */
    private void setViewHeight(View v, int height) {
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        lp.height = height;
        v.setLayoutParams(lp);
    }

    @Override
    protected void onDestroy() {
        // Unregisters the Home key receiver, cancels a load still in flight and destroys every ad
        // received during this activity's life.
        super.onDestroy();
        if (homeKeyReceiver != null) {
            unregisterReceiver(homeKeyReceiver);
        }

        if (adLoader != null) {
            adLoader.cancel();
        }
        for (NativeAdAdapter ad: loadedAds) {
            ad.destroy();
        }
        loadedAds.clear();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // Back is consumed and ignored, so the report closes only through the close button or the
        // Home key receiver.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                result = true;
                break;
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }

    @Override
    protected int getCurrentTheme() {
        return R.style.f8;
    }
}
