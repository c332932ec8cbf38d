/*
 * Receives one SingleAdLoader's result for AdQueueLoader. An empty result records the error on the
 * task's PendingLoad, a biddable loader's ads go to fillWithBids, and other ads are stored and
 * dispatched. Afterwards it keeps the latest error, lets the serial queue run once the parallel
 * queue is empty, and reports the round finished when both queues are empty.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.os.Handler;

import java.util.List;

class QueueLoadCallback implements SingleAdLoader.LoadCallback {

    final Context context;
    final AdQueueLoader queue;
    final boolean parallel;
    final AdConfig adItem;
    final AdQueueLoader.PendingLoad pending;

    SingleAdLoader.LoadCallback self;
    boolean delayed;

    QueueLoadCallback(AdQueueLoader queue, AdConfig adItem, Context context, AdQueueLoader.PendingLoad pending, boolean parallel) {
        this.queue = queue;
        this.adItem = adItem;
        this.context = context;
        this.pending = pending;
        this.parallel = parallel;
        this.self = this;
        this.delayed = false;
    }

    @Override
    public void onLoad(final SingleAdLoader loader, List<BaseAd> ads, CodedError error) {
        if (AdLog.isDebugBuild()) {
            int delay = ConfigUtils.getInt(adItem.getExtraParams(), 0, "autoTestNetworkDelay");
            // Debug builds may hold a result once for the item's autoTestNetworkDelay in
            // milliseconds; the delayed flag lets the replay through.
            if (delay > 0 && !delayed) {
                delayed = true;
                new Handler().postDelayed(new DelayedLoadCallback(this, loader, ads, error), delay);
                return;
            }
        }

        if(ads == null || ads.size() == 0){
            pending.error = error;
            queue.dispatchPending(pending, parallel);
        } else if (queue.isBiddable(loader)) {
            queue.fillWithBids(context, loader.getScheduler(), ads, this);
        } else {
            pending.ads = ads;
            queue.dispatchPending(pending, parallel);
        }

        if(error != null){
            queue.lastError = error;
        }

        if (parallel) {
            if (queue.parallelQueue.count() == 0 && queue.serialQueue.count() != 0) {
                queue.serialQueue.resume();
            }
        }

        if(queue.serialQueue.count() == 0 && queue.parallelQueue.count() == 0){
            // lastError is null when no load failed and otherwise the most recent error.
            queue.notifyLoadFinished(queue.lastError);
        }
    }
}
