/*
 * Builds the safe-card list row for the charging report. createViewHolder inflates layout lu into
 * a SafeCardViewHolder, and bindViewHolder fills it with a fixed icon, title and description plus
 * a click listener that only logs an analytics event. Because bindViewHolder casts the holder, it
 * must be one built by createHolder.
 */
package com.velvovex.security.apps.antivirus;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Safe-card list entry for the charging report. The content name must stay "ChargingReport" to
 * match ChargingReportSafeCardProvider.
 */
public class ChargingReportCardFactory implements SafeItem {

    @Override
    public String getName() {
        return "ChargingReport";
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(BaseActivity context) {
        return createHolder(context);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.lu;
    }

    public SafeCardViewHolder createHolder(BaseActivity context) {
        // Inflating with a null root drops the layout root's own layout params, so the
        // RecyclerView supplies default ones.
        return new SafeCardViewHolder(LayoutInflater.from(context).inflate(getLayoutRes(), null));
    }

    @Override
    public void bindViewHolder(BaseActivity context, RecyclerView.ViewHolder absHolder, int position) {
        // A holder of any other type throws ClassCastException here.
        SafeCardViewHolder viewHolder = (SafeCardViewHolder) absHolder;
        viewHolder.iconView.setImageResource(R.drawable.w6);
        viewHolder.statusIcon.setVisibility(View.VISIBLE);
        viewHolder.titleView.setText(R.string.xa);
        viewHolder.descriptionView.setText(R.string.x_);
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click only logs the event; it opens nothing.
                AnalyticsFacade.logEventWithParams("Security_PageIssuesDetail_SafeCards_Clicked", "Content", "Charging protection");
            }
        });
    }

}
