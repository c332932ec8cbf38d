/*
 * Shows a one-screen offer for the call assistant and takes the user through granting the phone
 * permission and then the contacts permission before turning the feature on. A button tap requests
 * whichever permission is missing. A phone grant at once requests contacts, and a contacts grant
 * calls openCallBlockerAndFinish. When a request is denied, permissionHandler polls once per
 * second until the permission appears and then relaunches this activity, whose onNewIntent
 * continues the same chain. A one-minute timeout message stops the polling, and onDestroy also
 * clears it.
 */
package com.velvovex.security.apps.antivirus;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridazo.test.view.FlashButton;

public class CallBlockerSpreadActivity extends BaseActivity {

    /**
     * When this boolean extra is true, openCallBlockerAndFinish also opens CallAssistantActivity,
     * and the view and click events are tagged SideBar instead of Splash.
     */
    public final static String EXTRA_FROM_SIDE_BAR = "EXTRA_FROM_SIDE_BAR";
    /**
     * Read as a string extra: any non-null value makes the button only finish once all permissions
     * are held, skipping openCallBlockerAndFinish and its reminder setting.
     */
    public final static String EXTRA_FROM_SCAN_RESULT = "EXTRA_FROM_SCAN_RESULT";
    private static final int MSG_CHECK_PHONE_PERMISSION = 1;
    private static final int MSG_CHECK_CONTACT_PERMISSION = 2;
    private static final int MSG_TIMEOUT = 3;
    private static final long CHECK_INTERVAL_MS = 1000;

    private FlashButton flashButton;
    private boolean fromSideBar = false;
    /**
     * Runs on the main looper. A check message either relaunches the activity when the permission
     * is present, which ends that poll because nothing is reposted, or reposts itself after
     * CHECK_INTERVAL_MS. MSG_TIMEOUT removes all three message types. As an anonymous inner class
     * it holds the activity, and onDestroy clears its queue so no relaunch fires afterwards.
     */
    @SuppressLint("HandlerLeak")
    private Handler permissionHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_CHECK_PHONE_PERMISSION) {
                if (PermissionUtils.hasPermission(PermissionUtils.PHONE_PERMISSIONS[0])) {
                    relaunchSelf();
                } else {
                    sendEmptyMessageDelayed(MSG_CHECK_PHONE_PERMISSION, CHECK_INTERVAL_MS);
                }
            }
            if (msg.what == MSG_CHECK_CONTACT_PERMISSION) {
                if (PermissionUtils.hasPermission(PermissionUtils.CONTACT_PERMISSIONS[0])) {
                    relaunchSelf();
                } else {
                    sendEmptyMessageDelayed(MSG_CHECK_CONTACT_PERMISSION, CHECK_INTERVAL_MS);
                }
            }
            if (msg.what == MSG_TIMEOUT) {
                removePendingMessages();
            }
        }
    };

    @Override
    protected int getCurrentTheme() {
        return R.style.f5;
    }

    @Override
    protected void setStatusBarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarHelper.setStatusBarColor(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dm);

        // The same view, R.id.m8, serves both as this shimmering FlashButton and below as the open
        // TextView whose click drives the permission flow.
        flashButton = (FlashButton) findViewById(R.id.m8);
        flashButton.setRepeatCount(10);
        flashButton.startShimmer();
        ImageView actionBarIcon = (ImageView) findViewById(R.id.i4);
        // VectorDrawableCompat.create can return null, in which case the icon is made visible
        // without an image.
        Drawable logo = VectorDrawableCompat.create(getResources(), R.drawable.lg, null);
        if (logo != null) {
            logo.setColorFilter(ColorCompat.getColor(this, R.color.le), PorterDuff.Mode.SRC_ATOP);
            actionBarIcon.setImageDrawable(logo);
        }
        actionBarIcon.setVisibility(View.VISIBLE);
        // Back presses are ignored, so this close view is the user's way out before the flow
        // completes.
        findViewById(R.id.zz).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ImageView image = (ImageView) findViewById(R.id.zy);
        TextView title = (TextView) findViewById(R.id.a00);
        TextView info = (TextView) findViewById(R.id.a01);
        TextView open = (TextView) findViewById(R.id.m8);

        Intent intent = getIntent();
        fromSideBar = intent.getBooleanExtra(EXTRA_FROM_SIDE_BAR, false);
        image.setImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.d0, null));
        title.setText(R.string.en);
        info.setText(R.string.ep);
        open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The phone permission is always asked for first, and contacts is requested only
                // once phone is held.
                if (!CallAssistantUtils.hasAllPermissions()) {
                    boolean hasPhonePermission = PermissionUtils.hasPermission(PermissionUtils.PHONE_PERMISSIONS[0]);
                    // 请求码：1 为电话权限，3 为联系人权限
                    int permissionRequestType = hasPhonePermission ? PermissionUtils.TYPE_CONTACTS : PermissionUtils.TYPE_PHONE;
                    PermissionUtils.requestPermission(CallBlockerSpreadActivity.this, permissionRequestType);
                } else if (CallBlockerSpreadActivity.this.getIntent().getStringExtra(EXTRA_FROM_SCAN_RESULT) != null) {
                    finish();
                } else {
                    openCallBlockerAndFinish();
                }
            }
        });
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

        EventLogger.logEventWithParams("CallAss_Spread_Viewed","SceneType", fromSideBar ? "SideBar" : "Splash");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results are ignored below Android M, where permissions are not granted at run time, and
        // also when the result array is empty, as it can be for an interrupted request.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        if ((grantResults.length == 0)) {
            return;
        }
        // Only the first result decides between continuing the chain and starting the poll.
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == PermissionUtils.TYPE_PHONE) {
                Analytics.logEvent("Phone_Access_Successful");
                PermissionUtils.requestPermission(this, PermissionUtils.TYPE_CONTACTS);
            } else if (requestCode == PermissionUtils.TYPE_CONTACTS) {
                Analytics.logEvent("Contact_Access_Successful");
                openCallBlockerAndFinish();
            }
        } else {
            // 使用Handler检查权限状态
            removePendingMessages();
            // Any request code other than TYPE_PHONE polls for contacts.
            permissionHandler.sendEmptyMessageDelayed(requestCode == PermissionUtils.TYPE_PHONE ? MSG_CHECK_PHONE_PERMISSION : MSG_CHECK_CONTACT_PERMISSION, CHECK_INTERVAL_MS);
            // The removePendingMessages call above keeps repeated denials from stacking parallel
            // polls. This timeout ends the new poll after 60000 ms, one minute.
            permissionHandler.sendEmptyMessageDelayed(MSG_TIMEOUT, 60000L);
            PermissionUtils.showPermissionSettingsGuide(this, requestCode);
        }
    }


    /**
     * Back presses are swallowed, so the activity closes only through the close view or through
     * openCallBlockerAndFinish and the finish branches of the open button.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // The intent from relaunchSelf arrives here. With both permissions held the flow
        // completes, with phone alone contacts is requested, and with neither nothing happens.
        if (PermissionUtils.hasPermission(PermissionUtils.PHONE_PERMISSIONS[0]) && PermissionUtils.hasPermission(PermissionUtils.CONTACT_PERMISSIONS[0])) {
            Analytics.logEvent("Contact_Access_Successful");
            openCallBlockerAndFinish();
        } else if (PermissionUtils.hasPermission(PermissionUtils.PHONE_PERMISSIONS[0])) {
            Analytics.logEvent("Phone_Access_Successful");
            PermissionUtils.requestPermission(this, PermissionUtils.TYPE_CONTACTS);
        }

    }

    @Override
    protected void onDestroy() {
        flashButton.stopShimmer();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        super.onDestroy();
        // Pending checks are cleared so that none can relaunch the activity after it is gone.
        removePendingMessages();
    }

    private void openCallBlockerAndFinish() {
        EventLogger.logEventWithParams("CallAss_Spread_Button_Clicked","SceneType", fromSideBar ? "SideBar" : "Splash");
        // The reminder setting is turned on before any navigation, whichever entry point was used.
        SettingsProvider.applyCallAndMessageReminder(this, true);
        if (fromSideBar) {
            Intent callAssistantIntent = new Intent(this, CallAssistantActivity.class);
            callAssistantIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Below Android N the assistant is also started in a new task.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                callAssistantIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            startActivity(callAssistantIntent);
        }
        finish();
    }

    private void relaunchSelf(){
        // Starting from the application context requires FLAG_ACTIVITY_NEW_TASK. SINGLE_TOP
        // together with CLEAR_TOP lets an existing instance receive the intent in onNewIntent
        // instead of a second copy being created.
        Intent launchIntent = new Intent(MainApplication.getAppContext(), CallBlockerSpreadActivity.class);
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        MainApplication.getAppContext().startActivity(launchIntent);
    }

    /**
     * Removes both poll types and the timeout, so no handler message is left pending afterwards.
     */
    private void removePendingMessages() {
        permissionHandler.removeMessages(MSG_CHECK_PHONE_PERMISSION);
        permissionHandler.removeMessages(MSG_CHECK_CONTACT_PERMISSION);
        permissionHandler.removeMessages(MSG_TIMEOUT);
    }

}
