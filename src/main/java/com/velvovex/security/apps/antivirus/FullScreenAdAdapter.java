package com.velvovex.security.apps.antivirus;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * Full screen ad
 */
public abstract class FullScreenAdAdapter extends BaseAd {
    private FullScreenAdListener listener;
    public FullScreenAdAdapter(AdConfig config) {
        super(config);
    }

    /**
     * Select a reward amount at random
     * @return Reward amount
     */
    private int pickRandomValue() {
        // The result lies in [min, max); max itself is returned only when min equals max. Example:
        // min 10 and max 15 give 10 to 14. max must not be below min, because nextInt throws on a
        // negative bound.
        int max = getConfig().getRewardedCoinsMax();
        int min = getConfig().getRewardedCoinsMin();
        if(max == min) return max;
        return min + new Random().nextInt(max-min);
    }

    @Override
    protected void watchForLeaks() {
        // The listener is dropped before the base teardown runs.
        this.listener = null;
        super.watchForLeaks();
    }

    /**
     * Register a listener for the ad's events
     * @see FullScreenAdListener
     */
    public void setExpireListener(FullScreenAdListener listener) {
        this.listener = listener;
    }

    /**
     * This method is used to return a failure message
     */
    protected void notifyFailed(CodedError error) {
        // The failure is reported even when no listener is set.
        if(listener != null) {
            listener.onFailed(error);
        }
        Map<String, String> reportData = new HashMap<>();
        reportData.put("placement_name", getConfig().getPlacementName());
        reportData.put("vendor", getConfig().getPlacement().getName());
        AdStatTracker.putIds(reportData, getConfig().getIds());

        AdStatTracker.reportRepeatedEvent("ad_show_failed", reportData, 1);
    }

    /**
     * The user is rewarded
     */

    protected void scheduleShow() {
        // The listener gets the reward before "ad_reward" is reported. startExpireTimer
        // reports "ad_show_success".
        if(listener != null) {
            listener.onRewarded(pickRandomValue());
        }
        Map<String, String> reportData = new HashMap<>();
        reportData.put("placement_name", getConfig().getPlacementName());
        reportData.put("vendor", getConfig().getPlacement().getName());
        AdStatTracker.putIds(reportData, getConfig().getIds());

        AdStatTracker.reportRepeatedEvent("ad_reward", reportData, 1);
    }

    /**
     * The ad is clicked
     */
    protected void cancelShow() {
        // Only vendors whose name contains "reward" report through reportClick. The listener and
        // the "ad_click" report run for every vendor.
        String vendor = getVendor().getName().toLowerCase();
        if(!TextUtils.isEmpty(vendor) && vendor.contains("reward")) {
            AdAdapterLog.logDebug("AutopilotAdClick - " + vendor);
            reportClick();
        }
        if(listener != null) {
            listener.onClicked();
        }
        Map<String, String> reportData = new HashMap<>();
        reportData.put("placement_name", getConfig().getPlacementName());
        reportData.put("vendor", getConfig().getPlacement().getName());
        AdStatTracker.putIds(reportData, getConfig().getIds());

        AdStatTracker.reportRepeatedEvent("ad_click", reportData, 1);
    }

    /**
     * The ad is close
     */
    protected void cancelExpire() {
        if(listener != null) {
            listener.onClosed();
        }
        Map<String, String> reportData = new HashMap<>();
        reportData.put("placement_name", getConfig().getPlacementName());
        reportData.put("vendor", getConfig().getPlacement().getName());
        AdStatTracker.putIds(reportData, getConfig().getIds());
        AdStatTracker.reportRepeatedEvent("ad_close", reportData, 1);
    }

    protected void startExpireTimer() {
        if(listener != null) {
            listener.onShown();
        }
        Map<String, String> reportData = new HashMap<>();
        reportData.put("placement_name", getConfig().getPlacementName());
        reportData.put("vendor", getConfig().getPlacement().getName());
        AdStatTracker.putIds(reportData, getConfig().getIds());

        AdStatTracker.reportRepeatedEvent("ad_show_success", reportData, 1);
    }

    @Override
    public boolean equals(Object o) {
        // Equality is identity: two adapters are equal only if they are the same object.
        if(o == null || !(o instanceof FullScreenAdAdapter)) {
            return false;
        }
        return this == o;
    }

    public abstract void onExpired();

    /**
     * Listen for full screen advertising dynamics
     */
    public interface FullScreenAdListener {
        /**
         * The ad is clicked
         */
        void onClicked();

        /**
         * The ad failed to show
         */
        void onFailed(CodedError error);

        /**
         * The user is rewarded
         * @param amount Reward amount
         */
        void onRewarded(int amount);

        /**
         * The ad has been closed
         */
        void onClosed();

        /**
         * The advertising window is presented successfully
         */
        void onShown();
    }
}
