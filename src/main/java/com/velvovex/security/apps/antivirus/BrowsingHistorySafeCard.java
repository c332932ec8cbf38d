/*
 * Builds the safe-state card for browsing history, created by BrowsingHistorySafeFactory. It
 * inflates the shared safe-card layout into a SafeCardViewHolder and binds only fixed icon and
 * string resources, so unlike AppVirusSafeCard nothing depends on stored counts; a tap just logs
 * an analytics event.
 */
package com.velvovex.security.apps.antivirus;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

public class BrowsingHistorySafeCard implements SafeItem {
    @Override
    public RecyclerView.ViewHolder createViewHolder(BaseActivity activityContext) {
        return inflateViewHolder(activityContext);
    }

    @Override
    public String getName() {
        return "BrowsingHistory";
    }

    @Override
    public int getLayoutRes() {
        return R.layout.lu;
    }

    public SafeCardViewHolder inflateViewHolder(BaseActivity activityContext) {
        View v = LayoutInflater.from(activityContext).inflate(getLayoutRes(), null);
        return new SafeCardViewHolder(v);
    }

    @Override
    public void bindViewHolder(BaseActivity activityContext, RecyclerView.ViewHolder viewHolder, int position) {
        // The cast assumes the holder came from createViewHolder; any other holder type throws
        // ClassCastException.
        SafeCardViewHolder holder = (SafeCardViewHolder) viewHolder;
        holder.iconView.setImageResource(R.drawable.vw);
        holder.statusIcon.setVisibility(View.VISIBLE);
        holder.titleView.setText(R.string.xu);
        holder.descriptionView.setText(R.string.xt);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsFacade.logEventWithParams("Security_PageIssuesDetail_SafeCards_Clicked", "Content", "Browsing history");
            }
        });
    }
}
