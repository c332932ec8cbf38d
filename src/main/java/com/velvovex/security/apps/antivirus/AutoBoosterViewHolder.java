package com.velvovex.security.apps.antivirus;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The row of an issue card: icon and status icon, title, subtitle and description, an action
 * button and a button for more choices.
 */
public class AutoBoosterViewHolder extends RecyclerView.ViewHolder {
    public final ImageView iconView;
    public final ImageView statusIcon;
    public final TextView titleView;
    public final TextView subtitleView;
    public final TextView descriptionView;
    public final Button actionButton;
    public final View moreButton;

    public AutoBoosterViewHolder(View itemView) {
        super(itemView);
        iconView = (ImageView) itemView.findViewById(R.id.core_card_icon);
        statusIcon = (ImageView) itemView.findViewById(R.id.core_card_status);
        titleView = (TextView) itemView.findViewById(R.id.core_card_title);
        subtitleView = (TextView) itemView.findViewById(R.id.core_card_subtitle);
        descriptionView = (TextView) itemView.findViewById(R.id.core_card_description);
        actionButton = (Button) itemView.findViewById(R.id.core_card_action);
        moreButton = itemView.findViewById(R.id.core_card_more);
    }
}
