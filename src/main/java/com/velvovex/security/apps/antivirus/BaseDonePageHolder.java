/*
 * Base RecyclerView holder for the done-page cards; every subclass supplies reset to clear its
 * views before reuse.
 */
package com.velvovex.security.apps.antivirus;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class BaseDonePageHolder extends RecyclerView.ViewHolder {

    public BaseDonePageHolder(View itemView) {
        super(itemView);
    }

    abstract public void reset();

}
