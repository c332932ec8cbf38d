/*
 * Shows the important-notification list over the lock screen and maps the list's events. Close
 * finishes with the back animation, cancel finishes with no animation, and settings opens
 * VitalNotificationSettingActivity. Ignore does nothing. onDestroy always tells the list view that
 * its notifications are empty.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.WindowManager;

import com.bridazo.test.module.smartlocker.locker.vitalnotification.VitalNotificationListView;

public class VitalNotificationActivity extends BaseActivity{

    private static final String TAG = "VitalNotificationActivity";

    private VitalNotificationListView listView;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        // The inflated root becomes the content view directly, so layout jy must have a
        // VitalNotificationListView as its root.
        listView = (VitalNotificationListView) LayoutInflater.from(VitalNotificationActivity.this).inflate(R.layout.jy, null);
        setContentView(listView);
        listView.setOnClickEventListener(new VitalNotificationListener() {
            @Override
            public void onClose() {
                finish();
                overridePendingTransition(R.anim.aa, R.anim.ac);
            }

            @Override
            public void onOpenSettings() {
                startActivity(new Intent(VitalNotificationActivity.this, VitalNotificationSettingActivity.class));
                overridePendingTransition(R.anim.a_, R.anim.ab);
            }

            @Override
            public void onCancel() {
                finish();
                // Passing 0, 0 turns off both the exit and the enter animation.
                overridePendingTransition(0, 0);
            }

            @Override
            public void onIgnore(){

            }
        });
    }

    @Override
    public void onBackPressed(){
        super.onBackPressed();
        overridePendingTransition(R.anim.aa, R.anim.ac);
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // This runs on every destruction, whatever caused it.
        listView.onNotificationsEmpty();
    }

    @Override
    public int getCurrentTheme(){
        return R.style.mb;
    }

}
