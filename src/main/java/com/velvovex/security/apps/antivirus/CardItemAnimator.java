package com.velvovex.security.apps.antivirus;

import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Item animator whose removals are drawn by the subclass, one card after another: the removed
 * holders are ordered by the comparator and each gets its index, so that it can start later by
 * index times the step delay. Adds, moves and changes animate as usual.
 */
public abstract class CardItemAnimator extends DefaultItemAnimator {

    protected final Interpolator interpolator = new DecelerateInterpolator();

    private final List<RecyclerView.ViewHolder> pendingRemovals = new ArrayList<>();
    private final List<RecyclerView.ViewHolder> runningRemovals = new ArrayList<>();
    private long stepDelay;
    private Comparator comparator;

    /** Animates one removed holder; the animation must end through a RemoveAnimatorListener. */
    protected abstract void animateRemoveImpl(RecyclerView.ViewHolder holder, int position);

    public long getStepDelay() {
        return stepDelay;
    }

    public void setStepDelay(long stepDelay) {
        this.stepDelay = stepDelay;
    }

    public void setComparator(Comparator comparator) {
        this.comparator = comparator;
    }

    @Override
    public boolean animateRemove(RecyclerView.ViewHolder holder) {
        endAnimation(holder);
        pendingRemovals.add(holder);
        return true;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void runPendingAnimations() {
        if (!pendingRemovals.isEmpty()) {
            List<RecyclerView.ViewHolder> removals = new ArrayList<>(pendingRemovals);
            pendingRemovals.clear();
            if (comparator != null) {
                Collections.sort(removals, comparator);
            }
            for (int i = 0; i < removals.size(); i++) {
                runningRemovals.add(removals.get(i));
                animateRemoveImpl(removals.get(i), i);
            }
        }
        super.runPendingAnimations();
    }

    @Override
    public void endAnimation(RecyclerView.ViewHolder holder) {
        ViewCompat.animate(holder.itemView).cancel();
        if (pendingRemovals.remove(holder)) {
            clear(holder.itemView);
            dispatchRemoveFinished(holder);
        }
        super.endAnimation(holder);
    }

    @Override
    public void endAnimations() {
        for (RecyclerView.ViewHolder holder : new ArrayList<>(pendingRemovals)) {
            endAnimation(holder);
        }
        for (RecyclerView.ViewHolder holder : new ArrayList<>(runningRemovals)) {
            ViewCompat.animate(holder.itemView).cancel();
        }
        super.endAnimations();
    }

    @Override
    public boolean isRunning() {
        return !pendingRemovals.isEmpty() || !runningRemovals.isEmpty() || super.isRunning();
    }

    private void dispatchFinishedWhenDone() {
        if (!isRunning()) {
            dispatchAnimationsFinished();
        }
    }

    private static void clear(View view) {
        view.setAlpha(1f);
        view.setTranslationX(0f);
        view.setTranslationY(0f);
    }

    /** Ends a removal: puts the view back in place for reuse and reports it finished. */
    public class RemoveAnimatorListener implements ViewPropertyAnimatorListener {

        private final RecyclerView.ViewHolder holder;

        public RemoveAnimatorListener(RecyclerView.ViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onAnimationStart(View view) {
            dispatchRemoveStarting(holder);
        }

        @Override
        public void onAnimationEnd(View view) {
            clear(view);
            ViewCompat.animate(view).setListener(null);
            if (runningRemovals.remove(holder)) {
                dispatchRemoveFinished(holder);
                dispatchFinishedWhenDone();
            }
        }

        @Override
        public void onAnimationCancel(View view) {
            clear(view);
        }
    }
}
