package com.velvovex.security.apps.antivirus;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

/** Real-time protection is off: a card that turns it on. */
public class RealTimeProtectionIssueProvider implements IssueProvider {
    @Override
    public String getName() {
        return "RealTimeProtection";
    }

    @Override
    public boolean shouldShow() {
        return !SecurityUtils.isBrowsingProtectionOn() && SecurityUtils.shouldShowIssue("SECURITY_ISSUE_TYPE_REAL_TIME_PROTECTION");
    }

    @Override
    public DangerItem createIssue() {
        return new Card();
    }

    /** The card that turns real-time protection on. */
    static class Card implements DangerItem {
        @Override
        public int getType() {
            return 3;
        }

        @Override
        public String getName() {
            return "RealTimeProtection";
        }

        @Override
        public boolean isVisible(BaseActivity context) {
            return !SecurityUtils.isBrowsingProtectionOn() && SecurityUtils.shouldShowIssue("SECURITY_ISSUE_TYPE_REAL_TIME_PROTECTION");
        }

        @Override
        public void onShown(BaseActivity context) {
        }

        @Override
        public boolean isIgnorable() {
            return true;
        }

        @Override
        public int getLayoutRes() {
            return R.layout.lt;
        }

        @Override
        public RecyclerView.ViewHolder createViewHolder(BaseActivity context) {
            return new AutoBoosterViewHolder(LayoutInflater.from(context).inflate(getLayoutRes(), null));
        }

        @Override
        public void bindViewHolder(final BaseActivity context, RecyclerView.ViewHolder viewHolder, int position,
                                   final CardActionCallback callback) {
            AutoBoosterViewHolder holder = (AutoBoosterViewHolder) viewHolder;
            holder.iconView.setImageResource(R.drawable.vx);
            holder.statusIcon.setVisibility(View.INVISIBLE);
            holder.titleView.setText(R.string.security_rtp_title);
            holder.subtitleView.setVisibility(View.GONE);
            holder.descriptionView.setText(R.string.security_rtp_desc);
            holder.actionButton.setText(R.string.security_enable);
            holder.actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.onBeforeIgnore();
                    }
                    SecurityUtils.setRealTimeProtection(true);
                    if (callback != null) {
                        callback.onAfterIgnore();
                    }
                }
            });
        }

        @Override
        public void enable(BaseActivity context, CardEnableCallback callback) {
            SecurityUtils.setRealTimeProtection(true);
            callback.onResult(true);
        }

        @Override
        public void release() {
        }
    }
}
