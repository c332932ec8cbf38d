package com.velvovex.security.apps.antivirus;

import android.support.v7.widget.RecyclerView;

/**
 * A list item of a RecyclerAdapter: a FlexibleItem.
 *
 * @param <VH> the view holder the item makes
 */
public abstract class BaseFlexibleItem<VH extends RecyclerView.ViewHolder> extends FlexibleItem<VH> {
}
