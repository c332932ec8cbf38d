package com.velvovex.security.apps.antivirus;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A view holder of an etx list, which knows its adapter.
 */
public class euz extends RecyclerView.ViewHolder {

    protected final etx adapter;

    public euz(View view, etx adapter) {
        super(view);
        this.adapter = adapter;
    }
}
