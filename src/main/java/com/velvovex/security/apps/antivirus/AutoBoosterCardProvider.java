/*
 * Card that invites the user to turn on the auto booster. createViewHolder inflates the card
 * layout, and bindViewHolder fills it only for an AutoBoosterViewHolder. Tapping the card or its
 * button turns the booster on between the onBeforeIgnore and onAfterIgnore callbacks. The more
 * button offers "later" or "ignore forever". isVisible reports true once the booster is on.
 */
package com.velvovex.security.apps.antivirus;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

public class AutoBoosterCardProvider implements DangerItem {

    @Override
    public RecyclerView.ViewHolder createViewHolder(BaseActivity context) {
        return createAutoBoosterViewHolder(context);
    }

    public AutoBoosterViewHolder createAutoBoosterViewHolder(BaseActivity context) {
        // Inflated with no parent, so the layout root's layout_ attributes are not applied at
        // inflation.
        View view = LayoutInflater.from(context).inflate(getLayoutRes(), null);
        return new AutoBoosterViewHolder(view);
    }

    @Override
    public void bindViewHolder(BaseActivity context, RecyclerView.ViewHolder holder, int position, CardActionCallback callback) {
        // Holders of any other type are left untouched.
        if (holder instanceof AutoBoosterViewHolder) {
            bindDangerCard(context, (AutoBoosterViewHolder) holder, callback);
        }
    }

    @Override
    public String getName() {
        return "AutoBooster";
    }

    @Override
    public int getType() {
        return 3;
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
    public boolean isVisible(BaseActivity context) {
        // Follows the stored switch, so once the card's action turns the booster on this returns
        // true.
        return AppSettings.isAutoBoosterOpened(context);
    }

    @Override
    public void onShown(BaseActivity context) {

    }

    @Override
    public void enable(BaseActivity context, final CardEnableCallback callback) {
        // Turns the switch on and reports success at once, without checking anything else.
        AppSettings.setAutoBoosterSwitch(context, true);
        callback.onResult(true);
        AnalyticsFacade.logEventWithParams("AutoBoost_On", "From", "SecurityDetail");
    }

    @Override
    public void release() {

    }

    private void bindDangerCard(final BaseActivity context, final AutoBoosterViewHolder holder,
                                final CardActionCallback callback) {
        holder.iconView.setImageResource(R.drawable.vu);
        holder.titleView.setText(R.string.z0);
        holder.subtitleView.setText(R.string.gs);
        holder.subtitleView.setVisibility(View.VISIBLE);
        holder.descriptionView.setText(R.string.d4);
        holder.actionButton.setText(R.string.kk);
        // One listener serves both the whole card and the action button, so both do exactly the
        // same.
        final View.OnClickListener optimizeListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each callback call is guarded, so the switch is still turned on when no callback
                // is given.
                if (callback != null) {
                    callback.onBeforeIgnore();
                }
                AppSettings.setAutoBoosterSwitch(context, true);
                if (callback != null) {
                    callback.onAfterIgnore();
                }
                AnalyticsFacade.logEventWithParams("Security_PageIssuesDetail_DangerCards_Clicked", "Content", "Clipboard privacy");
            }
        };
        holder.itemView.setOnClickListener(optimizeListener);
        holder.actionButton.setOnClickListener(optimizeListener);
        holder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CardPopupMenu cardPopupMenu = new CardPopupMenu(context);
                cardPopupMenu.showPopup(holder.moreButton, new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onLaterClicked();
                        }
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onIgnoreConfirmed();
                        }
                        // Hides this issue type using the same key the factory passes to
                        // shouldShowIssue.
                        BrowsingHistoryUtils.hideIssueForever("SECURITY_ISSUE_TYPE_AUTO_BOOST");
                    }
                });
            }
        });
    }
}
