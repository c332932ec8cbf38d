/*
 * Shows the important-notification settings view over the lock screen. Of the listener callbacks,
 * only onClose acts: it finishes with the same exit animation as a back press. The other three
 * callbacks are ignored.
 */
package com.velvovex.security.apps.antivirus;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.WindowManager;

import com.bridazo.test.module.smartlocker.locker.vitalnotification.VitalNotificationSettingView;

public class VitalNotificationSettingActivity extends BaseActivity{

    private static final String TAG = "VitalNotificationSettingActivity";

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        // Layout jz must have a VitalNotificationSettingView as its root, because the inflated
        // root is cast and used as the whole content view.
        VitalNotificationSettingView settingView = (VitalNotificationSettingView) LayoutInflater.from(this).inflate(R.layout.jz, null);
        setContentView(settingView);
        settingView.setOnClickEventListener(new VitalNotificationListener() {
            @Override
            public void onClose() {
                finish();
                overridePendingTransition(R.anim.aa, R.anim.ac);
            }

            @Override
            public void onOpenSettings() {

            }

            @Override
            public void onCancel() {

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
    public int getCurrentTheme(){
        return R.style.mb;
    }
}
