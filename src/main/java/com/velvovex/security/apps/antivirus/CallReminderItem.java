/*
 * Supplies the settings-list row for the call reminder option, visible only while the call
 * assistant is enabled. Binding sets the title, a subtitle joined from two strings, and a switch
 * that mirrors the stored call reminder flag. A tap on the row inverts that flag in AppSettings,
 * mirrors it on the switch and logs an analytics event only when it is switched off.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class CallReminderItem implements ListItemDelegate {

    @Override
    public RecyclerView.ViewHolder createViewHolder(final Context context,  ViewHolderContext viewHolderContext, ViewGroup parent) {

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
        // Inflation uses only the context; the parent view group and holder context passed in are
        // not used.
        return  new SettingViewHolder(SettingViewHolder.inflate12(context));
    }

    @Override
    public void bindViewHolder(final Context context, ViewHolderContext viewHolderContext, RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof SettingViewHolder) {
            final SettingViewHolder holder = (SettingViewHolder) viewHolder;

            holder.titleView.setText(context.getResources().getString(R.string.z6));
            // The subtitle is two resource strings joined by a single space.
            holder.subtitleView.setText(context.getResources().getString(R.string.z7) +" "+ context.getResources().getString(R.string.gt));
            holder.switchView.setChecked(AppSettings.isCallReminderOpened(context));

            holder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggling reads the persisted flag rather than the switch, so the preference
                    // is the source of truth and the widget follows it.
                    boolean switcher = !AppSettings.isCallReminderOpened(context);
                    holder.switchView.setChecked(switcher);
                    AppSettings.setCallReminderSwitch(context, switcher);

                    // The event is shared with the other reminder rows and is told apart by its
                    // SwitchType value.
                    if(!switcher) {
                        AnalyticsFacade.logEventWithParams("Setting_CallAss_TurnOff",
                                "SwitchType", "CallReminder");
                    }
                }
            });
        }
    }

    @Override
    public void release() {

    }
}
