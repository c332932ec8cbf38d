/*
 * Danger card that offers to clear browser history, whose size is tracked by
 * BrowsingHistoryCounter. BrowsingHistoryIssue creates it, the list inflates an
 * AutoBoosterViewHolder from the shared danger layout, and bindView fills it with the current
 * count. It wires three actions: clearing from the row or the action button, postponing, and
 * hiding the issue for good through the popup menu. Clearing runs on a new thread that wipes the
 * history and then stores a count of zero.
 */
package com.velvovex.security.apps.antivirus;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

public class BrowsingHistoryCard implements DangerItem {

    @Override
    public String getName() {
        return "BrowsingHistory";
    }

    @Override
    public int getType() {
        // Type 2 is shared with ClipboardCard; the virus cards use 1.
        return 2;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.lt;
    }

    @Override
    public boolean isIgnorable() {
        return true;
    }

    @Override
    public boolean isVisible(BaseActivity activityContext) {
        int browserCount = BrowsingHistoryCounter.getBrowserHistoryCount(AppContext.getAppContext());
        return browserCount <= 0;
    }

    @Override
    public void onShown(BaseActivity activityContext) {

    }

    @Override
    public void enable(BaseActivity activityContext, CardEnableCallback callback) {
        // Clearing runs off the calling thread, and the callback reports success at once without
        // waiting for it to finish.
        new Thread(new Runnable() {
            @Override
            public void run() {
                BrowsingHistoryUtils.clearBrowsingHistory();
                BrowsingHistoryCounter.setBrowserHistoryCount(AppContext.getAppContext(), 0);
            }
        }).start();
        callback.onResult(true);
    }

    @Override
    public void release() {

    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(BaseActivity activityContext) {
        return inflateViewHolder(activityContext);
    }

    public AutoBoosterViewHolder inflateViewHolder(BaseActivity activityContext) {
        View v = LayoutInflater.from(activityContext).inflate(getLayoutRes(), null);
        return new AutoBoosterViewHolder(v);
    }

    @Override
    public void bindViewHolder(final BaseActivity activityContext, RecyclerView.ViewHolder viewHolder, final int position, final CardActionCallback callback) {
        // Only an AutoBoosterViewHolder is bound; any other holder is left untouched.
        if (viewHolder instanceof AutoBoosterViewHolder) {
            bindView(activityContext, (AutoBoosterViewHolder) viewHolder, callback);
        }
    }

    private void bindView(final BaseActivity activityContext, final AutoBoosterViewHolder holder, final CardActionCallback callback) {
        // Read on each bind, so a recycled row shows the count stored at that moment, not the
        // count when the card was built.
        int browserCount = BrowsingHistoryCounter.getBrowserHistoryCount(AppContext.getAppContext());
        holder.iconView.setImageResource(R.drawable.vv);
        holder.statusIcon.setVisibility(View.VISIBLE);
        holder.titleView.setText(activityContext.getString(R.string.y7));
        holder.subtitleView.setVisibility(View.GONE);
        holder.descriptionView.setText(activityContext.getString(R.string.y6, browserCount));
        holder.actionButton.setText(activityContext.getString(R.string.gg));
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback may be null, so each use is guarded; onAfterIgnore runs as soon as
                // the clearing thread is started, not after it completes.
                if (callback != null) {
                    callback.onBeforeIgnore();
                }
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        BrowsingHistoryUtils.clearBrowsingHistory();
                        BrowsingHistoryCounter.setBrowserHistoryCount(AppContext.getAppContext(), 0);
                    }
                }).start();
                if (callback != null) {
                    callback.onAfterIgnore();
                }
                AnalyticsFacade.logEventWithParams("Security_PageIssuesDetail_DangerCards_Clicked", "Content", "Browsing history");
            }
        };
        // Sharing one listener makes a tap on the row and a tap on the action button behave the
        // same.
        holder.itemView.setOnClickListener(clickListener);
        holder.actionButton.setOnClickListener(clickListener);
        holder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first runnable handles postponing; the second notifies the callback and then
                // stores a permanent hide under this issue's key, which BrowsingHistoryIssue
                // checks through shouldShowIssue.
                new CardPopupMenu(activityContext).showPopup(holder.moreButton, new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onLaterClicked();
                        }
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        if(callback != null){
                            callback.onIgnoreConfirmed();
                        }
                        BrowsingHistoryUtils.hideIssueForever("SECURITY_ISSUE_TYPE_BROWSING_HISTORY");
                    }
                });
            }
        });
    }
}
