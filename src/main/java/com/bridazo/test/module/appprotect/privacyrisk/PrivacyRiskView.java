/*
 * Shows a full-screen overlay window offering to put one installed app on the app-lock list.
 * setPackageName reads the app's label and icon through PackageManager into child views found by
 * id, and wires the lock-now and ignore buttons. show adds the view to the WindowManager and
 * starts listening for close-system-dialogs broadcasts, and dismiss undoes both. The attached flag
 * is shared by show, dismiss, the Back key and the receiver, so removing the view and
 * unregistering happen once per successful show.
 */
package com.bridazo.test.module.appprotect.privacyrisk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvovex.security.apps.antivirus.AppIconLoader;
import com.velvovex.security.apps.antivirus.AppLockProvider;
import com.velvovex.security.apps.antivirus.EventLogger;
import com.velvovex.security.apps.antivirus.PermissionUtils;
import com.velvovex.security.apps.antivirus.R;
import com.velvovex.security.apps.antivirus.ToastUtils;

public class PrivacyRiskView extends RelativeLayout {
    private WindowManager windowManager = null;
    private WindowManager.LayoutParams layoutParams = null;

    /**
     * True only between a successful addView in show and the following dismiss; a repeated show or
     * dismiss in the same state does nothing.
     */
    private boolean attached;

    private BroadcastReceiver homeKeyReceiver;
    private static final String REASON_EXTRA = "reason";
    private static final String HOMEKEY_REASON = "homekey";

    public PrivacyRiskView(Context context) {
        super(context);
        init();
    }

    public PrivacyRiskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PrivacyRiskView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Picks the window type: with the overlay permission a system-alert window, without it a
     * toast-type window on API 19 and later, and below API 19 system-alert either way. The window
     * fills the screen from the top-left corner.
     */
    private void init() {
        this.layoutParams = new WindowManager.LayoutParams();
        if (PermissionUtils.hasPermission("android.permission.SYSTEM_ALERT_WINDOW")) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        } else if (Build.VERSION.SDK_INT >= 19) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;

        this.windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);

        this.homeKeyReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // Only a close-system-dialogs broadcast whose reason extra is exactly "homekey"
                // closes the overlay; a missing extra or any other reason leaves it shown.
                if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                    String reason = intent.getStringExtra(REASON_EXTRA);
                    if (reason != null) {
                        if (reason.equals(HOMEKEY_REASON)) {
                            dismiss();
                        }
                    }
                }
            }
        };
    }

    /**
     * If the package is not installed, getApplicationInfo throws, the trace is printed and
     * applicationInfo stays null, so no text, icon or click listener is set.
     */
    public void setPackageName(String packageName) {
        PackageManager packageManager = getContext().getPackageManager();
        ApplicationInfo applicationInfo = null;

        try {
            applicationInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (applicationInfo != null) {
            CharSequence applicationName = packageManager.getApplicationLabel(applicationInfo);

            TextView appNameTextView1 = (TextView) findViewById(R.id.aho);
            appNameTextView1.setText(applicationName);

            TextView appNameTextView2 = (TextView) findViewById(R.id.ahp);
            appNameTextView2.setText(getContext().getString(R.string.t3, applicationName));

            ImageView imageView = (ImageView) findViewById(R.id.ahn);
            final CharSequence appLabel = applicationName;
            AppIconLoader.with(getContext()).load(packageName).into(imageView);

            TextView lockNowButton = (TextView) findViewById(R.id.ahr);
            lockNowButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Lock now adds the package to the locked list, shows a toast naming the app,
                    // closes the overlay, then logs the click.
                    AppLockProvider.addLockedApp(packageName);
                    ToastUtils.show(getContext().getString(R.string.t5, appLabel));
                    dismiss();

                    EventLogger.logEvent("SystemEvent_ApplockAlert_Locknow_Clicked");
                }
            });

            TextView ignoreButton = (TextView) findViewById(R.id.ahs);
            ignoreButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }

    public void show() {
        // addView can throw SecurityException when the chosen window type is refused; attached is
        // set only after addView returns and the receiver is registered after that, so a failed
        // show leaves nothing registered and the view detached.
        if (!attached) {
            try {
                windowManager.addView(this, layoutParams);
                attached = true;
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
                getContext().registerReceiver(homeKeyReceiver, intentFilter);

                EventLogger.logEvent("SystemEvent_ApplockAlert_Viewed");
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }
    }

    public void dismiss() {
        if (attached) {
            // The receiver is unregistered only inside this branch, matching the single
            // registration in show, so a second dismiss from the Back key or the receiver does
            // nothing.
            windowManager.removeViewImmediate(this);
            attached = false;
            getContext().unregisterReceiver(homeKeyReceiver);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back closes the overlay and is consumed; its down and up events both arrive here, and
        // the second dismiss finds attached already false.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            dismiss();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
