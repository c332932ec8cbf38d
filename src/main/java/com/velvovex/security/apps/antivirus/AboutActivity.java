/*
 * Shows a screen with a tinted toolbar whose up arrow closes it, plus two tappable views that each
 * open their own web page activity and log an event naming the item. A page-view event is logged
 * on every resume, not only on creation.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

public class AboutActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ae);

        // The title and the navigation icon share one color resource. The vector icon gets a
        // SRC_ATOP filter, so the tint replaces the icon's own colors.
        Toolbar toolbar = (Toolbar) findViewById(R.id.f8);
        toolbar.setTitleTextColor(ColorCompat.getColor(this, R.color.le));
        toolbar.setTitle(getString(R.string.b7));
        Drawable drawable =
                VectorDrawableCompat.create(getResources(), R.drawable.go, null);
        drawable.setColorFilter(ColorCompat.getColor(this, R.color.le), PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationIcon(drawable);
        // Installing the toolbar as the action bar is what makes the up arrow's taps arrive in
        // onOptionsItemSelected as android.R.id.home.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        findViewById(R.id.f9).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AboutActivity.this, WebPageActivity.class));
                EventLogger.logEventWithParams("About_Items_Clicked", "FeatureName", "PrivacyPolicy");
            }
        });

        findViewById(R.id.f_).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AboutActivity.this, WebPageSecondActivity.class));
                EventLogger.logEventWithParams("About_Items_Clicked", "FeatureName", "TermOfService");
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from either web page logs the view again.
        EventLogger.logEvent("Page_About_Viewed");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow finishes this activity and returns to whatever started it. Any other item
        // goes to the base class, which decides the result.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }
}
