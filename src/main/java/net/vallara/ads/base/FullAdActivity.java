/*
 * Shows one native ad full-screen. The caller places the ad in the static pendingAd before
 * starting the activity. onCreate takes ownership of it and clears the slot, so a later launch
 * cannot show the same ad again. Either the close button or the ad's show listener finishes the
 * activity, and onDestroy then unregisters the ad, releases it and clears its listener.
 */
package net.vallara.ads.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import com.velvovex.security.apps.antivirus.BaseAd;
import com.velvovex.security.apps.antivirus.AdLog;
import com.velvovex.security.apps.antivirus.Endpoints;
import com.velvovex.security.apps.antivirus.NativeAdAdapter;
import com.velvovex.security.apps.antivirus.NativeAdViewFactory;

public class FullAdActivity extends Activity {
    /**
     * Handoff slot between the launcher and onCreate. It must be set before the activity starts,
     * and it is consumed once.
     */
    protected static NativeAdAdapter pendingAd;
    private NativeAdAdapter currentAd;
    private LinearLayout rootView;

    /**
     * Old views are removed first so a repeated render does not stack ad views.
     */
    protected void renderAd() {
        if (currentAd != null) {
            rootView.removeAllViews();
            View adView = NativeAdViewFactory.createNativeAdView(this, rootView, currentAd);
            rootView.addView(adView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdLog.logDebug("FullAdActivity", this + " onCreate");
        // Takes the ad and clears the static slot in one step, so only this instance owns it.
        currentAd = pendingAd;
        pendingAd = null;
        // Android requires this before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(Endpoints.layout.activity_native_full_ads);
        rootView = (LinearLayout) findViewById(Endpoints.id.root_view);
        findViewById(Endpoints.id.close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        if (currentAd != null) {
            // When the ad reports through its show listener, the activity closes itself.
            currentAd.setShowListener(new NativeAdAdapter.AdClickListener() {
                @Override
                public void onLoaded(BaseAd adClickEvent) {
                    finish();
                }
            });
            renderAd();
        }
    }

    @Override
    protected void onDestroy() {
        AdLog.logDebug("FullAdActivity", this + " onDestory");
        // Teardown order: unregister from the ad's listener, free its resources, drop the show
        // listener, then forget the ad.
        if (currentAd != null) {
            if (currentAd.getListener() != null) {
                currentAd.getListener().unregisterPendingAd(currentAd);
            }
            currentAd.releaseResources();
            currentAd.clearShowListener();
            currentAd = null;
        }
        super.onDestroy();
    }
}
