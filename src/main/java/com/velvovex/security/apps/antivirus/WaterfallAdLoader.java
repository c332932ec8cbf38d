/*
 * Runs rounds over two task queues. The primary queue holds the pool's parallel list, limited to
 * parallelCount at a time, and the secondary queue holds the serial list. resume() is called on
 * the secondary queue only once the primary one empties. Each task's callback records its outcome
 * in a TempInventory entry, and the entries are kept in creation order. dispatchResult reports
 * bids through reportBids and can hold back out-of-order parallel results for tempInventoryTime
 * ms. When both queues are empty, onLoadFinished starts another round after roundConfig's limit in
 * seconds, or calls notifyLoadFinished.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WaterfallAdLoader extends BaseAdLoader {
    /**
     * Copied from getParallelCount() at startLoad. Besides limiting the primary queue, a value
     * above 1 turns on delayed reporting.
     */
    private int concurrency;
    private DelayedTask roundTimer;
    /**
     * Starts at 0 and is raised by each startRound, so it is 1 during the first round.
     */
    private int roundIndex; //轮次
    /**
     * The most recent non-null task error. It is reset only at startLoad, so it carries across
     * rounds.
     */
    CodedError lastResult; //lastError
    private boolean stopped; //是否调用stop

    TaskQueue primaryDispatcher;
    TaskQueue secondaryDispatcher;

    private AdPlacementConfig.PoolConfig poolConfig;
    private AdPlacementConfig.LoadStrategyConfig roundConfig;

    /**
     * One entry per queued task, in creation order. Entries are removed once reported, so get(0)
     * is the oldest unreported result.
     */
    private List<TempInventory> tempInventory;
    private String strategyName;


    public WaterfallAdLoader(AdPlacementConfig.PoolConfig poolConfig,AdPlacementConfig.LoadStrategyConfig roundConfig) {
        this.poolConfig = poolConfig;
        this.state = LoaderState.IDLE;
        primaryDispatcher = new TaskQueue(1, false);
        secondaryDispatcher = new TaskQueue(1, false);
        this.roundConfig = roundConfig;
        tempInventory = new ArrayList<>();
        stopped = true;
    }

    /**
     * Clears waiting tasks, then creates getLoadCount loaders per pool item, each with its own
     * entry and callback. Example: items with counts 2 and 1 give three tasks and three entries.
     * Anchors that fillWithBids creates reuse this callback, so an anchor's bid later reaches the
     * same entry.
     */
    private synchronized void queueTasks(final Context context, TaskQueue dispatcher, final boolean isPrimaryDispatcher) {
        dispatcher.clearWaiting();
        List<AdConfig> placementsList = isPrimaryDispatcher? poolConfig.getParallelList() : poolConfig.getSerialList();
        for (final AdConfig item : placementsList) {
            for (int i = 0; i < item.getLoadCount(); i++) {
                // 每次在pool里面生成一个加载类
                final SingleAdLoader adLoaderTask = new SingleAdLoader(context, item);
                final TempInventory temp = new TempInventory(item.getPlacementId());
                tempInventory.add(temp);
                adLoaderTask.setListener(new SingleAdLoader.LoadCallback() {
                    private final SingleAdLoader.LoadCallback self = this; // 延迟后重新执行 onLoad
                    private boolean handled = false;

                    @Override
                    public void onLoad(final SingleAdLoader adLoader, List<BaseAd> bids, CodedError error) {
                        if (AdLog.isDebugBuild()) {
                            // 调试用的模拟网络延迟
                            int delay = ConfigUtils.getInt(item.getExtraParams(), 0, new String[]{"autoTestNetworkDelay"});
                            if (delay > 0 && handled == false) {
                                handled = true;
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        self.onLoad(adLoader, bids, error);
                                    }
                                }, delay);
                                return;
                            }
                        }
                        // A failure or empty result is dispatched at once. A bidding result is not
                        // stored here but turned into anchors. Its entry is filled when the anchor
                        // succeeds and calls back as a non-biddable loader.
                        if (bids == null || bids.size() == 0) {
                            temp.result = error;
                            dispatchResult(temp, isPrimaryDispatcher);
                        } else {
                            if (isBiddable(adLoader)) {
                                fillWithBids(context, adLoader.getScheduler(), bids, this);
                            } else {
                                temp.bids = bids;
                                dispatchResult(temp, isPrimaryDispatcher);
                            }
                        }

                        if (error != null) {
                            lastResult = error;
                        }

                        // Besides startRound's case of an empty primary queue, this is where the
                        // secondary queue gets resumed: after a primary task reports and the
                        // primary queue is empty.
                        if (isPrimaryDispatcher && primaryDispatcher.count() == 0) {
                            // 当大池子跑完后开启小池子执行
                            if (secondaryDispatcher.count() != 0) {
                                secondaryDispatcher.resume(); // 小池子加载数据
                            }
                        }
                        // 当大小池子跑完后结束
                        if (secondaryDispatcher.count() == 0 && primaryDispatcher.count() == 0) {
                            // Reached when both queues have drained.
                            onLoadFinished(context);
                        }
                    }
                });
                //将任务加到池子里面
                dispatcher.add(adLoaderTask);
            }
        }
    }

    // 最终返回值
    private void reportInventory(TempInventory temp) {
        // Only entries with bids reach reportBids; failures are only logged in debug builds.
        tempInventory.remove(temp);
        if (temp.bids != null && temp.bids.size() > 0) {
            if (AdLog.isDebugBuild()) {
                AdLog.logDebug("load Ad(" + temp.name + ") : " + temp.bids);
            }
            reportBids(temp.bids);
        } else {
            if (AdLog.isDebugBuild()) {
                AdLog.logDebug("load Ad(" + temp.name + ") fail : " + temp.result);
            }
        }
    }

    /**
     * Delaying applies only to primary results when concurrency is above 1 and tempInventoryTime
     * is positive. A result with bids that is not the oldest entry waits before flushing, unless
     * an earlier entry flushes it first. Example: with entries A, B and C, B succeeds first and is
     * held. A then fails, which reports A and then B, cancels B's timer, and stops at C.
     */
    private void dispatchResult(final TempInventory temp,boolean isPrimaryDispatcher) {
        int delay = poolConfig.getTempInventoryTime();
        if (isPrimaryDispatcher && concurrency > 1 && delay > 0) {
            if (temp != tempInventory.get(0) && temp.bids != null) {
                temp.handler = new Handler();
                temp.handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        flushInventory(temp);
                    }
                }, delay);

                if (AdLog.isDebugBuild()) {
                    AdLog.logDebug("delay tempInventoryTime " + delay + "ms load Ad(" + temp.name + ") : " + temp.bids);
                }
            } else {
                flushInventory(temp);
            }
        } else {
            reportInventory(temp);
        }
    }

    /**
     * Both pool lists must be non-null, since isEmpty() is called on them. With no tasks in either
     * queue, the failure is posted so the listener runs after this call returns.
     */
    private void startRound(Context context) {
        if (stopped) {
            if (AdLog.isDebugBuild()) {
                throw new AssertionError("should not be stopped");
            } else {
                notifyLoadFinished(AdError.createError(0, "StopLoad has been called"));
            }
        } else {
            roundIndex++;
            // 池子轮询一次就加1
            tempInventory.clear();
            if (!poolConfig.getParallelList().isEmpty()) {
                primaryDispatcher.setMaxConcurrent(concurrency);
                queueTasks(context, primaryDispatcher, true);
            }

            if (!poolConfig.getSerialList().isEmpty()) {
                queueTasks(context, secondaryDispatcher, false);
            }

            if (primaryDispatcher.count() != 0) {
                primaryDispatcher.resume();
                state = LoaderState.RUNNING;
            } else if (secondaryDispatcher.count() != 0) {
                secondaryDispatcher.resume();
                state = LoaderState.RUNNING;
            } else {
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

    /**
     * Keeps reporting the oldest entries while they already hold bids, and cancels their delayed
     * reports. It stops at the first entry without bids, so results are reported in order.
     */
    private void flushInventory(TempInventory temp) {
        reportInventory(temp);

        while (tempInventory.size() > 0) {
            TempInventory t = tempInventory.get(0);
            if (t.bids != null && t.bids.size() > 0) {
                reportInventory(t);
                if (t.handler != null) {
                    t.handler.removeCallbacksAndMessages(null);
                }
            } else {
                break;
            }
        }
    }

    /**
     * A leftover timer fails an assertion in debug builds and is cancelled otherwise.
     */
    private void delayStartRound(final Context context) {
        if (roundTimer != null) {
            if (AdLog.isDebugBuild()) {
                throw new AssertionError("DelayStartRoundTimer should be null in delayStartPreemptionRound");
            } else {
                roundTimer.cancel();
            }
        }

        // 按配置的秒数延迟后再加载池子数据
        roundTimer = new DelayedTask();
        roundTimer.startAfter(new Runnable() {
            @Override
            public void run() {
                startRound(context);
                roundTimer = null;
            }
        }, roundConfig.getLimit() * 1000);
    }
    // 轮询结束后重新按照一定的时间规则 delay后再request
    final void onLoadFinished(Context context) {
        // Another round starts while getCount() is greater than roundIndex - 1 and stop() has not
        // been called. Example: a getCount() of 2 gives rounds 1, 2 and 3, because after round 3
        // the test is 2 > 2. A null roundConfig ends the run after one round.
        if (AdLog.isDebugBuild()) {
            AdLog.logDebug("AcdAd-Test", "adLoadFinish : " + lastResult);
        }
        // 未达到最大轮次且未停止时开始下一轮
        if (roundConfig != null && roundConfig.getCount() > roundIndex - 1 && !stopped) {
            delayStartRound(context);
        } else {
            notifyLoadFinished(lastResult);
        }
    }

    /**
     * Only tasks tagged bidding are removed. The last queued load to report reaches
     * onLoadFinished, which sees stopped and ends the run.
     */
    @Override
    public void stop() {
        AdLog.logDebug(this.getClass().getName(), "stopLoad");

        cancelPendingTasks();
        stopped = true;
        if (roundTimer != null) {
            roundTimer.cancel();
            roundTimer = null;
        }
        super.stop();
    }

    /**
     * Starts only from IDLE, so calls while RUNNING are ignored. setConfig must be called first,
     * since the placement name is read for the start event.
     */
    public void startLoad(final Context context) {
        // start onload poolData
        if (getState() != LoaderState.DESTROYED) {
            if (getState() == LoaderState.IDLE) {
                Map<String,String> attributes = new HashMap<>();
                attributes.put("placement_name",this.config.getPlacementName());
                attributes.put("strategy_type",strategyName);
                AdStatTracker.reportRepeatedEvent("strategy_start", attributes, 1);

                if (roundTimer != null) {
                    roundTimer.cancel();
                    roundTimer = null;
                }

                startTimeMillis = System.currentTimeMillis();
                loadSucceeded = false;
                lastResult = null;

                concurrency = poolConfig.getParallelCount();
                roundIndex = 0;
                stopped = false;
                startRound(context);
            }
        }
    }

    /**
     * poolConfig is read again by each startRound and dispatchResult.
     */
    public void updateConfig(AdPlacementConfig.PoolConfig poolConfig, AdPlacementConfig.LoadStrategyConfig roundConfig) {
        this.poolConfig = poolConfig;
        this.roundConfig = roundConfig;
    }

    public void setStrategyName(String strategyName) {
        this.strategyName = strategyName;
    }

    /**
     * The state becomes IDLE only when both queues are empty after the anchors are removed.
     */
    public void cancelPendingTasks() {
        AdLog.logDebug("AcdAd-Test", "cleanPendingTask");
        secondaryDispatcher.removeWaitingByTag("bidding");
        primaryDispatcher.removeWaitingByTag("bidding");

        if (secondaryDispatcher.count() == 0 && primaryDispatcher.count() == 0) {
            state = LoaderState.IDLE;
        }
    }

    /**
     * Once DESTROYED, later startLoad calls do nothing.
     */
    public void destroy() {
        primaryDispatcher.cancelAll();
        secondaryDispatcher.cancelAll();


        state = LoaderState.DESTROYED;

        if (roundTimer != null) {
            roundTimer.cancel();
            roundTimer = null;
        }
    }

    @Override
    public LoaderState getState() {
        return state;
    }

    /**
     * bids and result are set by the task callback. handler is set only when a report is delayed,
     * so flushInventory can cancel it.
     */
    class TempInventory {
        public TempInventory(String placeId) {
            name = placeId;
        }

        String name; //广告ID
        List<BaseAd> bids;//广告列表
        CodedError result; //加载结果
        Handler handler;//延迟上报用的handler
    }
}
