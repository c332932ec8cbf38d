/*
 * Builds the safe-state card for the app virus check. createViewHolder inflates the shared
 * safe-card layout into a SafeCardViewHolder, and bindViewHolder fills it with a fixed icon and
 * title plus a plural description built from the last scanned app count; a tap on the card only
 * logs an analytics event.
 */
package com.velvovex.security.apps.antivirus;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

public class AppVirusSafeCard implements SafeItem {

    @Override
    public RecyclerView.ViewHolder createViewHolder(BaseActivity activityContext) {
        return inflateViewHolder(activityContext);
    }

    @Override
    public String getName() {
        return "VirusApp";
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
        // The count is both the plural selector and the format argument, so a count of 1 picks the
        // singular form and prints 1.
        int virusAppCount = BrowsingHistoryCounter.getLastScannedAppCount(AppContext.getAppContext());
        SafeCardViewHolder holder = (SafeCardViewHolder) viewHolder;
        holder.iconView.setImageResource(R.drawable.w1);
        holder.statusIcon.setVisibility(View.VISIBLE);
        holder.titleView.setText(R.string.x9);
        holder.descriptionView.setText(activityContext.getResources().getQuantityString(R.plurals.v, virusAppCount, virusAppCount));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsFacade.logEventWithParams("Security_PageIssuesDetail_SafeCards_Clicked", "Content", "App Virus");
            }
        });
    }
}
