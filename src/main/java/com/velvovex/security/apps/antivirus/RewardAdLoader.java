package com.velvovex.security.apps.antivirus;

import android.os.Handler;
import android.os.Looper;

import java.util.List;

/**
 * Stand-in for the reward-video ad loader (an ad service is not rebuilt): no ad network answers,
 * so every load ends with onAdFinished and no ad, unless it was cancelled first.
 */
public class RewardAdLoader {

    public interface RewardAdLoadListener {
        void onAdReceived(RewardAdLoader loader, List<FullScreenAdAdapter> ads);

        void onAdFinished(RewardAdLoader loader, AdError2 errorResult);
    }

    // The placement the loader was made for; no network is asked for it.
    private final String placement;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long timeoutMillis;
    private Runnable pending;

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
                listener.onAdFinished(RewardAdLoader.this, null);
            }
        };
        handler.post(pending);
    }

    public void cancel() {
        if (pending != null) {
            handler.removeCallbacks(pending);
            pending = null;
        }
    }
}
