package com.velvovex.security.apps.antivirus;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

/**
 * An issue whose card has a title, a description and a button that fixes it; each provider gives
 * its name, when it shows, its texts and its fix.
 */
abstract class TextIssueProvider implements IssueProvider {
    abstract int getTitleRes();

    abstract int getDescriptionRes();

    abstract int getActionRes();

    /** Fixes the issue: opens its page or turns its feature on. */
    abstract void fix(BaseActivity context);

    @Override
    public DangerItem createIssue() {
        return new Card();
    }

    /** The card that fixes the issue. */
    class Card implements DangerItem {
        @Override
        public int getType() {
            return 3;
        }

        @Override
        public String getName() {
            return TextIssueProvider.this.getName();
        }

        @Override
        public boolean isVisible(BaseActivity context) {
            return shouldShow();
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
            holder.titleView.setText(getTitleRes());
            holder.subtitleView.setVisibility(View.GONE);
            holder.descriptionView.setText(getDescriptionRes());
            holder.actionButton.setText(getActionRes());
            holder.actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.onBeforeIgnore();
                    }
                    fix(context);
                    if (callback != null) {
                        callback.onAfterIgnore();
                    }
                }
            });
        }

        @Override
        public void enable(BaseActivity context, CardEnableCallback callback) {
            fix(context);
            callback.onResult(true);
        }

        @Override
        public void release() {
        }
    }
}
