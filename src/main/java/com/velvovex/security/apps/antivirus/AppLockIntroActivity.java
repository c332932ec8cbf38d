package com.velvovex.security.apps.antivirus;

import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Explains what the app lock does, opened from the footer of the locked-app list.
 */
public class AppLockIntroActivity extends PasswordCheckActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.applock_intro_title);
        TextView text = new TextView(this);
        int padding = getResources().getDimensionPixelSize(R.dimen.applock_page_padding);
        text.setPadding(padding, padding, padding, padding);
        text.setText(R.string.applock_intro_text);
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(text);
        setContentView(scrollView);
    }
}
