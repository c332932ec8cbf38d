/*
 * The result page shown for the WiFi speed monitor content. onCreate sets the layout, clears the
 * window background and calls setupToolbar. setupToolbar titles and configures the toolbar, logs a
 * view event, wires a button that turns the monitor on and closes the page, and calls
 * ExternalContentHelper.success(). The toolbar's up arrow also finishes the activity.
 */
package com.velvovex.security.apps.antivirus;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

public class WiFiSpeedMonitorDoneActivity extends DonePageBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.cv);
        getWindow().setBackgroundDrawable(null);
        setupToolbar();
    }

    private void setupToolbar() {
        final Toolbar toolbar = (Toolbar) findViewById(R.id.f8);
        setSupportActionBar(toolbar);

        Resources resource = getResources();
        toolbar.setTitle(resource.getString(R.string.a_a));
        toolbar.setNavigationIcon(R.drawable.gp);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        EventLogger.logEvent("donepage_viewed");
        // This button turns the monitor on with the "Promote" argument before finishing the page.
        findViewById(R.id.wb).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                WifiSpeedMonitorPrefs.setMonitorOpen(true, "Promote");
                finish();
            }
        });
        ExternalContentHelper.success();
    }

    @Override
    protected String getContentName() {
        // This is the same key that WiFiSpeedMonitorRecommendRule.getContentKey returns.
        return "WiFiSpeedMonitor";
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                result = true;
                finish();
                break;
        }
        // Only the home item is handled here; any other item falls through to the superclass,
        // whose result is returned.
        return result || super.onOptionsItemSelected(item);
    }
}
