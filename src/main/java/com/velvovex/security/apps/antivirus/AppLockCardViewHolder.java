/*
 * Holds the title, message and action views of an inflated card layout, so that a bound card can
 * attach its click listeners to those three views.
 */
package com.velvovex.security.apps.antivirus;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

public class AppLockCardViewHolder extends RecyclerView.ViewHolder {
    TextView titleView;
    TextView messageView;
    View actionView;

    AppLockCardViewHolder(View contentView) {
        super(contentView);
        titleView = (TextView) contentView.findViewById(R.id.ao7);
        messageView = (TextView) contentView.findViewById(R.id.ao8);
        actionView = contentView.findViewById(R.id.ao9);
    }
}
