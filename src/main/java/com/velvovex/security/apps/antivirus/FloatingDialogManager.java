/*
 * Shows a FastBoostView as a full-screen system overlay, added through WindowManager with the
 * application context rather than an activity. show sets up the view, adds the window, and then
 * registers a receiver for ACTION_CLOSE_SYSTEM_DIALOGS. That receiver dismisses the overlay when
 * the broadcast's reason is the home key. dismiss removes the window, unregisters the receiver and
 * stops the view. An isShowing flag makes a repeated show or dismiss do nothing. If adding or
 * removing the window throws, the exception is printed and the flag and receiver stay as they
 * were.
 */
package com.velvovex.security.apps.antivirus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.WindowManager;

import java.util.concurrent.atomic.AtomicBoolean;

public class FloatingDialogManager {
    private final FastBoostView dialogView;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private AtomicBoolean isShowing;
    private BroadcastReceiver homeKeyReceiver;

    public FloatingDialogManager() {
        dialogView = new FastBoostView(AppContext.getAppContext());
        windowManager = (WindowManager) AppContext.getAppContext().
                getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        // Above N_MR1, overlay windows must use TYPE_APPLICATION_OVERLAY; older releases use
        // TYPE_PHONE. Without overlay permission, addView throws, and show catches that.
        layoutParams.type = Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        layoutParams.format = PixelFormat.RGBA_8888;
        // SCREEN_ORIENTATION_BEHIND makes the overlay follow the orientation of whatever is
        // beneath it.
        layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_BEHIND;
        // The translucent status and navigation flags are added only from Lollipop on. Both
        // branches otherwise share the same base flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                    | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                    | WindowManager.LayoutParams.FLAG_FULLSCREEN
                    | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
        } else {
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                    | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                    | WindowManager.LayoutParams.FLAG_FULLSCREEN
                    | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
        }

        // MATCH_PARENT in both directions, together with FLAG_LAYOUT_NO_LIMITS, makes the overlay
        // cover the whole screen.
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.TOP;
        isShowing = new AtomicBoolean();
    }

    public void show(String type, CharSequence boostTitle, CharSequence boostButtonText,
                     FastBoostView.DismissListener dismissListener) {
        if (!isShowing.get()) {
            // The view is configured before it is attached, so it is drawn with its content on
            // first layout.
            dialogView.show(type, boostTitle, boostButtonText, dismissListener);

            try {
                windowManager.addView(dialogView, layoutParams);
            } catch (SecurityException | IllegalStateException | WindowManager.BadTokenException e) {
                e.printStackTrace();
                // Returning here leaves isShowing false and no receiver registered, so a later
                // show can try again.
                return;
            }

            // The flag is set only after addView succeeds.
            isShowing.set(true);

            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            homeKeyReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    final String SYSTEM_DIALOG_REASON_KEY = "reason";
                    final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

                    String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
                    // TextUtils.isEmpty guards against a null reason before equals is called.
                    if (!TextUtils.isEmpty(reason) && reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY)) {
                        dismiss();
                    }
                }
            };
            // The receiver is registered on the same application context that dismiss uses to
            // unregister it.
            AppContext.getAppContext().registerReceiver(homeKeyReceiver, filter);
        }
    }

    public void dismiss() {
        if (isShowing.get()) {
            try {
                // removeViewImmediate takes the window out synchronously, before stop is called on
                // the view.
                windowManager.removeViewImmediate(dialogView);
            } catch (SecurityException | IllegalStateException e) {
                e.printStackTrace();
                // After a failed removal, isShowing stays true and the receiver stays registered,
                // so dismiss can be retried.
                return;
            }

            isShowing.set(false);

            // homeKeyReceiver is not cleared after unregistering. The next successful show
            // replaces it.
            if (homeKeyReceiver != null) {
                AppContext.getAppContext().unregisterReceiver(homeKeyReceiver);
            }

            dialogView.stop();
        }
    }

    public void setMessage(CharSequence msg) {
        // Forwards straight to the view, whether or not the overlay is currently showing.
        dialogView.setMessage(msg);
    }
}
