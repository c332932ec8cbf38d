/*
 * onStart begins the load by creating an adapter for the placement, after a delay in debug builds
 * when one is set. If no adapter can be created, an adapter_failed event is reported and the task
 * fails with code 11. Otherwise the adapter's single result decides between fail and succeed.
 * Cancelling releases the adapter and any pending failure timer.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.os.Handler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads one AdConfig through an adapter and keeps its bids for SingleAdLoader to read after success.
 */
public class SingleVendorLoadTask extends TaskGroup {
    private AdConfig placement;
    protected List<BaseAd> bidResults;
    private com.velvovex.security.apps.antivirus.AdAdapter adapterLoader;
    private Context context;
    /**
     * Set only when adapter creation failed, and kept so onCancel can stop the deferred failure.
     */
    private com.velvovex.security.apps.antivirus.DelayedTask failTimer;

    //调试用的启动延迟（毫秒），-1 表示不延迟
    private static int startDelayMillis = -1;

    public SingleVendorLoadTask(Context context, AdConfig placement) {
        this.placement = placement;
        this.context = context;
    }

    @Override
    protected void onStart() {
        com.velvovex.security.apps.antivirus.AdLog.logDebug(this.getClass().getName(),
                "SingleVendor(vendor = " + placement.getPlacement().getName() + ", cpm = " + placement.getCpm() + ") load onStart");
        //调试时延迟启动
        if (AdLog.isDebugBuild() && startDelayMillis > 0) {
            // startDelayMillis is static, so a debug delay applies to every instance. The state
            // check stops a task that was cancelled during the delay from loading.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getState() != LoadState.CANCELED) {
                        loadAd();
                    }
                }
            }, startDelayMillis);
        } else {
            loadAd();
        }
    }

    @Override
    public void onCancel() {
        super.onCancel();
        if (adapterLoader != null) {
            adapterLoader.release();
            adapterLoader = null;
        }

        if (failTimer != null) {
            failTimer.cancel();
            failTimer = null;
        }
    }

    protected void loadAd() {
        adapterLoader = com.velvovex.security.apps.antivirus.AdAdapter.create(context, placement);
        if (adapterLoader == null) {
            // adapter 创建失败时上报并失败
            if (failTimer == null) {
                // The null check keeps a repeated loadAd from creating a second failure timer.
                failTimer = new com.velvovex.security.apps.antivirus.DelayedTask();
                failTimer.start(new Runnable() {
                    @Override
                    public void run() {
                        Map<String, String> attributes = new HashMap<>();
                        attributes.put("placement_name", SingleVendorLoadTask.this.placement.getPlacementName());
                        attributes.put("vendor", placement.getPlacement().getName());
                        AdStatTracker.putIds(attributes, SingleVendorLoadTask.this.placement.getIds());
                        attributes.put("reason", "create_adapter_failed");
                        AdStatTracker.reportRepeatedEvent("adapter_failed", attributes, SingleVendorLoadTask.this.placement.getCountPerLoad());
                        fail(AdError.createErrorByCode(11));
                    }
                });
            }
        } else {
            adapterLoader.setLoadCallback(new com.velvovex.security.apps.antivirus.AdAdapter.AdapterLoadCallback() {
                @Override
                public void onLoadResult(com.velvovex.security.apps.antivirus.AdAdapter adapter, List<BaseAd> bids, CodedError error) {
                    if (bids != null && bids.size() > 0) {
                        com.velvovex.security.apps.antivirus.AdLog.logDebug(getClass().getName(),
                                "SingleLoadTask(vendor = " + placement.getPlacement().getName() + ", cpm = " + placement.getCpm() + ") loaded " + bids.size() + " ads");
                    } else {
                        com.velvovex.security.apps.antivirus.AdLog.logDebug(getClass().getName(),
                                "SingleLoadTask(vendor = " + placement.getPlacement().getName() + ", cpm = " + placement.getCpm() + ") failed: " + (error != null ? error.getErrorMessage() : "no bids"));
                    }

                    // An error wins even when bids were also returned. A null error with a null or
                    // empty list still succeeds.
                    if (error != null) {
                        fail(error);
                    } else {
                        // Stored before succeed(), because SingleAdLoader reads getBidResults
                        // inside succeed to pass the bids to its callback.
                        bidResults = bids;
                        succeed();
                    }
                    // Cleared after the result, so onCancel does not release an adapter that has
                    // already reported.
                    adapterLoader = null;
                }
            });
            adapterLoader.loadAd();
        }
    }

    public List<BaseAd> getBidResults() {
        return bidResults;
    }
}
