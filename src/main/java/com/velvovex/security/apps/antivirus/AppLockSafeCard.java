/*
 * Safe card that reports how many apps are locked. It inflates its own layout into a
 * SafeCardViewHolder, fills the icon, the title and a plural-aware description from the locked-app
 * count, and logs an analytics event when tapped. The tap does nothing else.
 */
package com.velvovex.security.apps.antivirus;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

public class AppLockSafeCard implements SafeItem {
    @Override
    public RecyclerView.ViewHolder createViewHolder(BaseActivity context) {
        return inflateHolder(context);
    }

    @Override
    public String getName() {
        return "AppLock";
    }

    @Override
    public int getLayoutRes() {
        return R.layout.lu;
    }

    public SafeCardViewHolder inflateHolder(BaseActivity context) {
        return new SafeCardViewHolder(LayoutInflater.from
                (context).inflate(getLayoutRes(), null));
    }

    @Override
    public void bindViewHolder(final BaseActivity context,
                               RecyclerView.ViewHolder viewHolder, int position) {
        // The count is read at bind time, so each rebind shows the current number.
        // getQuantityString uses appCount both to choose the plural entry and as the format
        // argument, so in English a count of 1 picks the singular entry and 3 picks the plural
        // one.
        int appCount = AppNotificationPolicy.getAllLockedAppCount();
        // The cast expects a holder created by inflateHolder, and any other type throws
        // ClassCastException.
        SafeCardViewHolder holder = (SafeCardViewHolder) viewHolder;
        holder.iconView.setImageResource(R.drawable.vs);
        holder.statusIcon.setVisibility(View.VISIBLE);
        holder.titleView.setText(R.string.x8);
        holder.descriptionView.setText(context.getResources()
                .getQuantityString(R.plurals.u,
                appCount, appCount));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsFacade.logEvent("Security_PageIssuesDetail_SafeCards_Clicked",
                        "Content",
                        "App Locker");
            }
        });
    }
}
