package com.velvovex.security.apps.antivirus;

import android.view.View;

/** The issue card's holder as the assistant cards name it: the shared card layout's views. */
public class RealTimeIssueViewHolder extends AutoBoosterViewHolder {
    public RealTimeIssueViewHolder(View itemView) {
        super(itemView);
    }
}
