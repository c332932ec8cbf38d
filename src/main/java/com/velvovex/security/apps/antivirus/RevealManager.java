/*
 * Circular reveal done by clipping: each animated View gets a RevealState with its center, start
 * and end radius, current radius and a revealed flag, kept in a map keyed by the View. An
 * ObjectAnimator drives the radius through RADIUS_PROPERTY, which invalidates the view, and the
 * parent layout calls drawReveal from drawChild so the matching state clips the canvas to a
 * circle. A state clips only between its animation's start and end. LayerTypeListener can switch
 * the view's layer type while an animation runs and put it back afterwards.
 */
package com.velvovex.security.apps.antivirus;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Region;
import android.os.Build;
import android.util.Property;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

/**
 * A class for implementing circular reveal animations for Views.
 */
public class RevealManager {
    /**
     * Shared by all animators; it holds no state of its own.
     */
    public static final RevealRadiusProperty RADIUS_PROPERTY = new RevealRadiusProperty();

    /**
     * A map to keep track of revealed Views.
     */
    private Map<View, RevealState> revealStates = new HashMap<>();

    /**
     * Creates an animator for the reveal radius and keeps the state tracked while it runs.
     *
     * @param revealState State
     * @return ObjectAnimator
     */
    protected ObjectAnimator createRevealAnimator(RevealState revealState) {
        // The animator targets the state, not the view, and listeners find the state through
        // getTarget. The state is registered immediately but only clips once started. The map
        // holds one state per view, so a newer animator for the same view replaces the entry, and
        // an ending animator removes the entry only if it still holds that animator's own state.
        ObjectAnimator fallbackReveal = ObjectAnimator.ofFloat(revealState, RADIUS_PROPERTY, revealState.startRadius, revealState.endRadius);
        fallbackReveal.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                RevealState revealState = getRevealState(animation);
                if (revealState != null) {
                    revealState.setRevealed(true);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                RevealState revealState = getRevealState(animation);

                if (revealState != null) {
                    revealState.setRevealed(false);
                    if (revealStates.get(revealState.getView()) == revealState) {
                        revealStates.remove(revealState.getView());
                    }
                }
            }
        });

        revealStates.put(revealState.getView(), revealState);
        return fallbackReveal;
    }

    /**
     * Builds the same radius animator and registers the state at once, but its end callback
     * removes the view's entry whichever state it currently holds, and its update listener does
     * nothing.
     */
    protected ObjectAnimator createFallbackAnimator(RevealState revealState) {
        ObjectAnimator fallbackReveal = ObjectAnimator.ofFloat(revealState, RADIUS_PROPERTY, revealState.startRadius, revealState.endRadius);
        fallbackReveal.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                RevealState revealState = getRevealState(animation);
                revealState.setRevealed(true);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                RevealState revealState = getRevealState(animation);
                revealState.setRevealed(false);
                revealStates.remove(revealState.getView());
            }
        });

        fallbackReveal.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
            }
        });

        revealStates.put(revealState.getView(), revealState);
        return fallbackReveal;
    }

    /**
     * Expects an ObjectAnimator whose target is a RevealState, as both factories create; any other
     * animator type or target throws ClassCastException.
     */
    private static RevealState getRevealState(Animator anim) {
        ObjectAnimator objectAnimator = ((ObjectAnimator) anim);
        Object o = objectAnimator.getTarget();
        return (RevealState) o;
    }

    /**
     * Returns the live map rather than a copy, so changes through it affect which views are
     * clipped.
     */
    public final Map<View, RevealState> getRevealStates() {
        return revealStates;
    }

    /**
     * False here, leaving the choice between native and clip-based reveal to the API-level check
     * in ViewRevealAnimator.
     */
    protected boolean shouldUseFallbackReveal() {
        return false;
    }

    /**
     * False for views with no entry and for views whose animator was created but has not started.
     */
    public boolean isRevealed(View view) {
        RevealState state = revealStates.get(view);
        return state != null && state.isRevealed();
    }

    public boolean drawReveal(Canvas canvas, View view) {
        return drawReveal(canvas, view, null, null);
    }

    /**
     * True only when a state exists for the view and it applied a clip; with both x and y given
     * the circle is centered there in canvas coordinates, otherwise it is placed from the state's
     * own center.
     */
    public boolean drawReveal(Canvas canvas, View view, Float x, Float y) {
        boolean drawing = false;
        RevealState state = revealStates.get(view);

        if (x != null && y != null) {
            if (state != null) {
                drawing = state.drawClip(canvas, view, x, y);
            }
        } else {
            drawing = state != null && state.drawClip(canvas, view);
        }

        return drawing;
    }

    /**
     * Per-view reveal data; centerX and centerY are relative to the view's left and top, and
     * radius starts at 0 until the animator sets it.
     */
    public static final class RevealState {
        private static final Paint debugPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Path clipPathBuffer = new Path();
        /**
         * REPLACE drops any earlier clip on the canvas and uses the circle alone; setClipOp can
         * choose another operation.
         */
        Region.Op clipOp = Region.Op.REPLACE;
        View view;
        final int centerX;
        final int centerY;
        final float startRadius;
        final float endRadius;
        float radius;
        boolean revealed;

        static {
            debugPaint.setColor(Color.GREEN);
            debugPaint.setStyle(Paint.Style.FILL);
            debugPaint.setStrokeWidth(2.0f);
            debugPaint.setAntiAlias(true);
            debugPaint.setDither(true);
        }

        public RevealState(View view, int centerX, int centerY, float startRadius, float endRadius) {
            this.view = view;
            this.centerX = centerX;
            this.centerY = centerY;
            this.startRadius = startRadius;
            this.endRadius = endRadius;
        }

        public void setRadius(float radius) {
            this.radius = radius;
        }

        public float getRadius() {
            return radius;
        }

        public View getView() {
            return view;
        }

        public void setRevealed(boolean revealed) {
            this.revealed = revealed;
        }

        public boolean isRevealed() {
            return revealed;
        }

        public Region.Op getClipOp() {
            return clipOp;
        }

        public void setClipOp(Region.Op clipOp) {
            this.clipOp = clipOp;
        }

        boolean drawClip(Canvas canvas, View view) {
            return drawClip(canvas, view, null, null);
        }

        boolean drawClip(Canvas canvas, View view, Float x, Float y) {
            boolean clipped = false;
            // drawChild runs for every child, so only the view this state belongs to is clipped.
            if (view == this.view) {
                if (revealed) {
                    clipPathBuffer.reset();

                    if (x != null && y != null) {
                        clipPathBuffer.addCircle(x, y, radius, Path.Direction.CW);
                    } else {
                        // getX and getY give the view's position in its parent, translation
                        // included, so a view at x 100 with centerX 40 gets a circle centered at
                        // 140 in the parent's canvas.
                        clipPathBuffer.addCircle(view.getX() + centerX, view.getY() + centerY, radius, Path.Direction.CW);
                    }

                    // The parent switches to a software layer for following frames; this frame's
                    // canvas is still hardware accelerated, and a clipPath that throws
                    // UnsupportedOperationException is only logged, leaving the child unclipped.
                    if (canvas.isHardwareAccelerated()) {
                        ((ViewGroup) view.getParent()).setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                    }

                    try {
                        canvas.clipPath(clipPathBuffer, clipOp);
                    } catch (UnsupportedOperationException e) {
                        e.printStackTrace();
                    }

                    // From API 21 the view is asked to rebuild its outline on each clipped draw.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        view.invalidateOutline();
                    }
                    clipped = true;
                }
            }
            return clipped;
        }
    }

    static final class RevealRadiusProperty extends Property<RevealState, Float> {
        RevealRadiusProperty() {
            // The name is only a label; the animator reads and writes through get and set.
            super(Float.class, "supportCircularReveal");
        }

        /**
         * Runs on each animation frame; invalidating the view makes its parent redraw it, so
         * drawClip picks up the new radius.
         */
        @Override
        public void set(RevealState revealState, Float value) {
            revealState.setRadius(value);
            revealState.getView().invalidate();
        }

        @Override
        public Float get(RevealState revealState) {
            return revealState.getRadius();
        }
    }

    /**
     * Keeps the view on layerType while its animation runs, then restores the type it had when the
     * listener was created.
     */
    static class LayerTypeListener extends AnimatorListenerAdapter {
        private RevealState state;
        private int originalLayerType;
        private int layerType;

        LayerTypeListener(RevealState state, int layerType) {
            this.state = state;
            this.layerType = layerType;
            // Read at construction, so the listener must be built before anything else changes the
            // layer type.
            this.originalLayerType = state.view.getLayerType();
        }

        @Override
        public void onAnimationStart(Animator animator) {
            state.getView().setLayerType(layerType, null);
        }

        @Override
        public void onAnimationCancel(Animator animator) {
            state.getView().setLayerType(originalLayerType, null);
        }

        /**
         * Cancelling an Animator calls onAnimationEnd after onAnimationCancel, so the type may be
         * restored twice with the same result.
         */
        @Override
        public void onAnimationEnd(Animator animator) {
            state.getView().setLayerType(originalLayerType, null);
        }
    }
}
