/*
 * Points the user to the system notification-listener settings. onFinishInflate wires a close
 * button to the listener's onClose. It also wires a settings button that calls onCancel and opens
 * that settings screen, and only if the launch succeeds does it tell NotificationOrganizerUtils
 * that settings were opened. The back key is reported as onIgnore. Every callback goes through the
 * listener from setOnClickEventListener, which is null until that call.
 */
package com.bridazo.test.module.smartlocker.locker.vitalnotification;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.velvovex.security.apps.antivirus.AppLockProvider;
import com.velvovex.security.apps.antivirus.KeyguardActivity;
import com.velvovex.security.apps.antivirus.LockScreenActivity;
import com.velvovex.security.apps.antivirus.Logger2;
import com.velvovex.security.apps.antivirus.MainApplication;
import com.velvovex.security.apps.antivirus.NotificationOrganizerUtils;
import com.velvovex.security.apps.antivirus.R;
import com.velvovex.security.apps.antivirus.VitalNotificationListener;

public class VitalNotificationGuideView extends RelativeLayout {
    private static final String TAG = "VitalNotificationGuideView";
    @NonNull
    private VitalNotificationListener listener;

    public VitalNotificationGuideView(Context context) {
        super(context);
    }

    public VitalNotificationGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VitalNotificationGuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The buttons are bound here because the child views exist only once inflation is done.
        findViewById(R.id.aif).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClose();
                }
            }
        });

        //打开系统设置
        findViewById(R.id.vp).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The settings package goes to AppLockProvider before the settings activity is
                // started, so the one-time ignore is already set when it opens.
                AppLockProvider.setOnceIgnoreAppPackageName("com.android.settings");
                if (listener != null) {
                    listener.onCancel();
                }
                try {
                    // NEW_TASK is needed because the activity is started from the application
                    // context, not from an Activity.
                    final Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS").
                            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    MainApplication.getAppContext().startActivity(intent);
                    KeyguardActivity.launchOverKeyguard(MainApplication.getAppContext());

                    MainApplication.getAppContext().getContentResolver().notifyChange(Uri.parse(LockScreenActivity.FAST_BOOST_AD_CLICK_URI), null);
                } catch (Exception e) {
                    Logger2.log(TAG, "start system setting error!");
                    // Any launch failure returns here, so onNotificationSettingsOpened runs only
                    // after all three calls succeed; onCancel has already fired either way.
                    return;
                }
                NotificationOrganizerUtils.onNotificationSettingsOpened();
            }
        });
    }

    public void setOnClickEventListener(@NonNull VitalNotificationListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ignored = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (listener != null) {
                    ignored = true;
                    listener.onIgnore();
                }
                break;
        }
        return ignored;
    }
}
