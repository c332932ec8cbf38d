package com.velvovex.security.apps.antivirus;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holder of a safe card: its icon, the status mark, the title and the description.
 */
public class SafeCardViewHolder extends RecyclerView.ViewHolder {

    public ImageView iconView;
    public View statusIcon;
    public TextView titleView;
    public TextView descriptionView;

    public SafeCardViewHolder(View itemView) {
        super(itemView);
        iconView = (ImageView) itemView.findViewById(R.id.safe_card_icon);
        statusIcon = itemView.findViewById(R.id.safe_card_status);
        titleView = (TextView) itemView.findViewById(R.id.safe_card_title);
        descriptionView = (TextView) itemView.findViewById(R.id.safe_card_description);
    }
}
