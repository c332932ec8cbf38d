/*
 * Lets the user enter the email used for forgotten-password recovery and saves it. The field is
 * prefilled from AppNotificationPolicy. The confirm button saves the address and closes the screen
 * only when it passes validation; otherwise it shows a toast and leaves the screen open. The
 * toolbar navigation icon closes the screen without saving anything.
 */
package com.velvovex.security.apps.antivirus;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import java.util.regex.Pattern;
import android.support.v7.app.ActionBar;

public class EmailInputActivity extends AppLockGuardActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ah);

        Toolbar toolbar = findViewById(R.id.f8);
        assert toolbar != null;
        setSupportActionBar(toolbar);
        final ActionBar supportActionBar = getSupportActionBar();
        assert supportActionBar != null;
        supportActionBar.setDisplayHomeAsUpEnabled(true);
        supportActionBar.setTitle(getString(R.string.ci));
        toolbar.setNavigationIcon(R.drawable.sj);
        // Leaving through the navigation icon skips the save branch, so any text typed here is
        // discarded.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        final EditText emailInput = findViewById(R.id.fi);
        assert emailInput != null;
        // Prefills the field with the stored address, so reopening the screen shows the value
        // saved last time.
        emailInput.setText(AppNotificationPolicy.getForgetPasswordUserEmail());

        findViewById(R.id.fj).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String userEmail = emailInput.getText().toString().trim();
                // Empty input never reaches the pattern. On failure the activity stays open so the
                // user can correct the text.
                if (TextUtils.isEmpty(userEmail) || !isValidEmail(userEmail)) {
                    Toast.makeText(AppContext.getAppContext(), R.string.mv, Toast.LENGTH_SHORT).show();
                } else {
                    AppNotificationPolicy.setForgetPasswordUserEmail(userEmail);
                    Toast.makeText(AppContext.getAppContext(), R.string.cc, Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        });
    }

    private boolean isValidEmail(String email) {
        final Pattern EMAIL_PATTERN = Pattern.compile("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1"
                + ",3})(\\]?)$");
        return EMAIL_PATTERN.matcher(email).matches();
    }
}
