/*
 * Trampoline activity that shows a pending interstitial ad and then finishes at once.
 */
package net.vallara.ads.base.QuietInterstial;

import android.app.Activity;
import android.os.Bundle;

import com.velvovex.security.apps.antivirus.BaseInterstitialAd;

public class BackgroundActivity extends Activity {

    /**
     * Set through setPendingTask before the activity starts, and consumed once in onCreate.
     */
    private static BaseInterstitialAd pendingTask;

    public static void setPendingTask(BaseInterstitialAd task) {
        pendingTask = task;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        BaseInterstitialAd fullscreenAd = pendingTask;
        pendingTask = null;

        if (fullscreenAd != null) {
            fullscreenAd.showAd();
        }
        // Finishes even when no ad was pending.
        finish();
    }
}
