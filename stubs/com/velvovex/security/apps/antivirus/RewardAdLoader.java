// Stand-in for the reward-video ad loader (an ad service is not rebuilt): no ad network answers, so every load ends with onAdFinished and no ad, unless it was cancelled first. Only a test's own call to stockWatchedAds fills the next loads, each with one ad that the user watches to the end when it is shown.
package com.velvovex.security.apps.antivirus;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class RewardAdLoader {

    public interface RewardAdLoadListener {
        void onAdReceived(RewardAdLoader loader, List<FullScreenAdAdapter> ads);

        void onAdFinished(RewardAdLoader loader, CodedError errorResult);
    }

    // The placement the loader was made for; no network is asked for it.
    private final String placement;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long timeoutMillis;
    private Runnable pending;
    private static int stockedAds;

    /** For tests: the next count loads each get one ad, which is watched through when shown. */
    public static void stockWatchedAds(int count) {
        stockedAds = count;
    }

    RewardAdLoader(String placement) {
        this.placement = placement;
    }

    public void setTimeout(long timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }

    public void load(int count, final RewardAdLoadListener listener) {
        cancel();
        pending = new Runnable() {
            @Override
            public void run() {
                pending = null;
                if (stockedAds > 0) {
                    stockedAds--;
                    List<FullScreenAdAdapter> ads = new ArrayList<>();
                    ads.add(new WatchedAd(new AdConfig.Builder(placement, "stand-in").build()));
                    listener.onAdReceived(RewardAdLoader.this, ads);
                }
                listener.onAdFinished(RewardAdLoader.this, null);
            }
        };
        handler.post(pending);
    }

    /** A reward video that, once shown, is watched to its end and closed. */
    private static class WatchedAd extends FullScreenAdAdapter {
        WatchedAd(AdConfig config) {
            super(config);
        }

        @Override
        public void onExpired() {
            startExpireTimer();
            scheduleShow();
            cancelExpire();
        }
    }

    public void cancel() {
        if (pending != null) {
            handler.removeCallbacks(pending);
            pending = null;
        }
    }
}
