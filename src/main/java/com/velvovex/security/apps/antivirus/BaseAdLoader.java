/*
 * Shared base for the preemption and waterfall loaders. It tracks one load run from start to
 * finish, forwards bids to one outer listener, and sends strategy success or failure stats.
 * Subclasses set startTimeMillis and loadSucceeded when a run starts. They call reportBids as bids
 * arrive and notifyLoadFinished at the end. fillWithBids rewrites a task queue so that bids
 * already received run as anchor tasks, placed between the waiting loads by price.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseAdLoader {
    // parameters for state-tracking
    protected long startTimeMillis = -1; // 轮询动作的启动时间
    protected boolean loadSucceeded = false; // 有bids返回时为true
    protected LoaderState state; // loader state
    protected com.velvovex.security.apps.antivirus.AdPlacementConfig config;// placement config
    private com.velvovex.security.apps.antivirus.BaseAdLoader.LoadListener listener; // 外层监听

    // 按cpm把竞价结果作为锚点任务插入到等待队列中
    protected void fillWithBids(Context context, TaskQueue dispatcher, List<BaseAd> bids, com.velvovex.security.apps.antivirus.SingleAdLoader.LoadCallback bidResultCallback) {
        // Precondition: bids is non-empty, since get(0) is read here. Every waiting task must be a
        // SingleAdLoader because of the casts below. The waiting tasks are taken out and re-added
        // in merged order.
        AdLog.logVerbose("biddingTest", "Bidding ad loaded, price = " + bids.get(0).getCpm());
        List<Task> waiting = dispatcher.getWaiting();
        AdLog.logVerbose("biddingTest", "There are "+waiting.size()+" tasks waiting behind.");
        dispatcher.clearWaiting();

        List<BaseAd> sortedBids = new ArrayList<>();
        sortedBids.addAll(bids);
        //sort
        Collections.sort(sortedBids, new Comparator<BaseAd>() {
            @Override
            public int compare(BaseAd o1, BaseAd o2) {
                // Sorts in descending cpm order, so the highest bid is placed first.
                return o1.getCpm() > o2.getCpm() ? -1 : (o1.getCpm() < o2.getCpm() ? 1 : 0);
            }
        });

        // curIndex is the first bid not yet inserted. Bids before it are already placed ahead of
        // earlier tasks.
        int curIndex = 0;
        for (int i = 0; i < waiting.size(); i++) {
            Task task = waiting.get(i);
            int nextIndex = curIndex;

            int j = curIndex;
            for (; j < sortedBids.size(); j++) {
                AdLog.logVerbose("biddingTest", "Comparing cpm between wating tasks and bidding one. Current task's cpm = " + ((SingleAdLoader) task).release().getCpm());
                // The comparison is strict, so a bid equal to the task's cpm goes after the task.
                // Example: waiting cpms 5 and 3 with bids 4 and 6 give anchor 6, task 5, anchor 4,
                // task 3. The result is fully ordered by price only when the waiting tasks were
                // already in descending cpm order.
                if ((((SingleAdLoader) task).release()).getCpm() < sortedBids.get(j).getCpm()) {

                    AnchorBidLoadTask anchorBidTask = new AnchorBidLoadTask(
                            context, sortedBids.get(j).getConfig(),
                            sortedBids.get(j));
                    // The anchor reports through the same callback that received the bids, so that
                    // callback sees the bid again when the anchor's turn comes.
                    anchorBidTask
                            .setListener(bidResultCallback);
                    dispatcher.add(anchorBidTask);
                    // There might be more anchor tasks inserted to the same
                    // position, make sure that the task who is going to run
                    // has larger price.
                    nextIndex = j + 1;
                    AdLog.logVerbose("biddingTest", "Anchor Bidding Task inserted. Index = " + waiting.indexOf(task));
                } else {
                    // we have encountered a task whose price is not lower than
                    // any bids not reported yet, main ad should be in front
                    // of these anchors.
                    break;
                }
            }
            // Insert main ad.
            dispatcher.add(task);
            curIndex = nextIndex; // should be j exactly
        }

        // remaining bids are not above any waiting task, insert all anchors to the end.
        if (curIndex < sortedBids.size()) {
            for (int i = curIndex; i < sortedBids.size(); i++) {
                AdLog.logVerbose("biddingTest", "Anchor Bidding Task inserted at the end.");
                AnchorBidLoadTask anchorBidTask = new AnchorBidLoadTask(
                        context, sortedBids.get(i).getConfig(),
                        sortedBids.get(i));
                anchorBidTask.setListener(bidResultCallback);
                dispatcher.add(anchorBidTask);
            }
        }

    }

    /**
     * The loader is set to IDLE before the listener is called, so the listener can start a new
     * load from inside the callback. A null error with no reported bids still counts as
     * strategy_failed.
     */
    protected void notifyLoadFinished(CodedError errorMsg) {
        AdLog.logDebug(this.getClass().getName(), "onAdLoadFinished : " + (errorMsg == null ? null : errorMsg.getErrorMessage()));
        this.state = LoaderState.IDLE;
        if (this.startTimeMillis != -1) {
            if (loadSucceeded) {
                Map<String, String> attributes = new HashMap<>();
                attributes.put("placement_name", config.getPlacementName());
                attributes.put("elapsed_time", AdStatTracker.formatElapsedSeconds(System.currentTimeMillis() - startTimeMillis));
                AdStatTracker.reportRepeatedEvent("strategy_success", attributes, 1);
            } else {
                Map<String, String> attributes = new HashMap<>();
                attributes.put("placement_name", this.config.getPlacementName());
                attributes.put("elapsed_time", AdStatTracker.formatElapsedSeconds(System.currentTimeMillis() - startTimeMillis));
                if (errorMsg != null && !TextUtils.isEmpty(errorMsg.getErrorMessage())) {
                    attributes.put("reason", errorMsg.getErrorMessage());
                }
                AdStatTracker.reportRepeatedEvent("strategy_failed", attributes, 1);
            }
            this.startTimeMillis = -1;
        }

        if (this.listener != null) {
            this.listener.onLoadFinished(this, errorMsg);
        }
    }

    public void stop() {
    }

    public abstract BaseAdLoader.LoaderState getState();

    public void setConfig(com.velvovex.security.apps.antivirus.AdPlacementConfig config) {
        this.config = config;
    }

    public void setListener(BaseAdLoader.LoadListener listener) {
        this.listener = listener;
    }

    /**
     * Marks the run successful before forwarding the bids. The later notifyLoadFinished then
     * reports strategy_success even if the final error is non-null.
     */
    protected void reportBids(List<BaseAd> bids) {
        this.loadSucceeded = true;
        if (this.listener != null) {
            this.listener.onBids(this, bids);
        }

    }

    /**
     * Anchors are excluded because an anchor's success hands its bid back to the callback. If that
     * called fillWithBids again, the same bid would be queued as a new anchor every time.
     */
    protected boolean isBiddable(SingleAdLoader loadTask) {
        return AdapterRegistry.isBiddingType(loadTask.release().getPlacementId()) && !(loadTask instanceof AnchorBidLoadTask);
    }

    /**
     * startLoad in both subclasses does nothing after DESTROYED and starts a run only from IDLE.
     */
    public enum LoaderState {
        RUNNING,
        IDLE,
        DESTROYED;

    }

    /**
     * onBids can be called several times in one run, and onLoadFinished is called when
     * notifyLoadFinished runs.
     */
    public interface LoadListener {
        void onLoadFinished(BaseAdLoader loader, CodedError error);

        void onBids(BaseAdLoader loader, List<BaseAd> bids);
    }
}
