package com.velvovex.security.apps.antivirus;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/** A section header of the scan result list: a divider (contentView), the section's icon and title. */
public class BannerViewHolder extends RecyclerView.ViewHolder {
    public final View contentView;
    public final ImageView imageView;
    public final TextView labelView;

    public BannerViewHolder(View itemView) {
        super(itemView);
        contentView = itemView.findViewById(R.id.security_section_divider);
        imageView = (ImageView) itemView.findViewById(R.id.security_section_icon);
        labelView = (TextView) itemView.findViewById(R.id.security_section_label);
    }
}
