/*
 * Final step of the app-lock guide: it asks for an optional recovery email. Start trims and
 * validates the input, stores it through AppNotificationPolicy and calls
 * AppLockGuideState.launchNext, which applies the guide's choices and opens AppLockActivity. Skip
 * marks the verify type as -1 and launches the same way. Up and back instead return to
 * HomeActivity2 without calling launchNext, so the singleton keeps its selection and entrance.
 * Typed text is kept across state save and restore.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import android.support.v7.app.ActionBar;

public class EmailGuideActivity extends PasswordCheckActivity {

    private EditText emailField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bb);
        Toolbar toolbar = findViewById(R.id.f8);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        assert actionBar != null;
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("");
        toolbar.setNavigationIcon(R.drawable.sj);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaves without launchNext, so nothing is applied or saved.
                startActivity(new Intent(EmailGuideActivity.this, HomeActivity2.class));
                finish();
            }
        });

        emailField = findViewById(R.id.lu);

        findViewById(R.id.lv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Input is trimmed before the empty and regex checks; a failure shows a toast and
                // keeps the user here.
                String email = emailField.getText().toString().trim();
                if (!TextUtils.isEmpty(email) && isValidEmail(email)) {
                    // The keyboard is closed before leaving; with no focused view there is no
                    // window token to pass.
                    if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    AppNotificationPolicy.setForgetPasswordUserEmail(email);
                    // launchNext also finishes this activity, so nothing after it should depend on
                    // the screen staying open.
                    AppLockGuideState.getInstance().launchNext(EmailGuideActivity.this);

                    AnalyticsFacade.logEventWithParams("AppLock_PageSetEmail_BtnStart_Clicked", "ClickedResult", "Right Email");
                } else {
                    Toast.makeText(AppContext.getAppContext(), R.string.mv, Toast.LENGTH_SHORT).show();
                    AnalyticsFacade.logEventWithParams("AppLock_PageSetEmail_BtnStart_Clicked", "ClickedResult", "Wrong Email");
                }
            }
        });

        findViewById(R.id.lw).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // -1 is stored as the verify type when the user skips the email.
                AppNotificationPolicy.setForgetPasswordVerifyType(-1);
                AppLockGuideState.getInstance().launchNext(EmailGuideActivity.this);
                // Runs after launchNext has called finish, which does not close the window at
                // once, so the focused view can still be found.
                if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        });

        AnalyticsFacade.logEvent("AppLock_PageSetEmail_Viewed");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only non-empty text is saved, so a blank field restores nothing.
        String email = emailField.getText().toString().trim();
        if (!TextUtils.isEmpty(email)) {
            outState.putString("email", email);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (!TextUtils.isEmpty(savedInstanceState.getString("email"))) {
            emailField.setText(savedInstanceState.getString("email"));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startActivity(new Intent(this, HomeActivity2.class));
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private boolean isValidEmail(String email) {
        Pattern pattern;
        Matcher matcher;
        final String EMAIL_PATTERN = "^([a-zA-Z0-9_\\-.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(]?)$";
        pattern = Pattern.compile(EMAIL_PATTERN);
        matcher = pattern.matcher(email);
        return matcher.matches();
    }
}
