package com.velvovex.security.apps.antivirus;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.util.StateSet;

import java.util.ArrayList;

/**
 * This class is a simplified StateListAnimator which will keep track of the current view state
 * and pick out the first Animator whose state matches current state. If none exist, no animations
 * are run and views switch states immediately.
 */
final class StateAnimatorSelector {

    /**
     * Pairs a state spec with the animator to run when the view's state matches it.
     */
    static class StateAnimatorEntry  {
        final int[] stateSpecs;
        final ValueAnimator animator;

        StateAnimatorEntry(int[] stateSpecs, ValueAnimator animator) {
            this.stateSpecs = stateSpecs;
            this.animator = animator;
        }
    }

    private final ArrayList<StateAnimatorEntry> entries = new ArrayList<StateAnimatorEntry>();

    /**
     * Reference to: <br>
     * 1. the entry which is being animated <br>
     * 2. the animator which is running for it
     */
    private StateAnimatorEntry currentEntry = null;
    ValueAnimator currentAnimator = null;

    /**
     * Clears the reference to the current animator once it has ended.
     */
    private final Animator.AnimatorListener animatorListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            // The shared listener checks identity, so an older animator ending cannot clear a
            // newer current one.
            if (currentAnimator == animation) {
                currentAnimator = null;
            }
        }
    };

    /**
     * Add an Animator that will be started when the View is in the specified state.
     */
    public void addState(int[] specs, ValueAnimator animator) {
        StateAnimatorEntry entry = new StateAnimatorEntry(specs, animator);
        // One listener is shared by every added animator.
        animator.addListener(animatorListener);
        entries.add(entry);
    }

    /**
     * Update the current state. If there is an animator that matches this state, run it.
     */
    void updateState(int[] states) {
        // find the first animator that matches the given state
        StateAnimatorEntry matchingEntry = null;
        final int count = entries.size();
        // Entries are checked in the order they were added and the first match wins. Add specific
        // specs before broad ones; an empty spec matches any state.
        for (int i = 0; i < count; i++) {
            StateAnimatorEntry entry = entries.get(i);
            if (StateSet.stateSetMatches(entry.stateSpecs, states)) {
                matchingEntry = entry;
                break;
            }
        }

        // If we have a matching entry, and it isn't already the requested entry.
        if (matchingEntry != currentEntry) {
            // If there is a current entry, cancel its animator
            if (currentEntry != null) {
                cancelCurrent();
            }
            // Set the current entry to the new values, and if not null (there was a matching
            // state) start the animator.
            currentEntry = matchingEntry;
            // With no match, currentEntry becomes null and the view changes state without
            // animating.
            if (currentEntry != null) {
                startEntry(currentEntry);
            }
        }
    }

    private void startEntry(StateAnimatorEntry entry) {
        currentAnimator = entry.animator;
        // It is assigned before start() so the end listener recognises it whenever it fires.
        currentAnimator.start();
    }

    private void cancelCurrent() {
        if (currentAnimator != null) {
            currentAnimator.cancel();
            currentAnimator = null;
        }
    }

    /**
     * If there is an animation running for a recent state change, ends it.
     */
    public void jumpToEnd() {
        if (null != currentAnimator) {
            // end() jumps to the final values and fires the end callbacks.
            currentAnimator.end();
            currentAnimator = null;
        }
    }
}
