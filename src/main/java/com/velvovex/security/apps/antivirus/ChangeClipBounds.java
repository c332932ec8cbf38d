/*
 * Animates a view's clip rectangle as a support-library Transition. Start and end captures both
 * record the current clip, plus the view's full-size rectangle when it has no clip. createAnimator
 * then interpolates between the two rectangles, using the full-size rectangle in place of a
 * missing clip. When the end state had no clip, the clip is cleared after the animation finishes.
 */
package com.velvovex.security.apps.antivirus;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.support.transition.Transition;
import android.support.transition.TransitionValues;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class ChangeClipBounds extends Transition {
    private static final String CLIP_BOUNDS_CLIP_KEY = "android:clipBounds:clip";
    private static final String CLIP_BOUNDS_KEY = "android:clipBounds:bounds";
    /**
     * Only the clip key is declared as a transition property; the bounds key is a helper value
     * captured only when the clip is null.
     */
    private static final String[] TRANSITION_PROPERTIES = new String[]{CLIP_BOUNDS_CLIP_KEY};

    @Override
    public String[] getTransitionProperties() {
        return TRANSITION_PROPERTIES;
    }

    public ChangeClipBounds() {
    }

    public ChangeClipBounds(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * GONE views record nothing, so createAnimator finds no clip key and returns null for them.
     * Example: a 200x100 view without a clip stores a null clip and the bounds (0,0,200,100).
     */
    private void captureClipBounds(TransitionValues transitionValues) {
        View view = transitionValues.view;
        if (view.getVisibility() == View.GONE) {
            return;
        }
        Rect clip = ViewAnimator.getClipBounds(view);
        transitionValues.values.put(CLIP_BOUNDS_CLIP_KEY, clip);
        if (clip == null) {
            Rect bounds = new Rect(0, 0, view.getWidth(), view.getHeight());
            transitionValues.values.put(CLIP_BOUNDS_KEY, bounds);
        }
    }

    @Override
    public void captureStartValues(@NonNull TransitionValues transitionValues) {
        captureClipBounds(transitionValues);
    }

    @Override
    public void captureEndValues(@NonNull TransitionValues transitionValues) {
        captureClipBounds(transitionValues);
    }

    @Override
    public Animator createAnimator(@NonNull ViewGroup sceneRoot, TransitionValues startValues,
                                   TransitionValues endValues) {
        if (startValues == null || endValues == null ||
                !startValues.values.containsKey(CLIP_BOUNDS_CLIP_KEY) ||
                !endValues.values.containsKey(CLIP_BOUNDS_CLIP_KEY)) {
            return null;
        }
        // get the clip rectangles for the start and end values.
        Rect startClip = (Rect) startValues.values.get(CLIP_BOUNDS_CLIP_KEY);
        Rect endClip = (Rect) endValues.values.get(CLIP_BOUNDS_CLIP_KEY);
        // Taken before the fallback below replaces endClip, so the end listener still knows to
        // clear the clip.
        boolean clipRemoved = endClip == null;
        if (startClip == null && endClip == null) {
            // the value of the clip are null, nothing to do, return null Animator.
            return null;
        }
        // Example: no clip at start and an end clip of (0,0,100,50) on a 200x100 view animates
        // from (0,0,200,100) to (0,0,100,50).
        if (startClip == null) {
            startClip = (Rect) startValues.values.get(CLIP_BOUNDS_KEY);
        } else if (endClip == null) {
            endClip = (Rect) endValues.values.get(CLIP_BOUNDS_KEY);
        }
        // Equal rectangles would produce no visible change, so no animator is made.
        if (startClip.equals(endClip)) {
            return null;
        }
        // set the starting clip on the target view.
        ViewAnimator.setClipBounds(endValues.view, startClip);
        // this Object animator will interpolate between the start and end rectangle using the
        // RectEvaluator and set the clip rectangle on the view on each animation frame.
        Animator animator = ObjectAnimator.ofObject(endValues.view,
                ViewProperties.CLIP_BOUNDS,
                new RectEvaluator(new Rect()),
                startClip, endClip);
        // Without this listener the view would keep the full-size rectangle as an explicit clip
        // instead of returning to having none.
        if (clipRemoved) {
            final View view = endValues.view;
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // clip has been removed, clear the clip bounds on the view.
                    ViewAnimator.setClipBounds(view, null);
                }
            });
        }
        return animator;
    }
}
