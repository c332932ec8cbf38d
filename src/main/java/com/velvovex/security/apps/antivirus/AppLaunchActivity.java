/*
 * Full-screen launch-time promotion for the charging report. The shimmering button turns the
 * feature on through ChargingReportContentUtils.applyPromotion with placement "AppLaunch" and
 * closes the screen, and the i4 view only closes it. The ad area is hidden when
 * FeatureGate2.shouldShowExternalAds("ChargingReport") returns true. The shimmer started in
 * onCreate is stopped in onDestroy.
 */
package com.velvovex.security.apps.antivirus;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.bridazo.test.view.FlashButton;

public class AppLaunchActivity extends BaseActivity {

    private FlashButton button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.at);
        // Removes the window background drawable, so only the inflated layout is drawn behind the
        // content.
        getWindow().setBackgroundDrawable(null);

        StatusBarHelper.setStatusBarColor(this, ContextCompat.getColor(this, R.color.le));

        button = (FlashButton) findViewById(R.id.i9);
        // The shimmer repeats 10 times; the button is kept in a field so onDestroy can stop it.
        button.setRepeatCount(10);
        button.startShimmer();
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChargingReportContentUtils.applyPromotion("AppLaunch");
                finish();
                // Passing 0, 0 suppresses the exit transition, so the screen disappears at once.
                overridePendingTransition(0, 0);
            }
        });
        findViewById(R.id.i4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(0, 0);
            }
        });

        View adLayoutView = findViewById(R.id.i_);
        if (FeatureGate2.shouldShowExternalAds("ChargingReport")) {
            adLayoutView.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (button != null) {
            button.stopShimmer();
        }
    }

}
