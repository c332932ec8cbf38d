/*
 * Builds the content of the permission hint overlay. It shows or hides an extra section by hint
 * type, and from the first layout pass runs an endless 1.5 s loop: the left and right icons slide
 * by half the centre icon's width while the centre icon pulses. While it is alive, the system
 * close-dialogs broadcast for the home key and the Back or Menu keys close the shared
 * PermissionDialogManager hint. initViews registers the receiver and stopAnimation unregisters it,
 * so the two calls pair one to one.
 */
package com.velvovex.security.apps.antivirus;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class PermissionHintView extends RelativeLayout {
    private ObjectAnimator leftAnimator;
    private ObjectAnimator rightAnimator;
    private ObjectAnimator alphaAnimator;

    private ImageView leftIcon;
    private ImageView centerIcon;
    private ImageView rightIcon;
    /**
     * Set only through setParams.
     */
    private WindowManager.LayoutParams layoutParams;

    public PermissionHintView(Context context, int hintType) {
        super(context);
        initViews(context, hintType);
    }

    /**
     * Views built from XML default to TYPE_USAGE_STATS, so the aab section is visible.
     */
    public PermissionHintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, HintTypes.TYPE_USAGE_STATS);
    }

    public PermissionHintView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, HintTypes.TYPE_USAGE_STATS);
    }

    private void initViews(Context context, int hintType) {
        LayoutInflater.from(context).inflate(R.layout.hj, this);
        leftIcon = (ImageView) findViewById(R.id.aa1);
        centerIcon = (ImageView) findViewById(R.id.a_z);
        rightIcon = (ImageView) findViewById(R.id.aa_);

        // Waits for the first layout because startAnimation reads the centre icon's width, then
        // removes itself so later layout passes do not stack new loops.
        leftIcon.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                startAnimation();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    leftIcon.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    leftIcon.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
        ((TextView) findViewById(R.id.a_y)).setText(R.string.a6s);

        // USAGE_STATS and OVERLAY_HINT show the aab section; ACCESSIBILITY, DEFAULT and any
        // unknown code hide it.
        switch (hintType) {
            case HintTypes.TYPE_USAGE_STATS:
            case HintTypes.TYPE_OVERLAY_HINT: {
                findViewById(R.id.aab).setVisibility(VISIBLE);
                break;
            }
            default: {
                findViewById(R.id.aab).setVisibility(GONE);
                break;
            }
        }

        // The receiver is registered on the application context, so it stays registered until
        // stopAnimation unregisters it.
        AppContext.getAppContext().registerReceiver(homeKeyReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    /**
     * This field initializer runs before the constructor body, so the receiver already exists when
     * initViews registers it.
     */
    private BroadcastReceiver homeKeyReceiver = new BroadcastReceiver() {
        static final String REASON_KEY = "reason";
        static final String HOME_KEY_REASON = "homekey";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.equals(action, Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(REASON_KEY);
                // Only the "homekey" reason closes the hint; every other reason is ignored.
                if (TextUtils.equals(reason, HOME_KEY_REASON)) {
                    PermissionDialogManager.getInstance().dismiss();
                }
            }
        }
    };

    public void setParams(WindowManager.LayoutParams p) {
        layoutParams = p;
        setLayoutParams(layoutParams);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_MENU:
            case KeyEvent.KEYCODE_BACK: {
                PermissionDialogManager.getInstance().dismiss();
            }
        }
        return super.dispatchKeyEvent(event);
    }

    public void startAnimation() {
        // maxDistance rounds half the width up. For example, a width of 101 gives 101 / 2 = 50,
        // and 101 - 50 = 51.
        int spreadDistance = centerIcon.getWidth() / 2;
        int maxDistance = centerIcon.getWidth() - spreadDistance;
        rightAnimator = ObjectAnimator.ofFloat(rightIcon, "translationX", 0.0f, (float) maxDistance);
        rightAnimator.setRepeatMode(ObjectAnimator.RESTART);
        rightAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        leftAnimator = ObjectAnimator.ofFloat(leftIcon, "translationX", 0.0f, (float) maxDistance);
        leftAnimator.setRepeatMode(ObjectAnimator.RESTART);
        leftAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        // The keyframes hold alpha at 0.2 for the first half and rise to 1.0 in the second;
        // RESTART then jumps back to 0.2.
        alphaAnimator = ObjectAnimator.ofFloat(centerIcon, "alpha", 0.2f, 0.2f, 1.0f);
        alphaAnimator.setRepeatMode(ObjectAnimator.RESTART);
        alphaAnimator.setRepeatCount(ObjectAnimator.INFINITE);

        AnimatorSet animSet = new AnimatorSet();
        animSet.playTogether(new Animator[]{rightAnimator, leftAnimator, alphaAnimator});
        // The set's 1500 ms duration applies to each child, so each repetition lasts 1.5 s and the
        // loop never ends on its own.
        animSet.setDuration(1500);
        animSet.start();
    }

    public void setDescription(String text) {
        ((TextView) findViewById(R.id.a_v)).setText(text);
    }

    /**
     * The null checks cover a stop before the first layout; the receiver is unregistered in either
     * case.
     */
    public void stopAnimation() {
        if (rightAnimator != null) {
            rightAnimator.cancel();
        }
        if (leftAnimator != null) {
            leftAnimator.cancel();
        }
        if (alphaAnimator != null) {
            alphaAnimator.cancel();
        }
        AppContext.getAppContext().unregisterReceiver(homeKeyReceiver);
    }
}
