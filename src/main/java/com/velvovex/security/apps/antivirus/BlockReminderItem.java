/*
 * Supplies the settings-list row for the block reminder option, shown only while the call
 * assistant is enabled. Binding fills a SettingViewHolder with fixed title and subtitle text and
 * with the switch state stored in AppSettings. A tap anywhere on the row inverts the stored value,
 * updates the switch to match and reports the change to analytics when the reminder is turned off.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class BlockReminderItem implements ListItemDelegate {

    @Override
    public RecyclerView.ViewHolder createViewHolder(final Context context, ViewHolderContext viewHolderContext, ViewGroup parent) {

        return  createHolder(context, viewHolderContext, parent);
    }

    @Override
    public boolean isVisible() {
        return BlockedNumberStore.isCallAssistantEnabled();
    }

    @Override
    public int getLayoutId() {
        return SettingViewHolder.getLayoutId();
    }

    public SettingViewHolder createHolder(Context context, ViewHolderContext viewHolderContext, ViewGroup parent) {
        // Parent and viewHolderContext are ignored; the row view is inflated from the context
        // alone.
        return  new SettingViewHolder(SettingViewHolder.inflate12(context));
    }

    @Override
    public void bindViewHolder(final Context context,  ViewHolderContext viewHolderContext, RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof SettingViewHolder) {
            final SettingViewHolder holder = (SettingViewHolder) viewHolder;

            holder.titleView.setText(context.getResources().getString(R.string.z2));
            holder.subtitleView.setText(context.getResources().getString(R.string.z3));
            holder.switchView.setChecked(AppSettings.isBlockerReminderOpened(context));

            holder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The new value comes from the stored preference, not from the switch widget,
                    // so each tap inverts whatever AppSettings currently holds.
                    boolean switcher = !AppSettings.isBlockerReminderOpened(context);
                    holder.switchView.setChecked(switcher);
                    AppSettings.setBlockerReminderSwitch(context, switcher);

                    // Only turning the reminder off is logged; turning it on sends no event.
                    if(!switcher) {
                        AnalyticsFacade.logEventWithParams("Setting_CallAss_TurnOff",
                                "SwitchType", "BlockReminder");
                    }
                }
            });
        }
    }

    @Override
    public void release() {

    }

}
