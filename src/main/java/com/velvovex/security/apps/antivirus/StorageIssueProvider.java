package com.velvovex.security.apps.antivirus;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

/** Free storage is below a tenth of the total: a card that opens junk clean. */
public class StorageIssueProvider implements IssueProvider {
    @Override
    public String getName() {
        return "Storage";
    }

    @Override
    public boolean shouldShow() {
        return DeviceInfoUtils.getAvailableStorageSize() * 10 < DeviceInfoUtils.getTotalStorageSize();
    }

    @Override
    public DangerItem createIssue() {
        return new Card();
    }

    /** The card that opens junk clean. */
    static class Card implements DangerItem {
        @Override
        public int getType() {
            return 3;
        }

        @Override
        public String getName() {
            return "Storage";
        }

        @Override
        public boolean isVisible(BaseActivity context) {
            return DeviceInfoUtils.getAvailableStorageSize() * 10 < DeviceInfoUtils.getTotalStorageSize();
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
            holder.titleView.setText(R.string.security_storage_title);
            holder.subtitleView.setVisibility(View.GONE);
            holder.descriptionView.setText(R.string.security_storage_desc);
            holder.actionButton.setText(R.string.security_clean);
            holder.actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.onBeforeIgnore();
                    }
                    context.startActivity(new Intent(context, JunkCleanActivity.class));
                    if (callback != null) {
                        callback.onAfterIgnore();
                    }
                }
            });
        }

        @Override
        public void enable(BaseActivity context, CardEnableCallback callback) {
            context.startActivity(new Intent(context, JunkCleanActivity.class));
            callback.onResult(true);
        }

        @Override
        public void release() {
        }
    }
}
