/*
 * Loads ads in repeated rounds until a bid reaches the pool's top price, the retry limit is hit,
 * or the load is stopped. startLoad stores a cpm threshold. After the start delay, runRound queues
 * one SingleAdLoader for each pool entry priced above that threshold. Each task's callback either
 * merges bids into the queue or clears it. When the queue drains, onRoundFinished ends the run or
 * schedules another round after the round gap. At most one round timer exists at a time.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PreemptionAdLoader extends BaseAdLoader {
    private TaskQueue dispatcher;// adLoaderTask queue
    private DelayedTask roundTimer;
    /**
     * Only pool entries with a cpm strictly above this value are loaded. Changing it while running
     * affects only the next round.
     */
    private float maxCPMInPool = 0f;
    private int roundCount;
    /**
     * The last non-null task error, passed to notifyLoadFinished when the run ends.
     */
    private CodedError lastResult;// ad load fail msg
    private AdPlacementConfig.PoolConfig poolConfig;

    /**
     * True until startLoad and again after stop(). A stopped loader ends the run instead of
     * scheduling another round.
     */
    private boolean stopped;// if stop was called
    private AdPlacementConfig.PreemptionConfig preemptionConfig;
    private Context context;

    public PreemptionAdLoader(Context context, @Nullable AdPlacementConfig.PoolConfig poolConfig, @Nullable AdPlacementConfig.PreemptionConfig preemptionConfig) {
        this.context = context;
        this.dispatcher = new TaskQueue(1);
        this.poolConfig = poolConfig;
        this.preemptionConfig = preemptionConfig;
        this.state = LoaderState.IDLE;
        stopped = true;
    }

    /**
     * The delay is in milliseconds. roundTimer is cleared after runRound returns, so a non-null
     * timer means a round is still waiting to start. A leftover timer fails an assertion in debug
     * builds and is cancelled otherwise.
     */
    private void scheduleDelayedRound(int delayMillis) {
        if (roundTimer != null) {
            if (AdLog.isDebugBuild()) {
                throw new AssertionError("DelayStartRoundTimer should be null in delayStartPreemptionRound");
            } else {
                roundTimer.cancel();
            }
        }
        AdLog.logDebug(getClass().getName(), "delyStartPreemptionRound in " + delayMillis + "ms");
        roundTimer = new DelayedTask();
        roundTimer.startAfter(new Runnable() {
            @Override
            public void run() {
                runRound();
                roundTimer = null;
            }
        }, delayMillis);
    }

    /**
     * Returns 0 for a null or empty list.
     */
    private float maxBidPrice(List<BaseAd> eventList) {
        float maxBidPrice = 0f;
        if (eventList != null) {
            for (BaseAd event : eventList) {
                maxBidPrice = Math.max(event.getCpm(), maxBidPrice);
            }
        }
        return maxBidPrice;
    }

    /**
     * The first entry of the parallel list is treated as the top price. The serial list is used
     * when the parallel list is null or empty. Returns 0 when there is no pool or both lists are
     * empty.
     */
    private float topPoolPrice() {
        if (poolConfig != null) {
            List<AdConfig> primaryPoolItems = poolConfig.getParallelList();
            if (primaryPoolItems != null && primaryPoolItems.size() > 0) {
                return primaryPoolItems.get(0).getCpm();
            } else {
                // 大池子没有取小池子
                List<AdConfig> secondaryPoolItems = poolConfig.getSerialList();
                if (secondaryPoolItems != null && secondaryPoolItems.size() > 0) {
                    return secondaryPoolItems.get(0).getCpm();
                }
            }
        }
        return 0f;
    }

    private void onRoundFinished(List<BaseAd> allBids) {
        AdLog.logDebug(getClass().getName(), "onRoundFinished");

        if (allBids != null && allBids.size() > 0) {
            reportBids(allBids);
        }

        // Ends the run when preemption is off, the retry limit is reached, or the best bid reaches
        // the top price. Example: top price 5.0, best bid 4.0, round 1 of 3, not stopped,
        // schedules another round after the gap in seconds. A bid of 5.0 would end the run. The
        // last else is reached only when stopped is true.
        if (preemptionConfig == null || roundCount >= preemptionConfig.getMaxRetryNumber() || maxBidPrice(allBids) >= topPoolPrice()) {
            notifyLoadFinished(lastResult);
        } else if ((roundCount < preemptionConfig.getMaxRetryNumber() && maxBidPrice(allBids) < topPoolPrice())&&!stopped) {
            //继续加载新Ad数据
            scheduleDelayedRound(preemptionConfig.getRoundGapInSecond() * 1000);
        } else {
            notifyLoadFinished(lastResult);
        }

    }

    private void runRound() {
        if (preemptionConfig == null || !preemptionConfig.isEnable()) {
            AdLog.logDebug(getClass().getName(), "PreemptionConfig is null or is disabled");
            notifyLoadFinished(AdError.createError(0, "PreemptionConfig is null or is disabled"));
        } else if (stopped) {
            if (AdLog.isDebugBuild()) {
                throw new AssertionError("should not be stopped");
            } else {
                notifyLoadFinished(AdError.createError(0, "StopLoad has been called"));
            }
        } else {
            List<AdConfig> placementsList = new ArrayList<>();
            if (poolConfig == null) {
                AdLog.logDebug(getClass().getName(), "PoolConfig is null");
                notifyLoadFinished(AdError.createErrorByCode(3));
            } else {
                // roundCount rises only when a pool exists, so the early exits above do not use up
                // a retry.
                roundCount++;
                AdLog.logDebug(getClass().getName(), "Start one round : " + roundCount);

                //复制pool的放到placementsList
                if (poolConfig.getParallelList() != null) {
                    placementsList.addAll(poolConfig.getParallelList());
                }
                if (poolConfig.getSerialList() != null) {
                    placementsList.addAll(poolConfig.getSerialList());
                }

                for (AdConfig config : placementsList) {
                    //只加载cpm大于maxCPMInPool的ad
                    if (config.getCpm() > maxCPMInPool) {
                        SingleAdLoader LoadTask = new SingleAdLoader(context, config);

                        LoadTask.setListener(new SingleAdLoader.LoadCallback() {
                            @Override
                            public void onLoad(SingleAdLoader task, List<BaseAd> bids, CodedError error) {
                                if (error != null) {
                                    lastResult = error;
                                }

                                if (bids != null && bids.size() != 0) {
                                    // A bidding result is merged into the queue as anchors. Any
                                    // other success, including an anchor reaching its turn, clears
                                    // every waiting task.
                                    if (isBiddable(task)) {
                                        fillWithBids(context, dispatcher, bids, this);
                                    } else {
                                        dispatcher.clearWaiting();
                                    }
                                    if (AdLog.isDebugBuild() && !isBiddable(task) && dispatcher.count() != 0) {
                                        throw new AssertionError("Dispatcher should be empty now");
                                    }
                                }
                                // Only this task's bids are passed on, so the round is judged by
                                // the result that emptied the queue.
                                if (dispatcher.count() == 0) {
                                    //queue跑完看bids里面数据的cpm 与topPoolPrice做比较
                                    onRoundFinished(bids);
                                }
                            }
                        });
                        //All ad queue
                        dispatcher.add(LoadTask);
                    }
                }
                //没有数据load
                if (dispatcher.count() == 0) {
                    // The failure is posted to the current thread's Looper, so the listener runs
                    // after runRound returns.
                    AdLog.logDebug(getClass().getName(), "No load task started");
                    state = LoaderState.IDLE;
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            notifyLoadFinished(AdError.createErrorByCode(3));
                        }
                    });
                }
            }
        }
    }

    /**
     * Removes only the queued tasks tagged bidding and blocks further rounds. When the last queued
     * load reports, onRoundFinished sees stopped and ends the run. The state becomes IDLE here
     * only if nothing is queued.
     */
    @Override
    public void stop() {
        AdLog.logDebug(getClass().getName(), "stopLoad");
        dispatcher.removeWaitingByTag("bidding");
        stopped = true;
        if (roundTimer != null) {
            roundTimer.cancel();
            roundTimer = null;
        }

        if (dispatcher.count() == 0) {
            state = LoaderState.IDLE;
        }
        super.stop();
    }

    /**
     * The parameter is stored as maxCPMInPool. setConfig must be called first, because the
     * placement name is read here. From IDLE this starts a run, while RUNNING it only updates the
     * threshold, and after destroy() it does nothing.
     */
    public void startLoad(float minCPMInPool) {
        AdLog.logDebug(getClass().getName(), "startLoad is called with maxCPMInPool = " + minCPMInPool);
        if (getState() != LoaderState.DESTROYED) {
            if (getState() == LoaderState.IDLE) {
                // state must be idle
                if (AdLog.isDebugBuild()) {
                    if (dispatcher.count() != 0) {
                        throw new AssertionError("Dispatcher should be empty when status is Idle");
                    }

                    if (roundTimer != null) {
                        throw new AssertionError("DelayStartRoundTimer when status is Idle");
                    }
                }

                Map<String, String> attributes = new HashMap<>();
                attributes.put("placement_name", config.getPlacementName());
                attributes.put("strategy_type", "preemption");
                AdStatTracker.reportRepeatedEvent("strategy_start", attributes, 1);

                startTimeMillis = System.currentTimeMillis();
                loadSucceeded = false;
                roundCount = 0;
                stopped = false;
                maxCPMInPool = minCPMInPool;

                if (preemptionConfig != null && preemptionConfig.isEnable()) {
                    //池子最高cpm大于当前maxCPMInPool才加载新数据 否则不加载
                    if (topPoolPrice() > maxCPMInPool) {
                        state = LoaderState.RUNNING;
                        // The initial delay is configured in seconds, like the retry delay.
                        scheduleDelayedRound(preemptionConfig.getStartDelayInSecond() * 1000);
                    } else {
                        // Nothing in the pool beats the threshold, so the run ends without
                        // loading. With no bids, notifyLoadFinished(null) still reports
                        // strategy_failed.
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                notifyLoadFinished((CodedError) null);
                            }
                        });
                    }
                } else {
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            notifyLoadFinished(AdError.createError(0, "PreemptionConfig is null or is disabled"));
                        }
                    });
                }
            } else {
                // A pending round timer means no round is in progress, so the queue should be
                // empty. Raising the threshold while tasks are queued is only logged.
                if (roundTimer != null) {
                    if (AdLog.isDebugBuild() && dispatcher.count() != 0) {
                        throw new AssertionError("Dispatcher should be empty when delaying start round");
                    }
                } else if (minCPMInPool > maxCPMInPool && dispatcher.count() != 0) {
                    AdLog.logError(getClass().getName(), "new minCPM > currentMaxCPMInPool, this should not happen");
                }

                maxCPMInPool = minCPMInPool;
            }
        }
    }

    public void updateConfig(@Nullable AdPlacementConfig.PoolConfig poolConfig, @Nullable AdPlacementConfig.PreemptionConfig preemptionConfig) {
        this.poolConfig = poolConfig;
        this.preemptionConfig = preemptionConfig;
    }

    /**
     * Once DESTROYED, later startLoad calls do nothing.
     */
    public void destroy() {
        state = LoaderState.DESTROYED;
        dispatcher.cancelAll();
        if (roundTimer != null) {
            roundTimer.cancel();
            roundTimer = null;
        }
    }

    @Override
    public LoaderState getState() {
        return state;
    }
}
