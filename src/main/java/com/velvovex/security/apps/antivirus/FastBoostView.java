/*
 * Full-screen boost animation that ends in a card holding either a native ad or module content.
 * show() inflates the layout and starts an ad load while the spinner runs. The card appears only
 * when two flags are both set: delayElapsed, set after 3 s, and adTimeUp, set by the first
 * setMessage. An empty message is forced after 12 s. showContent() is called from both the ad
 * callbacks and the card reveal, and it binds only when adLoaded and cardShown are both true, or
 * directly when noAd. After stop(), the queued steps check isStopped() or the state and return
 * early.
 */
package com.velvovex.security.apps.antivirus;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridazo.test.module.fastboost.CheckMarkAnimationView;
import com.bridazo.test.view.FlashButton;

import java.util.List;

import net.vallara.ads.base.ContainerView.AcbNativeAdIconView;
import net.vallara.ads.base.ContainerView.AcbNativeAdPrimaryView;

public class FastBoostView extends RelativeLayout {

    private static final String TAG = "FastBoostView";

    /**
     * IDLE until show(), RUNNING while animating, STOPPED after stop(). Nothing moves back to
     * IDLE, so a view runs its animation at most once.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_RUNNING = 1;
    private static final int STATE_STOPPED = 2;

    public interface DismissListener {
        void onDismiss();
        void onBack();
    }

    public interface AdListener {
        void onAdClicked();
    }

    /**
     * Bound to the constructing thread's looper. setMessage, the timed steps and the card reveal
     * run through it, and stop() empties its queue.
     */
    private Handler handler;
    private int state = STATE_IDLE;

    private ViewGroup boostContainer;
    private ViewGroup rotateContainer;
    private ImageView outerRing;
    private ImageView innerIcon;
    private ImageView pulseIcon;
    private ImageView dotIcon;
    private CheckMarkAnimationView checkMark;

    private ViewGroup cardView;
    private TextView cardTitle;
    private ViewGroup adContainer;

    private NativeAdAdapter promoteAd;
    private String fromSource;
    private AdListener adListener;
    private DismissListener listener;

    /**
     * Set by the first setMessage that arrives while running, or by the 12 s fallback; together
     * with delayElapsed it gates the card reveal.
     */
    private boolean adTimeUp;
    /**
     * Set 3 s after startAnimation, the minimum time the spinner runs before the card can appear.
     */
    private boolean delayElapsed;
    /**
     * Message captured by setMessage. A null or empty value hides the card title instead of
     * showing it.
     */
    private CharSequence pendingMessage;
    /**
     * True once the ad request has finished, whether it loaded or failed; showContent also needs
     * cardShown before it binds anything.
     */
    private boolean adLoaded;
    private boolean cardShown;
    /**
     * Set when no ad is requested; showContent then binds module content as soon as the card
     * reveal calls it.
     */
    private boolean noAd;
    /**
     * Content bound by bindContentView, kept so that stop() can release it.
     */
    private FastBoostContent content;

    public FastBoostView(Context context) {
        super(context);
        handler = new Handler();
    }

    public FastBoostView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        handler = new Handler();
    }

    public FastBoostView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        handler = new Handler();
    }

    /**
     * Listener told when bound module content reports a click, just before the card fades out.
     */
    public synchronized void setAdListener(AdListener listener) {
        adListener = listener;
    }

    /**
     * Acts only while IDLE. Repeated calls, and any call after stop(), are ignored.
     */
    public synchronized void show(String from, CharSequence title, CharSequence message, DismissListener listener) {
        if (state == STATE_IDLE) {
            state = STATE_RUNNING;
            fromSource = from;
            this.listener = listener;

            // The inflated layout becomes a child of this view, so the findViewById calls below
            // search it.
            addView(inflate(getContext(), R.layout.c0, null));

            // The card's close control fades the card out and then calls onDismiss.
            findViewById(R.id.q5).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideCard();
                }
            });

            boostContainer = (ViewGroup) findViewById(R.id.pu);
            rotateContainer = (ViewGroup) findViewById(R.id.pw);
            outerRing = (ImageView) findViewById(R.id.px);
            innerIcon = (ImageView) findViewById(R.id.pv);
            pulseIcon = (ImageView) findViewById(R.id.py);
            dotIcon = (ImageView) findViewById(R.id.pz);
            checkMark = (CheckMarkAnimationView) findViewById(R.id.q0);
            cardView = (ViewGroup) findViewById(R.id.q1);
            cardTitle = (TextView) findViewById(R.id.q7);
            adContainer = (ViewGroup) findViewById(R.id.q8);

            TextView textView = (TextView) findViewById(R.id.q4);
            textView.setText(title);

            textView = (TextView) findViewById(R.id.q6);
            textView.setText(message);

            // An ad is requested only when the placement allows one, ad removal is not purchased
            // and the external-ads check for this view returns false. Otherwise noAd sends the
            // card straight to module content.
            if (FastBoostPlacement.getInstance().shouldDisplayAd() && !ProStatusManager.getInstance().isRemoveAdsPurchased() && !ExternalAdsConfig.shouldShowExternalAds("FastBoostView")) {
                // Asks for one ad. The callback can arrive before or after the card reveal, and
                // showContent waits for whichever comes second.
                AdLoaderFactory.create("PromoteCard").load(1, new NativeAdRequest.NativeAdListener() {
                    @Override
                    public void onNativeAdsLoaded(NativeAdRequest nativeAdRequest, List<NativeAdAdapter> list) {
                        // A null or empty list leaves adLoaded unset, and showContent then binds
                        // nothing for this view.
                        if (list != null) {
                            if (list.isEmpty() == false) {
                                synchronized (FastBoostView.this) {
                                    // If stop() already ran, it could not destroy this ad because
                                    // promoteAd was never set, so the ad is destroyed here.
                                    if (isStopped()) {
                                        list.get(0).destroy();
                                        return;
                                    }
                                    promoteAd = list.get(0);
                                }
                                adLoaded = true;
                                showContent();
                            }
                        }
                    }

                    @Override
                    public void onNativeAdsFailed(NativeAdRequest nativeAdRequest, CodedError errorResult) {
                        // A failed load still sets adLoaded; promoteAd stays null, so showContent
                        // falls back to module content.
                        adLoaded = true;
                        showContent();
                    }
                });
            } else {
                noAd = true;
            }

            AnalyticsFacade.logEventWithParams("OneTapBoost_Anim_Start", "From", from);

            // Posted to the view's own queue, so the animation starts after show() returns and the
            // new children are attached.
            post(new Runnable() {
                @Override
                public void run() {
                    startAnimation();
                }
            });
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Fires once per press with these codes, on key-up, and still passes the event on to
        // super.
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_MENU:
                if (listener != null && event.getAction() == KeyEvent.ACTION_UP) {
                    listener.onBack();
                }
                break;

            default:
                break;
        }
        return super.dispatchKeyEvent(event);
    }

    private void dismiss() {
        if (listener != null) {
            listener.onDismiss();
        }
    }

    /**
     * IDLE counts as stopped too, so callbacks that run before show() or after stop() do nothing.
     */
    public synchronized boolean isStopped() {
        return (state == STATE_IDLE || state == STATE_STOPPED);
    }

    /**
     * Runs on the handler, and only the first message counts because adTimeUp guards it. A message
     * that arrives before the 3 s minimum is held until the delayed step in startAnimation reveals
     * the card.
     */
    public void setMessage(@Nullable final CharSequence message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!adTimeUp && !isStopped()) {
                    adTimeUp = true;
                    pendingMessage = message;

                    if (delayElapsed) {
                        stopRotateAndShowCard();
                    }
                }
            }
        });
    }

    /**
     * Scales the boost container in over 280 ms and then starts the spin. It also schedules the 3
     * s minimum and the 12 s fallback message.
     */
    private void startAnimation() {
        Logger2.debug(TAG, "startAnimation()");

        boostContainer.animate()
            .scaleX(1f)
            .scaleY(1f)
            .alpha(1f)
            .setInterpolator(InterpolatorFactory.create(0.11f, 0, 0.35f, 1f))
            .setDuration(280)
            .setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (!isStopped()) {
                        // -100000 degrees over 20 s is about 278 turns. The spin is cancelled when
                        // the card reveal begins or when stop() runs.
                        rotateContainer.animate()
                            .rotation(-100000)
                            .setDuration(20 * 1000)
                            .setInterpolator(new AccelerateDecelerateInterpolator())
                            .start();
                    }
                }
            })
            .start();

        // After 3 s, reveal the card if a message is already there; otherwise the later setMessage
        // call does it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                delayElapsed = true;

                if (adTimeUp) {
                    stopRotateAndShowCard();
                }
            }
        }, 3 * 1000);

        // With no message after 12 s, an empty one is sent so the card still appears, with its
        // title hidden. By then delayElapsed is already true.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setMessage("");
            }
        }, 12 * 1000);
    }

    /**
     * Runs the reveal as a chain. The outer ring fades (160 ms) and the spin stops, then the pulse
     * runs (120 ms), then the check mark is drawn (240 ms). The card is then scaled up and content
     * is bound, and after about 320 ms the check mark and inner icon shrink (280 ms) while the
     * card settles to full size (400 ms after a 120 ms delay).
     */
    private void stopRotateAndShowCard() {
        Logger2.debug(TAG, "stopRotateAnimAndStartShowCardAnim()");

        if (!isStopped()) {
            final ValueAnimator pulseAnimator = ValueAnimator.ofFloat(0, 1);
            pulseAnimator.setInterpolator(new LinearInterpolator());
            pulseAnimator.setDuration(120);
            pulseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float progress = (float) animation.getAnimatedValue();

                    // The pulse icon shrinks toward half size as it fades; at progress 0.5 its
                    // scale is 0.75 and its alpha 0.5.
                    pulseIcon.setScaleX(1 - (progress * 0.5f));
                    pulseIcon.setScaleY(1 - (progress * 0.5f));
                    pulseIcon.setAlpha(1 - progress);
                }
            });
            pulseAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (!isStopped()) {
                        // 加载完成, 显示加载完成动画, 同时将加载得到的广告显示出来
                        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
                        animator.setDuration(240);
                        animator.setInterpolator(InterpolatorFactory.create(0.4f, 0, 0.2f, 0.1f));
                        animator.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                // The check mark becomes visible only when its drawing starts.
                                checkMark.setVisibility(VISIBLE);
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                if (!isStopped()) {
                                    // Posted to the handler so that stop() can drop this step by
                                    // clearing the queue.
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (!isStopped()) {
                                                // The card starts at 1.2x and is later animated down
                                                // to 1.
                                                cardView.setScaleX(1.2f);
                                                cardView.setScaleY(1.2f);

                                                // cardShown must be set before showContent runs, so
                                                // an ad or content that is already waiting is bound
                                                // at this point.
                                                cardShown = true;
                                                showContent();

                                                if (!TextUtils.isEmpty(pendingMessage)) {
                                                    cardTitle.setText(pendingMessage);
                                                } else {
                                                    cardTitle.setVisibility(GONE);
                                                }

                                                // Time elapsed since here is subtracted from 80 * 4
                                                // = 320 ms below. For example, 5 ms spent gives a
                                                // 315 ms wait, and the delay is never below 0.
                                                final long time = System.currentTimeMillis();

                                                // 对勾至少显示 320ms 后再隐藏
                                                handler.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (!isStopped()) {
                                                            // Runs from 1 to 0 and drives both scale and alpha
                                                            // of the check mark and the inner icon together.
                                                            final ValueAnimator animator = ValueAnimator.ofFloat(1, 0);
                                                            animator.setInterpolator(InterpolatorFactory.create(0.61f, 0, 0.83f, 1));
                                                            animator.setDuration(280);
                                                            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                                                @Override
                                                                public void onAnimationUpdate(ValueAnimator animation) {
                                                                    float alpha = (float) animation.getAnimatedValue();
                                                                    checkMark.setAlpha(alpha);
                                                                    checkMark.setScaleX(alpha);
                                                                    checkMark.setScaleY(alpha);

                                                                    innerIcon.setAlpha(alpha);
                                                                    innerIcon.setScaleX(alpha);
                                                                    innerIcon.setScaleY(alpha);
                                                                }
                                                            });
                                                            animator.addListener(new AnimatorListenerAdapter() {
                                                                @Override
                                                                public void onAnimationEnd(Animator animation) {
                                                                    if (!isStopped()) {
                                                                        // The card shrinks from 1.2 to 1 and fades in; when
                                                                        // it finishes, the whole boost container is hidden.
                                                                        cardView.animate()
                                                                            .scaleX(1)
                                                                            .scaleY(1)
                                                                            .alpha(1)
                                                                            .setInterpolator(InterpolatorFactory.create(0.12f, 0, 0.35f, 1f))
                                                                            .setDuration(400)
                                                                            .setStartDelay(120)
                                                                            .setListener(new AnimatorListenerAdapter() {
                                                                                @Override
                                                                                public void onAnimationEnd(Animator animation) {
                                                                                    boostContainer.setVisibility(GONE);
                                                                                }
                                                                            })
                                                                            .start();
                                                                    }
                                                                }
                                                            });
                                                            animator.start();
                                                        }
                                                    }
                                                }, Math.max(0, 80 * 4 - (System.currentTimeMillis() - time)));

                                                // Logged at the reveal whether an ad, module content
                                                // or nothing was bound.
                                                AnalyticsFacade.logEventWithParams("PromoteCardViewed", "from", fromSource);
                                                AnalyticsFacade.logEventWithParams("OneTapBoost_Card_Viewed", "From", fromSource);
                                            }
                                        }
                                    });
                                }
                            }
                        });
                        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                float progress = (float) animation.getAnimatedValue();
                                checkMark.setProgress(progress);
                            }
                        });
                        animator.start();
                    }
                }
            });

            ValueAnimator dotAnimator = ValueAnimator.ofFloat(0, 1);
            dotAnimator.setInterpolator(new LinearInterpolator());
            dotAnimator.setDuration(160);
            dotAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float progress = (float) animation.getAnimatedValue();
                    // The outer ring grows by up to 10% while fading; at progress 1 its scale is
                    // 1.1 and its alpha 0.
                    outerRing.setScaleX(1 + 0.1f * progress);
                    outerRing.setScaleY(1 + 0.1f * progress);
                    outerRing.setAlpha(1 - progress);
                }
            });
            dotAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (!isStopped()) {
                        // Cancels any remaining scale-in and the spin, so the rotation stops where
                        // it is.
                        boostContainer.animate().cancel();
                        rotateContainer.animate().cancel();

                        dotIcon.animate()
                            .scaleX(0.5f)
                            .scaleY(0.5f)
                            .alpha(0)
                            .setDuration(120)
                            .start();

                        // The pulse starts only after the dot step ends, which keeps the reveal
                        // steps in sequence.
                        pulseAnimator.start();
                    }
                }
            });
            dotAnimator.start();
        }
    }

    /**
     * Fades the card out over 195 ms and then calls onDismiss. Once stopped it does nothing.
     */
    private void hideCard() {
        if (!isStopped()) {
            cardView.animate()
                .alpha(0)
                .setDuration(195)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        dismiss();
                    }
                })
                .start();
        }
    }

    /**
     * Only a RUNNING view is stopped. It clears queued handler steps, cancels the spin, and frees
     * the ad and the bound content. It does not remove views or call the dismiss listener.
     */
    public synchronized void stop() {
        if (state == STATE_RUNNING) {
            state = STATE_STOPPED;

            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }

            if (rotateContainer != null) {
                rotateContainer.animate().cancel();
            }

            if (promoteAd != null) {
                promoteAd.destroy();
            }

            if (content != null) {
                content.release();
            }
        }
    }

    /**
     * The second of the two callers does the binding. Example: the ad loads at 2 s and the card
     * shows at 3.5 s, so the reveal call binds it. If the ad arrives at 5 s instead, the ad
     * callback binds it. With noAd set, the reveal call binds content directly.
     */
    private void showContent() {
        if (this.noAd) {
            bindContentView();

        } else if (this.adLoaded && this.cardShown) {
            // An ad that is destroyed or expired by the time it would be bound is replaced with
            // module content.
            if (this.promoteAd != null && !this.promoteAd.isDestroyed() && !this.promoteAd.isExpired()) {
                bindPromoteAd();

            } else {
                bindContentView();
            }
        }
    }

    /**
     * Builds a native ad container from its own layout and wires the icon, image, choice, title,
     * body and action views. It then replaces whatever the ad slot held and fills the container
     * with promoteAd.
     */
    private void bindPromoteAd() {
        if (this.state != STATE_STOPPED) {
            // This callback logs the two ad-clicked events, each tagged with the show() source.
            this.promoteAd.setExpireListener(new NativeAdAdapter.AdClickListener() {
                @Override
                public void onLoaded(BaseAd baseAd) {
                    AnalyticsFacade.logEventWithParams("Ad_Clicked", "From", fromSource + "_FastBoost_AD");
                    AnalyticsFacade.logEventWithParams("FastBoost_Ads_Clicked", "From", fromSource + "_FastBoost");
                }
            });

            NativeAdContainer adView = new NativeAdContainer(MainApplication.getAppContext());

            View nativeAdContentView = LayoutInflater.from(MainApplication.getAppContext()).inflate(R.layout.il, null);
            adView.setContentView(nativeAdContentView);

            AcbNativeAdIconView mAdIconView = (AcbNativeAdIconView) nativeAdContentView.findViewById(R.id.aej);
            // RGB_565 uses 2 bytes per pixel instead of the 4 used by ARGB_8888.
            mAdIconView.setBitmapConfig(Bitmap.Config.RGB_565);
            adView.setAdIconView(mAdIconView);

            AcbNativeAdPrimaryView mAdImageView = (AcbNativeAdPrimaryView) nativeAdContentView.findViewById(R.id.aei);
            mAdImageView.setBitmapConfig(Bitmap.Config.RGB_565);
            mAdImageView.setImageViewScaleType(ImageView.ScaleType.FIT_XY);
            adView.setAdPrimaryView(mAdImageView);

            ViewGroup mAdChoiceView = (ViewGroup) nativeAdContentView.findViewById(R.id.wi);
            adView.setAdChoiceView(mAdChoiceView);

            TextView textView = (TextView) nativeAdContentView.findViewById(R.id.aek);
            adView.setAdTitleView(textView);

            textView = (TextView) nativeAdContentView.findViewById(R.id.ael);
            adView.setAdBodyView(textView);

            FlashButton button = (FlashButton) nativeAdContentView.findViewById(R.id.aem);
            button.setRepeatCount(10);
            adView.setAdActionView(button);

            // Cleared first so the ad slot holds a single child.
            adContainer.removeAllViews();
            adContainer.addView(adView);
            adView.fillAd(promoteAd);

            AnalyticsFacade.logEventWithParams("Ad_Viewed", "From", fromSource + "_FastBoost_AD");
            AnalyticsFacade.logEventWithParams("FastBoost_Ads_Viewed", "From", fromSource + "_FastBoost");
        }
    }

    /**
     * Asks the placement for new content on each call. A null result leaves the ad slot as it was
     * inflated.
     */
    private void bindContentView() {
        if (this.state != STATE_STOPPED) {
            FastBoostContent content = FastBoostPlacement.getInstance().createContent();
            if (content != null) {
                View view = content.createView(new FastBoostCallback() {
                    @Override
                    public void onContentKey(String name) {
                        synchronized (FastBoostView.class) {
                            if (adListener != null) {
                                adListener.onAdClicked();
                            }
                        }
                        // A content click notifies the ad listener and then closes the card.
                        hideCard();
                    }

                    @Override
                    public String getPlacementName() {
                        // The placement name is the show() source plus "_FastBoost"; for example,
                        // "Home" becomes "Home_FastBoost".
                        return fromSource + "_FastBoost";
                    }
                });
                // Kept even when createView returns null, so stop() still calls release.
                this.content = content;
                if (view != null) {
                    this.adContainer.removeAllViews();
                    this.adContainer.addView(view);
                }
            }
        }
    }
}
