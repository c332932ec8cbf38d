/*
 * A full-screen security recommendation page. On creation it logs view events tagged with whether
 * any scan has ever run. The close view simply finishes the page. The action view logs the click
 * events with the same tag, opens MainPageActivity on its security function, then finishes.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class SecurityRecommendActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.be);
        // The flag is read once at creation, so the click event reports the same value even if a
        // scan finishes while the page is open.
        boolean ifScan = BrowsingHistoryCounter.hasEverScanned(AppContext.getAppContext());
        Analytics.logEvent("Alert_Security_Recommend_Viewed", "IfScan", ifScan ? "Yes" : "No");
        Analytics.logEvent("Security_AppLaunch_Page_Viewed");
        findViewById(R.id.i4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SecurityRecommendActivity.this.finish();
            }
        });
        findViewById(R.id.m_).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.logEvent("Alert_Security_Recommend_Clicked", "IfScan", ifScan ? "Yes" : "No");
                Analytics.logEvent("Security_AppLaunch_Page_Clicked");
                Intent jumpIntent = new Intent(SecurityRecommendActivity.this, MainPageActivity.class);
                // No NEW_TASK flag is used because the start happens from this activity's own
                // task; CLEAR_TOP with SINGLE_TOP reuses an existing main page instance.
                jumpIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                jumpIntent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO","EXTRA_VALUE_SECURITY");
                SecurityRecommendActivity.this.startActivity(jumpIntent);
                SecurityRecommendActivity.this.finish();
            }
        });
    }
}
