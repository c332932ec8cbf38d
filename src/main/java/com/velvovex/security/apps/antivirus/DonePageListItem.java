/*
 * Contract for one done-page card. DonePageListManager keeps an item only when isValid returns
 * true and logs its getName; createViewHolder builds the typed holder and bindViewHolder fills a
 * base-typed holder at a position.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.view.ViewGroup;

public interface DonePageListItem<VH extends BaseDonePageHolder> {

    String getName();

    boolean isValid();

    VH createViewHolder(Context context, CardListAdapter adapter, ViewGroup parent);

    void bindViewHolder(Context context, CardListAdapter adapter, BaseDonePageHolder viewHolder, int position);

    void onShown();

    @LayoutRes
    int getLayoutId();
}
