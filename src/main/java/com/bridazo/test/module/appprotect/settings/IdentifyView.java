/*
 * Checks the user's unlock pattern or PIN against the values from AppLockProvider and reports
 * success or cancel through OnIdentitySuccessListener. onFinishInflate finds the child views and
 * wires the pattern, keyboard and PIN indicator listeners, so refresh, which shows the input for
 * the stored lock style, needs inflation first. A correct entry sets status 2 and calls onSuccess
 * 200 ms later through the handler; a wrong one sets status 3 and shakes the title and subtitle. A
 * layout-change listener records the first orientation and afterwards rewrites two panels'
 * percentage sizes whenever the configuration orientation changes.
 */
package com.bridazo.test.module.appprotect.settings;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Handler;
import android.support.percent.PercentRelativeLayout;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridazo.test.module.appprotect.view.LockPatternView;
import com.bridazo.test.module.appprotect.view.PINIndicatorView;
import com.bridazo.test.module.appprotect.view.PINKeyboardView;
import com.velvovex.security.apps.antivirus.AppLockProvider;
import com.velvovex.security.apps.antivirus.MainApplication;
import com.velvovex.security.apps.antivirus.Logger;
import android.support.percent.PercentLayoutHelper;
import com.velvovex.security.apps.antivirus.R;

import java.util.concurrent.atomic.AtomicBoolean;

public class IdentifyView extends RelativeLayout {

    private static final String TAG = "HSLog.IdentityFloatWindow";

    private TextView titleView;
    private TextView subtitleView;
    private LockPatternView lockPatternView;
    private PINIndicatorView pinIndicatorView;
    private PINKeyboardView pinKeyboardView;

    private Animation shakeAnimation;
    private OnIdentitySuccessListener successListener;

    /**
     * Set by suspend and cleared by resume; in this class it is only read through isSuspended and
     * does not stop input from being checked.
     */
    private AtomicBoolean suspended = new AtomicBoolean();
    /**
     * Created in the constructor on the calling thread's looper; used only to delay success
     * callbacks by 200 ms.
     */
    private Handler handler;
    /**
     * -1 until the first layout pass; afterwards the last orientation the panels were laid out
     * for.
     */
    private int orientation = -1;
    /**
     * Lock style read by the latest refresh; the shake-end listener checks it for 102 to reset the
     * PIN indicator.
     */
    private int currentMode;

    private View portraitPanel;
    private View landscapePanel;
    private int initOrientation;

    public IdentifyView(Context context) {
        super(context);
        handler = new Handler();
        setupLayoutListener();
    }

    public IdentifyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        handler = new Handler();
        setupLayoutListener();
    }

    public IdentifyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        handler = new Handler();
        setupLayoutListener();
    }

    /**
     * On the first layout orientation is still -1, so the configuration orientation is recorded
     * and only a landscape start has its panel percentages changed; a portrait start keeps the
     * inflated params. Every later layout goes to applyOrientationLayout, which returns early
     * unless the orientation changed.
     */
    private void setupLayoutListener() {
        addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (orientation < 0) {
                    initOrientation = getResources().getConfiguration().orientation;
                    orientation = initOrientation;
                    Logger.log(TAG, "IdentityFloatWindow() FirstInit initOrientationCode = " + initOrientation);

                    if (initOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                        applyLandscapeLayout();
                    }
                } else {
                    applyOrientationLayout();
                }
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        titleView = (TextView) findViewById(R.id.a4j);
        subtitleView = (TextView) findViewById(R.id.a4k);
        lockPatternView = (LockPatternView) findViewById(R.id.o2);
        pinIndicatorView = (PINIndicatorView) findViewById(R.id.o3);
        pinKeyboardView = (PINKeyboardView) findViewById(R.id.o4);

        // Pattern lines are drawn white at alpha 0xB3, that is 179 of 255, about 70% opaque.
        lockPatternView.setLineColor(Color.argb(0xB3, 0xFF, 0xFF, 0xFF));

        // The a4h view only forwards a cancel to the listener; nothing here hides or detaches this
        // view.
        findViewById(R.id.a4h).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (successListener != null) {
                    successListener.onCancel();
                }
            }
        });
        // Must follow the findViewById calls above, since setupListeners dereferences the pattern,
        // keyboard and indicator views.
        setupListeners();

        portraitPanel = findViewById(R.id.a4i);
        landscapePanel = findViewById(R.id.o1);
    }

    public void setOnIdentitySuccessListener(OnIdentitySuccessListener listener) {
        this.successListener = listener;
    }

    public interface OnIdentitySuccessListener {
        void onSuccess();
        void onCancel();
    }

    /**
     * Reads the stored lock style on every call, so a style changed elsewhere appears after the
     * next refresh; a style other than 101 or 102 leaves visibilities and texts unchanged.
     */
    public void refresh() {
        currentMode = AppLockProvider.getLockStyle();

        // 101: pattern lock, 102: PIN lock
        switch (currentMode) {
            case 101:
                lockPatternView.setVisibility(VISIBLE);
                pinKeyboardView.setVisibility(INVISIBLE);
                pinIndicatorView.setVisibility(INVISIBLE);
                // refresh() applies the current path-hiding setting, turning it on or off.
                lockPatternView.setPathHide(AppLockProvider.isUnlockLineHide());
                titleView.setText(getResources().getString(R.string.ce));
                subtitleView.setText(getResources().getString(R.string.cd));
                break;
            case 102:
                lockPatternView.setVisibility(INVISIBLE);
                pinKeyboardView.setVisibility(VISIBLE);
                pinIndicatorView.setVisibility(VISIBLE);
                pinIndicatorView.reset();
                titleView.setText(getResources().getString(R.string.cg));
                subtitleView.setText(getResources().getString(R.string.cf));
                break;
        }
    }

    /**
     * Marks the view suspended and redraws it through refresh, which in PIN mode also resets the
     * indicator; resume clears the flag without a refresh.
     */
    public void suspend() {
        suspended.set(true);
        refresh();
    }

    public void resume() {
        suspended.set(false);
    }

    public boolean isSuspended() {
        return suspended.get();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Both the down and up events of Back reach this branch; onCancel is called only on the
        // up event, once per press. Other keys are passed on.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP && successListener != null) {
                successListener.onCancel();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    private void setupListeners() {
        // Status 2 marks a correct entry, 3 a wrong one.
        lockPatternView.setGestureFinishListener(new LockPatternView.GestureFinishListener() {
            @Override
            public void onGestureFinished(int matches, String gesture) {
                // Values of matches under 4 are rejected without reading the stored gesture: 2
                // gives status 3 and a shake, 0 gives status 3 only. From 4 up the gesture string
                // is compared; if no gesture is stored, equals returns false and the entry counts
                // as wrong.
                if (matches < 4) {
                    lockPatternView.setStatus(3);
                    if (matches > 0) {
                        playShakeAnimation();
                    }
                } else {
                    String unlockGesture = AppLockProvider.getUnlockGesture();
                    if (gesture.equals(unlockGesture)) {
                        lockPatternView.setStatus(2);
                        // The status-2 state stays on screen for 200 ms before onSuccess runs on
                        // the handler's thread.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                notifySuccess();
                            }
                        }, 200);
                    } else {
                        lockPatternView.setStatus(3);
                        playShakeAnimation();
                    }
                }
            }
        });

        pinKeyboardView.setOnKeyboardClickListener(new PINKeyboardView.OnKeyboardClickListener() {
            @Override
            public void onKeyClick(int code) {
                // Zero and positive codes add that digit, e.g. code 7 adds 7; any negative code
                // calls deleteDigit instead.
                if (code >= 0) {
                    pinIndicatorView.addDigit(code);
                } else {
                    pinIndicatorView.deleteDigit();
                }
            }
        });

        pinIndicatorView.setOnPINFinishedListener(new PINIndicatorView.OnPINFinishedListener() {
            @Override
            public void onPINFinished(String pin) {
                // The whole entered PIN is compared with the stored one; a null stored PIN makes
                // equals false, so every entry is treated as wrong.
                String unlockPIN = AppLockProvider.getUnlockPin();
                if (pin.equals(unlockPIN)) {
                    pinIndicatorView.setStatus(2);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            notifySuccess();
                            // The indicator is reset after the listener runs, so it starts empty
                            // for the next entry.
                            pinIndicatorView.reset();
                        }
                    }, 200);
                } else {
                    pinIndicatorView.setStatus(3);
                    playShakeAnimation();
                }
            }
        });
    }

    private void notifySuccess() {
        if (successListener != null) {
            successListener.onSuccess();
        }
    }

    private void playShakeAnimation() {
        // The animation is loaded once with the application context and then reused; its listener
        // is attached only on that first load.
        if (shakeAnimation == null) {
            shakeAnimation = AnimationUtils.loadAnimation(MainApplication.getAppContext(), R.anim.a5);
            shakeAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // After a wrong PIN the indicator is reset when the shake ends, so the retry
                    // starts from an empty entry; in pattern mode nothing is reset here.
                    if (currentMode == 102) {
                        pinIndicatorView.reset();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        // The same Animation instance runs on both texts so they shake together.
        titleView.startAnimation(shakeAnimation);
        subtitleView.startAnimation(shakeAnimation);
    }

    // Landscape.
    private void applyLandscapeLayout() {
        Logger.log(TAG, "handleInitFromLandscape()");
        // Portrait.
        PercentRelativeLayout.LayoutParams lpPortrait = (PercentRelativeLayout.LayoutParams) portraitPanel.getLayoutParams();
        PercentLayoutHelper.PercentLayoutInfo lpInfoPortrait = lpPortrait.getPercentLayoutInfo();
        lpInfoPortrait.widthPercent = 0.5f;
        lpInfoPortrait.heightPercent = 0.7774f;
        lpInfoPortrait.topMarginPercent = 0.1113f;
        portraitPanel.setLayoutParams(lpPortrait);
        // Landscape.
        PercentRelativeLayout.LayoutParams lpLandscape = (PercentRelativeLayout.LayoutParams) landscapePanel.getLayoutParams();
        PercentLayoutHelper.PercentLayoutInfo lpInfoLandscape = lpLandscape.getPercentLayoutInfo();
        lpInfoLandscape.widthPercent = 0.5f;
        lpInfoLandscape.heightPercent = 1.0f;
        lpInfoLandscape.leftMarginPercent = 0.48f;
        landscapePanel.setLayoutParams(lpLandscape);
    }

    /**
     * Invoked on layout changes; re-applies the panel layout when the orientation has changed.
     */
    private void applyOrientationLayout() {
        int currentOrientation = getResources().getConfiguration().orientation;
        // setLayoutParams requests a new layout, which fires the layout listener again; this early
        // return on an unchanged orientation stops that from repeating.
        if (orientation == currentOrientation) {
            Logger.log(TAG, "handleOrientationChanged() The Orientation did not changed, Return!");
            return;
        }
        orientation = currentOrientation;
        // Orientations other than portrait and landscape update the field but change no panel.
        switch (orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                // Portrait.
                PercentRelativeLayout.LayoutParams lpPortrait = (PercentRelativeLayout.LayoutParams) portraitPanel.getLayoutParams();
                PercentLayoutHelper.PercentLayoutInfo lpInfoPortrait = lpPortrait.getPercentLayoutInfo();
                // In portrait both panels take the full width and their heights, 39% and 61%, add
                // up to the full height; the margins set by the landscape case are zeroed.
                lpInfoPortrait.widthPercent = 1.0f;
                lpInfoPortrait.heightPercent = 0.39f;
                lpInfoPortrait.topMarginPercent = 0f;
                portraitPanel.setLayoutParams(lpPortrait);
                // Landscape.
                PercentRelativeLayout.LayoutParams lpLandscape = (PercentRelativeLayout.LayoutParams) landscapePanel.getLayoutParams();
                PercentLayoutHelper.PercentLayoutInfo lpInfoLandscape = lpLandscape.getPercentLayoutInfo();
                lpInfoLandscape.widthPercent = 1.0f;
                lpInfoLandscape.heightPercent = 0.61f;
                lpInfoLandscape.leftMarginPercent = 0f;
                landscapePanel.setLayoutParams(lpLandscape);
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                // Portrait.
                lpPortrait = (PercentRelativeLayout.LayoutParams) portraitPanel.getLayoutParams();
                lpInfoPortrait = lpPortrait.getPercentLayoutInfo();
                // Same percentages as applyLandscapeLayout: the two panels split the width, the
                // second starting at 48% of it.
                lpInfoPortrait.widthPercent = 0.5f;
                lpInfoPortrait.heightPercent = 0.7774f;
                lpInfoPortrait.topMarginPercent = 0.1113f;
                portraitPanel.setLayoutParams(lpPortrait);
                // Landscape.
                lpLandscape = (PercentRelativeLayout.LayoutParams) landscapePanel.getLayoutParams();
                lpInfoLandscape = lpLandscape.getPercentLayoutInfo();
                lpInfoLandscape.widthPercent = 0.5f;
                lpInfoLandscape.heightPercent = 1.0f;
                lpInfoLandscape.leftMarginPercent = 0.48f;
                landscapePanel.setLayoutParams(lpLandscape);
                break;
        }
    }

}
