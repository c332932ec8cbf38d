/*
 * Danger-list card that offers to turn on the charging report. It inflates one layout into an
 * AutoBoosterViewHolder and binds fixed texts and icons to it. Tapping the card or its action
 * button turns the report switch on between the callback's before-ignore and after-ignore hooks.
 * The more button opens a popup offering later or hide-forever. isVisible returns the stored
 * opened setting as is.
 */
package com.velvovex.security.apps.antivirus;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

public class ChargingReportCardProvider implements DangerItem {
    @Override
    public RecyclerView.ViewHolder createViewHolder(BaseActivity activity){
        return createAutoBoosterViewHolder(activity);
    }
    public AutoBoosterViewHolder createAutoBoosterViewHolder(BaseActivity activity) {
        // Inflated without a parent, so the RecyclerView supplies layout params when it attaches
        // the view.
        View view = LayoutInflater.from(activity).inflate(getLayoutRes(), null);
        return new AutoBoosterViewHolder(view);
    }

    @Override
    public void bindViewHolder(BaseActivity activity, RecyclerView.ViewHolder vh, int position, CardActionCallback callback) {
        // Holders of any other type are left unbound.
        if (vh instanceof AutoBoosterViewHolder) {
            bindCard(activity, (AutoBoosterViewHolder) vh, callback);
        }
    }

    @Override
    public String getName() {
        return "ChargingReport";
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
    public boolean isVisible(BaseActivity activity) {
        return AppSettings.isChargingReportOpened(activity);
    }

    @Override
    public boolean isIgnorable() {
        return true;
    }

    @Override
    public void onShown(BaseActivity activity) {}

    @Override
    public void enable(BaseActivity activity, CardEnableCallback callback) {
        AppSettings.setChargingReportSwitch(activity, true);
        // Reports success synchronously right after writing the switch, without checking the
        // write.
        callback.onResult(true);
    }

    @Override
    public void release() {}

    private void bindCard(final BaseActivity activity, final AutoBoosterViewHolder holder, final CardActionCallback callback) {
        holder.iconView.setImageResource(R.drawable.w6);
        holder.statusIcon.setVisibility(View.VISIBLE);
        holder.titleView.setText(R.string.td);
        holder.subtitleView.setText(R.string.gs);
        // The subtitle is hidden whenever shouldShowExternalAds returns true for this placement.
        holder.subtitleView.setVisibility(FeatureGate2.shouldShowExternalAds("ChargingReport") ? View.GONE : View.VISIBLE);
        // The description text follows the remote master switch, which defaults to on.
        if (ChargingReportConfig.isSwitchOn()) {
            holder.descriptionView.setText(R.string.y_);
        } else {
            holder.descriptionView.setText(R.string.y9);
        }
        holder.actionButton.setText(R.string.su);


        // Shared by the whole card and the action button; callback may be null, in which case only
        // the switch write and the analytics event run.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onBeforeIgnore();
                }
                AppSettings.setChargingReportSwitch(activity, true);
                if (callback != null) {
                    callback.onAfterIgnore();
                }
                AnalyticsFacade.logEventWithParams("Security_PageIssuesDetail_DangerCards_Clicked", "Content", "Charging protection");
            }
        };

        holder.itemView.setOnClickListener(listener);
        holder.actionButton.setOnClickListener(listener);
        // Later only notifies the callback; ignore also hides the issue forever under the key that
        // ChargingReportDangerItem.shouldShow checks through shouldShowIssue.
        holder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CardPopupMenu popupMenu = new CardPopupMenu(activity);
                Runnable laterRunnable = new Runnable() {
                    @Override
                    public void run() {
                        if(callback != null) {
                            callback.onLaterClicked();
                        }
                    }
                };
                Runnable ignoreRunnable = new Runnable() {
                    @Override
                    public void run() {
                        if(callback != null) {
                            callback.onIgnoreConfirmed();
                        }
                        BrowsingHistoryUtils.hideIssueForever("SECURITY_ISSUE_TYPE_CHARGING_REPORT");
                    }
                };
                popupMenu.showPopup(holder.moreButton, laterRunnable, ignoreRunnable);
            }
        });
    }
}
