package com.velvovex.security.apps.antivirus;

import android.content.Intent;
import android.os.Bundle;
import android.app.Activity;
import android.widget.TextView;

import com.bridazo.test.module.appprotect.disguise.DisguisedGuideTwoStepView;

/**
 * Shows how a disguised app looks and how to open it, step by step; when the guide is dismissed,
 * the apps to disguise are picked on DisguiseLockSettingsActivity.
 */
public class DisguiseSetupActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.dk);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.applock_disguise_setup);
        ((TextView) findViewById(R.id.applock_disguise_preview_text))
                .setText(getString(R.string.k3, getString(R.string.applock_disguise_preview_app)));
        DisguisedGuideTwoStepView guide = (DisguisedGuideTwoStepView) findViewById(R.id.applock_disguise_guide);
        guide.setStepViewListener(new DisguisedGuideTwoStepView.StepViewListener() {
            @Override
            public void onHintStart() {
            }

            @Override
            public void onHintEnd() {
            }

            @Override
            public void onDismissStart() {
            }

            @Override
            public void onDismissEnd() {
                startActivity(new Intent(DisguiseSetupActivity.this, DisguiseLockSettingsActivity.class));
                finish();
            }
        });
    }
}
