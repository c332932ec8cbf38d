package com.velvovex.security.apps.antivirus;

import android.support.v7.widget.DefaultItemAnimator;

/**
 * Animates rows as they are added, removed, moved or changed: RecyclerView's default animations.
 */
public class ItemAnimator extends DefaultItemAnimator {
}
