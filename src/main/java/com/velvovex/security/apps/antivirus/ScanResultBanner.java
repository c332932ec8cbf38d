/*
 * Shows a scan result as a full-width banner in its own overlay window at the top of the screen,
 * added straight through the WindowManager rather than placed in an activity layout. show() adds
 * the window, waits for the first layout so the height is known, and slides the content down. It
 * then starts the flash sweep, flips the icon edge-on, swaps it for the safe or unsafe image and
 * flips it back. Last, it recolors the background and calls hide(), which slides the content up
 * after a delay and removes the window. The showing flag pairs each add with one removal, and
 * HideListener hears when the banner has gone or could not be added.
 */
package com.velvovex.security.apps.antivirus;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridazo.test.view.ScanningFlashView;

public class ScanResultBanner extends RelativeLayout {

    /**
     * The inflated child that moves and changes color; the banner window stays put while this
     * child's translationY changes. It is cast to ViewGroup when the sweep view is removed, so the
     * layout must make it one.
     */
    private View contentView;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    /**
     * True from a successful addView until hide() begins, so show() cannot add the window twice
     * and hide() cannot animate twice.
     */
    private boolean showing;
    /**
     * Set once in setup and read later to pick the final icon and background color.
     */
    private boolean safe;
    private HideListener hideListener;

    public ScanResultBanner(Context context, boolean pSafe) {
        super(context);

        setup(context, pSafe);
    }

    /**
     * XML-inflated banners have no way to pass the result, so they always take the unsafe branch.
     */
    public ScanResultBanner(Context context, AttributeSet attrs) {
        super(context, attrs);

        setup(context, false);
    }

    public ScanResultBanner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setup(context, false);
    }

    private void setup(Context context, boolean pSafe) {
        this.safe = pSafe;

        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        // Toast window type makes the banner a separate window drawn over others, sized by the
        // fields below rather than by a parent layout.
        layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.gravity = Gravity.TOP | Gravity.START;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.flags = layoutParams.flags | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        // Inflates with this view as the parent, so the layout's views become children of the
        // banner and findViewById works on it.
        LayoutInflater.from(context).inflate(R.layout.mp, this);

        contentView = findViewById(R.id.arj);
        contentView.setBackgroundColor(getResources().getColor(R.color.kz));
    }

    /**
     * Looks the text view up on each call, so it can be called before or after show().
     */
    public void setUrlInfo(String pUrl) {
        TextView txtUrl = (TextView) findViewById(R.id.arm);
        txtUrl.setText(pUrl);
    }

    public void setHideListener(HideListener hideListener) {
        this.hideListener = hideListener;
    }

    public void show() {
        if (!showing) {
            try {
                // If the window manager rejects the view, the catch below tells the listener at
                // once, and showing stays false.
                windowManager.addView(this, layoutParams);
                showing = true;
                //----- Banner comes down
                getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The remove method with the corrected name exists only from API 16, so
                        // older versions use the deprecated spelling.
                        if (Build.VERSION.SDK_INT > 15) {
                            getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                        // Example: a 120 px banner starts its content at -120, fully above its
                        // slot, and reaches 0 after 400 ms.
                        ObjectAnimator anim = ObjectAnimator.ofFloat(contentView, "translationY", -getHeight(), 0);
                        anim.setDuration(400);
                        anim.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(final Animator animation) {
                                final ScanningFlashView scanningFlashView = (ScanningFlashView) findViewById(R.id.ark);
                                scanningFlashView.startSweep(new Runnable() {
                                    @Override
                                    public void run() {
                                        final ImageView view = (ImageView) findViewById(R.id.arl);
                                        // The first half turns the icon from face-on to edge-on
                                        // around its horizontal center (width / 2), so the image
                                        // swap at 90 degrees is not seen.
                                        FlipAnimation flipAnimation = new FlipAnimation(0, 90, view.getWidth() / 2, 0, 0, true, FlipAnimation.Axis.Y);
                                        flipAnimation.setDuration(500);
                                        flipAnimation.setAnimationListener(new Animation.AnimationListener() {
                                            @Override
                                            public void onAnimationStart(Animation animation) {

                                            }

                                            @Override
                                            public void onAnimationEnd(Animation animation) {
                                                if(safe) {
                                                    view.setImageBitmap(BitmapUtils.vectorToBitmap(MainApplication.getAppContext(), R.drawable.xf));
                                                } else {
                                                    view.setImageBitmap(BitmapUtils.vectorToBitmap(MainApplication.getAppContext(), R.drawable.xe));
                                                }
                                                // The second half starts edge-on from the opposite
                                                // side (-90) and ends face-on, completing the turn
                                                // with the new image.
                                                FlipAnimation flipAnimation = new FlipAnimation(-90, 0, view.getWidth() / 2, 0, 0, true, FlipAnimation.Axis.Y);
                                                flipAnimation.setDuration(500);
                                                flipAnimation.setAnimationListener(new Animation.AnimationListener() {
                                                    @Override
                                                    public void onAnimationStart(Animation animation) {

                                                    }

                                                    @Override
                                                    public void onAnimationEnd(Animation animation) {
                                                        ((ViewGroup)contentView).removeView(scanningFlashView);
                                                        if(safe) {
                                                            contentView.setBackgroundColor(getResources().getColor(R.color.ky));
                                                        } else {
                                                            contentView.setBackgroundColor(getResources().getColor(R.color.kx));
                                                        }
                                                        // Only reached after the full chain of slide, sweep
                                                        // and both flips.
                                                        hide();
                                                    }

                                                    @Override
                                                    public void onAnimationRepeat(Animation animation) {

                                                    }
                                                });
                                                view.startAnimation(flipAnimation);
                                            }

                                            @Override
                                            public void onAnimationRepeat(Animation animation) {

                                            }
                                        });
                                        view.startAnimation(flipAnimation);
                                    }
                                });
                                // Logged as soon as the slide ends, alongside the sweep rather
                                // than after it.
                                EventLogger.logEvent("Security_ApkScan_Viewed");
                            }
                        });
                        anim.start();
                    }
                });
            } catch (Exception e) {
                if (hideListener != null) {
                    hideListener.onHide();
                }
            }
        }
    }

    /**
     * Clears showing before animating, so a second call during the delay or slide does nothing and
     * the window is removed only once.
     */
    private void hide() {
        if (showing) {
            showing = false;
            // Reverses the entry slide and moves the content up by its current height.
            ObjectAnimator anim = ObjectAnimator.ofFloat(contentView, "translationY", 0, -getHeight());
            anim.setDuration(300);
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (hideListener != null) {
                        hideListener.onHide();
                    }
                    // The listener runs before the window goes, and removeViewImmediate detaches
                    // it at once rather than on a later pass.
                    windowManager.removeViewImmediate(ScanResultBanner.this);
                }
            });
            anim.setStartDelay(1000); //----- show result for 1 sec
            anim.start();
        }
    }

    /**
     * Called exactly once per failed add or completed hide, on the thread that runs the animators.
     */
    public interface HideListener {
        public void onHide();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The back key sends both a down and an up event; each calls hide(), but the second finds
        // showing false and is ignored. Both events are consumed.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            hide();
            return true;
        }
        return (super.dispatchKeyEvent(event));
    }

}
