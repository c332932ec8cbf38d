package com.velvovex.security.apps.antivirus;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.List;

/**
 * Entrance animations of list items.
 */
public final class ItemEntranceAnimations {

    private ItemEntranceAnimations() {
    }

    /**
     * Adds to out the item's entrance: it rises from below by the given share of the list's
     * height while it fades in.
     */
    public static void animateIn(List<Animator> out, View itemView, RecyclerView recyclerView, float offsetFraction) {
        float offset = recyclerView != null ? recyclerView.getHeight() * offsetFraction : 0f;
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(itemView, View.TRANSLATION_Y, offset, 0f),
                ObjectAnimator.ofFloat(itemView, View.ALPHA, 0f, 1f));
        out.add(set);
    }
}
