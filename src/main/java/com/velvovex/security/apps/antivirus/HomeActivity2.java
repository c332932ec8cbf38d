package com.velvovex.security.apps.antivirus;

import android.content.Intent;
import android.os.Bundle;

/**
 * The lock guide's password step, between picking the apps and the recovery email: the new
 * pattern or PIN is entered twice on AppLockPasswordSetActivity and handed to AppLockGuideState,
 * then EmailGuideActivity follows. Leaving the password page leaves the guide.
 */
public class HomeActivity2 extends PasswordCheckActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return;
        }
        requestPasswordCallbacks(new Runnable() {
            @Override
            public void run() {
                int mode = AppLockProvider.getLockStyle();
                String password = mode == 101 ? AppLockProvider.getUnlockGesture() : AppLockProvider.getUnlockPin();
                AppLockGuideState.getInstance().setEntrance(password, mode);
                Intent intent = new Intent(HomeActivity2.this, EmailGuideActivity.class);
                intent.putExtra("INTENT_EXTRA_ENTRANCE", getIntent().getStringExtra("INTENT_EXTRA_ENTRANCE"));
                startActivity(intent);
                finish();
            }
        }, null, false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            finish();
        }
    }
}
