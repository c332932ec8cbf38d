/*
 * Runs one round of ad loads for a placement's pool. startLoad turns every item above a cpm floor
 * into one SingleAdLoader per load count, queued in the parallel or serial TaskQueue, and records
 * a PendingLoad per task in enqueue order. The parallel queue starts first, capped at the parallel
 * count. QueueLoadCallback resumes the serial queue once the parallel queue drains, and it reports
 * the finish when both queues are empty. Results pass through dispatchPending, which can hold
 * parallel results so they are reported in list order.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.os.Handler;

import com.velvovex.security.apps.antivirus.AdPlacementConfig.LoadStrategyConfig;
import com.velvovex.security.apps.antivirus.AdPlacementConfig.PoolConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdQueueLoader extends BaseAdLoader {

    private PoolConfig poolConfig;
    private LoadStrategyConfig loadStrategyConfig;
    private boolean stopped;
    private boolean fillSucceeded;

    TaskQueue serialQueue;

    CodedError lastError;

    /**
     * One entry per queued task, in enqueue order, which is descending cpm with parallel items
     * first. dispatchPending compares against the head of this list to decide whether a result may
     * be reported yet.
     */
    private List<PendingLoad> pendingLoads;

    /**
     * Copied from the pool config at each startLoad, so updateConfig only affects the next round.
     */
    private int parallelCount;
    TaskQueue parallelQueue;
    private String strategyType;

    class PendingLoad {
        String placementId;

        List<BaseAd> ads;
        CodedError error;
        Handler handler;

        public PendingLoad(String placementId) {
            super();
            this.placementId = placementId;
        }
    }

    public AdQueueLoader(PoolConfig poolConfig, LoadStrategyConfig loadConfig) {
        this.poolConfig = poolConfig;
        this.state = LoaderState.IDLE;

        parallelQueue = new TaskQueue(1, false);
        serialQueue = new TaskQueue(1, false);
        this.loadStrategyConfig = loadConfig;

        pendingLoads = new ArrayList<PendingLoad>();
        stopped = true;
    }

    private void startLoading(Context context, final float minCpm) {
        if (stopped) {
            if (AdLog.isDebugBuild()) {
                throw new AssertionError("should not be stopped");
            }
            notifyLoadFinished(AdError.createError(0, "StopLoad has been called"));
            return;
        }

        pendingLoads.clear();

        if (!poolConfig.getParallelList().isEmpty()) {
            parallelQueue.setMaxConcurrent(parallelCount);
            enqueueLoads(context, parallelQueue, true, minCpm);
        }

        if (!poolConfig.getSerialList().isEmpty()) {
            enqueueLoads(context, serialQueue, false, minCpm);
        }

        // Only one queue is resumed here. The serial queue waits for the parallel one unless the
        // parallel list produced no tasks.
        if (parallelQueue.count() != 0) {
            parallelQueue.resume();
            state = LoaderState.RUNNING;
        } else if (serialQueue.count() != 0) {
            serialQueue.resume();
            state = LoaderState.RUNNING;
        } else {
            // nothing to be loaded
            state = LoaderState.IDLE;
            // Posting makes the failure arrive after startLoad returns rather than inside it; the
            // no-argument Handler needs a Looper on the calling thread.
            Handler handler = new Handler();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    notifyLoadFinished(AdError.createErrorByCode(3));
                }
            });
        }
    }

    private void handlePending(PendingLoad pending) {
        pendingLoads.remove(pending);
        if (pending.ads != null && pending.ads.size() > 0) {
            if (AdLog.isDebugBuild()) {
                AdLog.logDebug("load Ad(" + pending.placementId + ") : " + pending.ads);
            }
            reportBids(pending.ads);
        } else {
            if (AdLog.isDebugBuild()) {
                AdLog.logDebug("load Ad(" + pending.placementId + ") fail : " + pending.error);
            }
        }
    }

    void dispatchPending(final PendingLoad pending, boolean parallel) {
        if (state == LoaderState.DESTROYED) {
            return;
        }
        final int delay = poolConfig.getTempInventoryTime();
        // Holding applies only to parallel loads with more than one concurrent task and a positive
        // tempInventoryTime; otherwise each result is reported as it arrives.
        if (parallel && parallelCount > 1 && delay > 0) {
            // It is the ad first returned or no Ad returned,all dispatch now.
            if (pending == pendingLoads.get(0) || pending.ads == null) {
                flushPending(pending);
                return;
            }

            // A later item that returned first waits up to delay milliseconds for the items ahead
            // of it. Example with A (cpm 5) ahead of B (cpm 3) and a 2000 ms hold: B arriving at
            // 100 ms is held. If A then arrives at 500 ms, its flush reports A, then B, and
            // cancels B's timer; if A never arrives, B's timer reports B at 2100 ms.
            pending.handler = new Handler();
            pending.handler.postDelayed(new Runnable(){
                @Override
                public void run() {
                    flushPending(pending);
                }
            }, delay);
            if (AdLog.isDebugBuild()) {
                AdLog.logDebug("delay tempInventoryTime " + delay + "ms load Ad(" + pending.placementId + ") : " + pending.ads);
            }
            return;
        }
        handlePending(pending);
    }

    private void flushPending(PendingLoad pending) {
        handlePending(pending);
        // Drains the head of the list while it already holds ads, stopping at the first entry that
        // has no ads yet. Each drained entry's timer is cancelled so it is not reported twice.
        while (pendingLoads.size() > 0) {
            PendingLoad head = pendingLoads.get(0);

            if (head.ads == null || head.ads.size() <= 0) {
                break;
            }

            handlePending(head);
            if (head.handler != null) {
                head.handler.removeCallbacksAndMessages(null);
            }
        }
    }

    @Override
    public void stop(){
        AdLog.logDebug(getClass().getName(), "stopLoad");
        cleanPending();
        stopped = true;
        super.stop();
    }

    public void startLoad(float minCpm) {
        if (getState() == LoaderState.DESTROYED) {
            return;
        }
        if (getState() != LoaderState.IDLE) {
            return;
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("placement_name", config.getPlacementName());
        params.put("strategy_type", strategyType);
        AdStatTracker.reportRepeatedEvent("strategy_start", params, 1);

        startTimeMillis = System.currentTimeMillis();
        fillSucceeded = false;
        lastError = null;
        parallelCount = poolConfig.getParallelCount();
        stopped = false;
        startLoading(AdsAppContext.getContext(), minCpm);
    }

    protected synchronized void enqueueLoads(Context context, TaskQueue queue, boolean parallel, final float minCpm) {
        queue.clearWaiting();
        List<AdConfig> adList = parallel ? poolConfig.getParallelList() : poolConfig.getSerialList();
        for(AdConfig adItem : adList){
            for (int i = 0; i < adItem.getLoadCount(); i++) { // 加载数为0时不加载
                if (adItem.getCpm() <= minCpm){ // 只获取Cpm大于当前值的Ad
                    // Returning instead of skipping is enough because the lists are sorted by
                    // descending cpm. With a floor of 2 and cpms 5, 3, 2, 1, only the 5 and 3
                    // items are queued.
                    return;
                }
                SingleAdLoader loader = new SingleAdLoader(context, adItem);
                PendingLoad pending = new PendingLoad(adItem.getPlacementId());
                pendingLoads.add(pending);
                loader.setListener(new QueueLoadCallback(this, adItem, context, pending, parallel));
                queue.add(loader);
            }
        }
    }

    /**
     * Takes effect at the next startLoad; tasks already queued keep their ad items.
     */
    public void updateConfig(PoolConfig poolConfig, LoadStrategyConfig loadConfig) {
        this.poolConfig = poolConfig;
        this.loadStrategyConfig = loadConfig;
    }

    /**
     * Removes waiting bidding tasks from both queues and goes idle when none are left.
     */
    public void cleanPending() {
        AdLog.logDebug("AcdAd-Test", "cleanPendingTask");
        serialQueue.removeWaitingByTag("bidding");
        parallelQueue.removeWaitingByTag("bidding");

        // startLoad can begin a new round only once neither queue holds tasks.
        if(serialQueue.count() == 0 && parallelQueue.count() == 0){
            state = LoaderState.IDLE;
        }
    }

    public void destroy() {
        parallelQueue.cancelAll();
        serialQueue.cancelAll();
        // Cancelling the hold timers keeps held results from being reported after destruction.
        for (PendingLoad pending : pendingLoads) {
            if (pending.handler != null) {
                pending.handler.removeCallbacksAndMessages(null);
            }
        }
        pendingLoads.clear();
        state = LoaderState.DESTROYED;
    }

    @Override
    public LoaderState getState() {
        return state;
    }
}
