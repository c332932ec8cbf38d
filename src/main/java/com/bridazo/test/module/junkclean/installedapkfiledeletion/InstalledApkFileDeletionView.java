/*
 * Shows a full-screen overlay window that offers to delete an APK file and then animates the
 * deletion and a follow-up card. The file path comes from the HSCommonFileCache passed to show().
 * show() fills the message, adds this view through the WindowManager and registers a receiver that
 * dismisses on the home key. The clean button deletes the file on a background thread while
 * startDeleteAnimation() collapses the prompt. When the icon animation reports it has finished,
 * the status line updates and, after a delay, the optional UninstallAlertAdView card is measured
 * and expanded. dismiss() removes the window, pending callbacks, receiver and card, and the static
 * isShowing flag keeps one overlay at a time across instances.
 */
package com.bridazo.test.module.junkclean.installedapkfiledeletion;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormerio.device.clean.junk.cache.nonapp.commonrule.HSCommonFileCache;
import com.bridazo.test.module.junkclean.view.FileDeletingIconView;
import com.velvovex.security.apps.antivirus.InterpolatorFactory;
import com.velvovex.security.apps.antivirus.Analytics;
import com.velvovex.security.apps.antivirus.BitmapUtils;
import com.velvovex.security.apps.antivirus.FileSizeFormatter;
import com.velvovex.security.apps.antivirus.Logger2;
import com.velvovex.security.apps.antivirus.MainApplication;
import com.velvovex.security.apps.antivirus.NonNullParam;
import com.velvovex.security.apps.antivirus.PermissionUtils;
import com.velvovex.security.apps.antivirus.R;
import com.velvovex.security.apps.antivirus.StringListener;
import com.velvovex.security.apps.antivirus.ThemeColors;
import com.velvovex.security.apps.antivirus.UninstallAlertAdView;

import java.io.File;

public class InstalledApkFileDeletionView extends RelativeLayout {
    /**
     * Static, so it is shared by every instance: show() does nothing while any instance is
     * showing, and dismiss() does nothing unless the flag is set.
     */
    private static boolean isShowing;
    private static final String TAG = "DeleteInstalledApkFileView";
    /**
     * Extra key and value carried by ACTION_CLOSE_SYSTEM_DIALOGS broadcasts when the home key is
     * pressed; homeKeyReceiver compares against these.
     */
    private static final String EXTRA_REASON = "reason";
    private static final String REASON_HOME_KEY = "homekey";

    private TextView messageView;
    private TextView statusView;
    private FileDeletingIconView deletingIconView;
    private View contentView;
    private View bottomDivider;
    private ViewGroup cardContainer;

    /**
     * Optional card shown after deletion finishes. It is set through setPlaceHandleView before use
     * and destroyed in dismiss(); when it is null, the card step is skipped.
     */
    private UninstallAlertAdView placeHandleView;
    private WindowManager.LayoutParams layoutParams;
    private WindowManager windowManager;

    /**
     * While true, the back key dismisses the overlay. It is cleared once the card has finished
     * expanding, after which back falls through to the default handling.
     */
    private boolean backKeyEnabled = true;
    /**
     * Bound to the looper of the thread that constructs the view. dismiss() clears its pending
     * callbacks so the delayed card step cannot run after the window is gone.
     */
    private Handler handler = new Handler();

    /**
     * Set in show() and read by the delete thread started from the clean button.
     */
    private String apkPath;
    /**
     * Holds the formatted file size string from show(), not a name; both the o3 and o4 messages
     * insert and highlight it.
     */
    private String appName;

    public InstalledApkFileDeletionView(Context context) {
        super(context);
        initWindow();
    }

    public InstalledApkFileDeletionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWindow();
    }

    public InstalledApkFileDeletionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initWindow();
    }

    /**
     * Builds the window parameters used later by show(). The window manager comes from the
     * application context rather than the view's context.
     */
    private void initWindow() {
        Logger2.debug(TAG, "DeleteInstalledApkFileView");
        windowManager = (WindowManager) MainApplication.getAppContext().getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        // From KitKat on, a toast-type window is used when the overlay permission has not been
        // granted, because a system alert window needs that permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !PermissionUtils.isPermissionAllowed(Manifest.permission.SYSTEM_ALERT_WINDOW)) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        layoutParams.format = PixelFormat.RGBA_8888;
        // Only FLAG_WATCH_OUTSIDE_TOUCH is set, so the window stays focusable and receives key
        // events, which dispatchKeyEvent needs for the back key.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.CENTER;
    }

    @Override
    protected void onFinishInflate() {
        // Child lookups and click wiring happen only here, so the view must be created by
        // inflating its layout; built in code alone, these fields stay null.
        super.onFinishInflate();
        Logger2.debug(TAG, "onFinishInflate");
        deletingIconView = (FileDeletingIconView) findViewById(R.id.adc);
        messageView = (TextView) findViewById(R.id.adf);
        statusView = (TextView) findViewById(R.id.adg);
        contentView = findViewById(R.id.adh);
        bottomDivider = findViewById(R.id.adk);
        cardContainer = (ViewGroup) findViewById(R.id.adl);

        findViewById(R.id.adi).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The file is deleted on its own thread so disk work stays off the UI thread. The
                // animation starts at once and neither waits for nor checks the outcome.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            File apkFile = new File(apkPath);
                            // The boolean result of delete() is ignored. A null apkPath makes the
                            // File constructor throw, and the catch below prints that exception.
                            apkFile.delete();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }).start();
                startDeleteAnimation();
                Analytics.logEvent("App_Install_Windows_Clean_Clicked");
            }
        });
        findViewById(R.id.adj).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setPlaceHandleView(UninstallAlertAdView view) {
        placeHandleView = view;
    }

    /**
     * Does nothing while isShowing is set. deletedRecord must supply a path, APK info and a size.
     */
    public void show(@NonNullParam HSCommonFileCache deletedRecord) {
        if (!isShowing) {
            isShowing = true;
            apkPath = deletedRecord.getPath();

            String apkName = deletedRecord.getApkInfo().getPackageName();
            appName = new FileSizeFormatter(deletedRecord.getSize()).formatted;
            String mess = getContext().getString(R.string.o3, apkName, appName);
            SpannableString ss = new SpannableString(mess);
            // Highlights the first apkName.length() characters, which covers the package name only
            // when the o3 text starts with it. For example, a 15-character package name colors
            // indices 0 to 15, end exclusive.
            ss.setSpan(new ForegroundColorSpan(ThemeColors.getAccentColor()), 0, apkName.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            // Highlights the first occurrence of the size text within the formatted message.
            ss.setSpan(new ForegroundColorSpan(ThemeColors.getAccentColor()), mess.indexOf(appName), mess.indexOf(appName) + appName.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            messageView.setText(ss);

            try {
                // If addView throws IllegalStateException, for example because the view is already
                // attached, the exception is swallowed and the receiver is not registered.
                windowManager.addView(this, layoutParams);
                isShowing = true;
                // Registered only after the window was added, pairing with the unregister in
                // dismiss().
                getContext().registerReceiver(homeKeyReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
            } catch (IllegalStateException ignored) {
            }
        }
    }

    /**
     * Dismisses only for close-system-dialogs broadcasts whose reason extra equals homekey; other
     * reasons, or a missing extra, are ignored.
     */
    private BroadcastReceiver homeKeyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
                String reason = intent.getStringExtra(EXTRA_REASON);
                if (reason != null) {
                    if (reason.equals(REASON_HOME_KEY)) {
                        dismiss();
                    }
                }
            }
        }
    };

    /**
     * Pending card callbacks and the icon listener are cleared before the view is removed, so no
     * queued animation step touches it afterwards. The receiver registered in show() is
     * unregistered last.
     */
    private void dismiss() {
        if (isShowing) {
            handler.removeCallbacksAndMessages(null);
            deletingIconView.setListener(null);
            windowManager.removeViewImmediate(this);
            isShowing = false;
            if (placeHandleView != null) {
                placeHandleView.destroy();
            }
            getContext().unregisterReceiver(homeKeyReceiver);
        }
    }

    /**
     * Over 240 ms, fades the message and contentView while shrinking contentView to zero height.
     * It then runs the icon animation, whose finish drives the status text and the card.
     */
    private void startDeleteAnimation() {
        findViewById(R.id.ade).setVisibility(GONE);

        ObjectAnimator backPromptFadeAnim = ObjectAnimator.ofFloat(messageView, View.ALPHA, 1, 0);
        ObjectAnimator dialogFadeAnim = ObjectAnimator.ofFloat(contentView, View.ALPHA, 1, 0);
        dialogFadeAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                contentView.setVisibility(GONE);
            }
        });
        // The start height is read now, so contentView must already be laid out. For example, 300
        // px shrinks to 0, and each frame writes the value straight into its layout params.
        ValueAnimator dialogHeightAnim = ValueAnimator.ofInt(contentView.getHeight(), 0);
        dialogHeightAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                contentView.getLayoutParams().height = (Integer) animation.getAnimatedValue();
                contentView.requestLayout();
            }
        });

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(240L);
        animatorSet.setInterpolator(InterpolatorFactory.create(0.4f, 0f, 0.2f, 1f));
        // One duration and interpolator, set on the set, apply to all three animators running
        // together.
        animatorSet.playTogether(backPromptFadeAnim, dialogFadeAnim, dialogHeightAnim);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                messageView.setVisibility(GONE);
                // After the collapse, the message is gone and the status shows the he text while
                // the icon animation continues.
                statusView.setText(getContext().getString(R.string.he));
            }
        });
        animatorSet.start();

        // The listener is attached before the icon animation starts so onFinished is not missed;
        // dismiss() detaches it.
        deletingIconView.setListener(new FileDeletingIconView.Listener() {
            @Override
            public void onFinished() {
                SpannableString ss = new SpannableString(getResources().getString(R.string.o4, appName));
                ss.setSpan(new ForegroundColorSpan(ThemeColors.getAccentColor()), 0, appName.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                statusView.setText(ss);
                // The status slides from 10 dp, converted to pixels, back to 0 over 360 ms and
                // becomes visible as the slide begins.
                ObjectAnimator deleteStatusAnim = ObjectAnimator.ofFloat(statusView, View.TRANSLATION_X, BitmapUtils.dipToPx(10), 0);
                deleteStatusAnim.setDuration(360L);
                deleteStatusAnim.setInterpolator(new LinearInterpolator());
                deleteStatusAnim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        statusView.setVisibility(VISIBLE);
                    }
                });
                deleteStatusAnim.start();

                // The card step runs 360 ms later, matching the slide's duration, and is skipped
                // when no card was set.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (placeHandleView != null) {
                            // Tapping content in the card closes the overlay first, then logs the
                            // reported key as the card type.
                            placeHandleView.setCallBack(new StringListener() {
                                @Override
                                public void onContentKey(String key) {
                                    dismiss();
                                    Analytics.logEvent("InstalledApkDeletion_Card_Clicked", "CardType", key);
                                }
                            });
                            // Lay the card out in a helper container first to learn its height
                            final ViewGroup container = (ViewGroup) findViewById(R.id.ad7);
                            // The card may still have a parent from an earlier use, and addView
                            // rejects a view that already has one.
                            ViewParent parent = placeHandleView.getParent();
                            if (parent != null && parent instanceof ViewGroup) {
                                ((ViewGroup) parent).removeView(placeHandleView);
                            }
                            container.addView(placeHandleView);
                            placeHandleView.show();

                            // Posted so it runs after the helper container has been laid out with
                            // the card, making getHeight() the card's natural height.
                            container.post(new Runnable() {
                                @Override
                                public void run() {
                                    final int height = container.getHeight();
                                    // Emptying the helper container detaches the card before it
                                    // moves into cardContainer.
                                    container.removeAllViews();

                                    ViewParent parent = placeHandleView.getParent();
                                    if (parent != null && parent instanceof ViewGroup) {
                                        ((ViewGroup) parent).removeView(placeHandleView);
                                    }
                                    // cardContainer is emptied first so this card is its only
                                    // child.
                                    cardContainer.removeAllViews();
                                    cardContainer.addView(placeHandleView);
                                    cardContainer.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Expands cardContainer from 0 to the measured height
                                            // over 280 ms, for example 0 to 400 px, setting its
                                            // layout params on every frame.
                                            ValueAnimator layoutExpand = ValueAnimator.ofInt(0, height);
                                            layoutExpand.setDuration(280L);
                                            layoutExpand.setInterpolator(new LinearInterpolator());
                                            layoutExpand.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                                @Override
                                                public void onAnimationUpdate(ValueAnimator animation) {
                                                    ViewGroup.LayoutParams params = cardContainer.getLayoutParams();
                                                    params.height = (Integer) animation.getAnimatedValue();
                                                    cardContainer.setLayoutParams(params);
                                                }
                                            });
                                            layoutExpand.addListener(new AnimatorListenerAdapter() {
                                                @Override
                                                public void onAnimationStart(Animator animation) {
                                                    cardContainer.setVisibility(VISIBLE);
                                                    bottomDivider.setVisibility(View.VISIBLE);
                                                }

                                                @Override
                                                public void onAnimationEnd(Animator animation) {
                                                    // Once the card is fully shown, back no longer
                                                    // dismisses. The view with id ad_ becomes visible
                                                    // and closes the overlay when clicked.
                                                    backKeyEnabled = false;
                                                    View blockTouchButton = findViewById(R.id.ad_);
                                                    blockTouchButton.setVisibility(VISIBLE);
                                                    blockTouchButton.setOnClickListener(new OnClickListener() {
                                                        @Override
                                                        public void onClick(View view) {
                                                            dismiss();
                                                        }
                                                    });
                                                }
                                            });
                                            layoutExpand.start();
                                        }
                                    });
                                }
                            });
                        }
                    }
                }, 360);
            }
        });
        deletingIconView.startDeletingAnimation();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean consumed = false;
        if (backKeyEnabled) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    dismiss();
                    consumed = true;
                    break;
            }
        }
        // Back is consumed only while backKeyEnabled is true. Other keys, and back after the card
        // is shown, go to the default dispatch.
        return consumed ? true : super.dispatchKeyEvent(event);
    }
}
