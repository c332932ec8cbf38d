package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Settings row for the toggle notification. Switching it writes the setting, which the toggle
 * manager follows by posting or removing the notification.
 */
public class NotificationToggleItem implements ListItem {
    @Override
    public RecyclerView.ViewHolder createViewHolder(Context context, AntivirusAdapter adapter, ViewGroup viewGroup) {
        return new TitleSwitchItemHolder(TitleSwitchItemHolder.inflate(context));
    }

    @Override
    public boolean isVisible() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return TitleSwitchItemHolder.getLayoutId();
    }

    @Override
    public void bindViewHolder(final Context context, AntivirusAdapter adapter, RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof TitleSwitchItemHolder) {
            final TitleSwitchItemHolder holder = (TitleSwitchItemHolder) viewHolder;
            holder.title.setText(context.getResources().getString(R.string.notification_toggle_title));
            holder.toggle.setChecked(AppSettings.isNotificationToggleOpened(context));
            holder.container.setAlpha(1);
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.toggle.setChecked(!holder.toggle.isChecked());
                    AppSettings.setNotificationToggle(context, holder.toggle.isChecked());
                }
            });
        }
    }

    @Override
    public void release() {
    }
}
