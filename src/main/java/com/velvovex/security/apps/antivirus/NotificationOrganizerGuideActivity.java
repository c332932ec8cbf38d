/*
 * Guides the user to grant notification-listener access, then forwards to
 * VitalNotificationActivity. If access is missing, the button opens the system settings screen and
 * starts a one-second poll on a main-thread handler. A second message scheduled for two minutes
 * later cancels that poll. When a poll finds access, it relaunches this activity with a success
 * extra, and onNewIntent forwards from there. onResume also forwards whenever access is already
 * present. onDestroy removes both pending messages so the poll stops once the activity ends.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;

/**
 * 通知管理引导 Activity
 * 1.检测是否开启通知栏监听权限，若开启直接跳转到重要通知界面
 * 2.若未开启，跳转到系统设置界面，并轮询检测授权结果
 * 3.授权成功后跳转到重要通知界面
 */
public class NotificationOrganizerGuideActivity extends BaseActivity {

    private static final String TAG = "NOTIFICATION_ORGANIZER_GUIDE_ACTIVITY";
    /**
     * what codes for the handler: one runs a single access check, the other ends the polling
     * chain.
     */
    private static final int MSG_CHECK_LISTENING = 100;
    private static final int MSG_CANCEL_LISTENING = 101;
    private static final String EXTRA_AUTHORIZATION_SUCCESS = "EXTRA_IS_AUTHORIZATION_SUCCESS";

    /** 检测通知开启的检测间隔 */
    private static final int CHECK_INTERVAL_MS = 1000;

    private static final int SETTINGS_DELAY_MS = 1000;

    /**
     * 2 × 60 × 1000 = 120,000 ms, so at most about 120 one-second checks run before polling is
     * cancelled.
     */
    private static final int TIMEOUT_MS = 2 * 60 * 1000;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This lets the guide appear over the keyguard.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        setContentView(R.layout.jx);

        findViewById(R.id.aif).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.aa,R.anim.ac);
            }
        });
        findViewById(R.id.vp).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if(NotificationAccessUtils.isNotificationListenerEnabled(NotificationOrganizerGuideActivity.this)) {
                    startActivity(new Intent(NotificationOrganizerGuideActivity.this, VitalNotificationActivity.class));
                    finish();
                }else {
                    Intent intent = null;
                    // If the settings screen cannot be started, the method returns before any
                    // polling is scheduled.
                    try {
                        intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
                        startActivity(intent);
                        KeyguardActivity.launchOverKeyguard(MainApplication.getAppContext());
                    } catch (Exception e) {
                        Logger.debug(TAG, "start system setting error!");
                        return;
                    }
                    // These steps run only after the settings screen has launched successfully.
                    AppLockProvider.setOnceIgnoreAppPackageName("com.android.settings");

                    NotificationOrganizerUtils.onPermissionRequested();
                    // Pending messages are cleared before new ones are sent, so repeated taps do
                    // not stack several poll chains or timeouts.
                    handler.removeMessages(MSG_CHECK_LISTENING);
                    handler.removeMessages(MSG_CANCEL_LISTENING);
                    handler.sendEmptyMessageDelayed(MSG_CHECK_LISTENING, CHECK_INTERVAL_MS);
                    handler.sendEmptyMessageDelayed(MSG_CANCEL_LISTENING, TIMEOUT_MS);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.debug(TAG, "onResume()");
        // The viewed event is logged on every resume while access is missing. Once access exists,
        // the activity forwards and closes.
        if (!NotificationAccessUtils.isNotificationListenerEnabled(NotificationOrganizerGuideActivity.this)) {
            EventLogger.logEvent("SmartLock_Notification_Access_Viewed");
        } else {
            Intent intent = new Intent(this, VitalNotificationActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
            overridePendingTransition(R.anim.a_, R.anim.ab);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
       // Only intents that carry the success extra forward the user. Any other new intent leaves
       // the guide open.
       if(intent.getBooleanExtra(EXTRA_AUTHORIZATION_SUCCESS, false)) {
           Intent newIntent = new Intent(this, VitalNotificationActivity.class);
           newIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
           startActivity(newIntent);
           finish();
           overridePendingTransition(R.anim.a_, R.anim.ab);
       }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeMessages(MSG_CANCEL_LISTENING);
        handler.removeMessages(MSG_CHECK_LISTENING);
    }

    @Override
    protected void setStatusBarColor() {
        super.setStatusBarColor();
        StatusBarHelper.apply(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.aa, R.anim.ac);
    }

    /**
     * The no-argument Handler binds to the looper of the constructing thread, which for an
     * activity is the main thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CHECK_LISTENING:
                    Logger.debug(TAG, "MSG_WHAT_NOTIFICATION_LISTENING_CHECK");
                    if (!NotificationAccessUtils.isNotificationListenerEnabled(NotificationOrganizerGuideActivity.this)) {
                        Logger.debug(TAG, "MSG_WHAT_NOTIFICATION_LISTENING_CHECK, continue check");
                        // The check reschedules itself. The chain ends only when access is
                        // detected or MSG_CANCEL_LISTENING removes it.
                        sendEmptyMessageDelayed(MSG_CHECK_LISTENING, CHECK_INTERVAL_MS);
                    } else {
                        // 检测到通知栏权限被授权，跳转回此 Activity
                        Intent intent = new Intent(MainApplication.getAppContext(), NotificationOrganizerGuideActivity.class);
                        intent.putExtra(EXTRA_AUTHORIZATION_SUCCESS, true);
                        // CLEAR_TOP with SINGLE_TOP delivers the intent to the existing guide
                        // through onNewIntent rather than creating a copy. NEW_TASK is added
                        // because the start uses the application context.
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);

                        NotificationOrganizerUtils.onPermissionGranted();

                        // Granting access also switches on auto wake screen.
                        WakeScreenPrefs.setAutoWakeScreenOpen(true);
                        EventLogger.logEvent("NotiOrganizer_Enabled");
                    }
                    break;
                case MSG_CANCEL_LISTENING:
                    Logger.debug(TAG, "MSG_WHAT_NOTIFICATION_LISTENING_CANCEL");
                    // The timeout only stops polling. The guide stays open and shows nothing
                    // further.
                    removeMessages(MSG_CHECK_LISTENING);
                    break;
            }
        }
    };

    @Override
    protected int getCurrentTheme() {
        return R.style.mb;
    }
}
