/*
 * Supplies the settings-list row for the message reminder option, visible only when both the call
 * assistant and the topic switch are on. Binding sets the title, a subtitle that depends on an ads
 * feature check, and a switch that mirrors the stored message reminder flag. A tap inverts that
 * flag in AppSettings, updates the switch and logs an analytics event when the reminder is turned
 * off.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class MessageReminderItem implements ListItemDelegate {

    @Override
    public RecyclerView.ViewHolder createViewHolder(final Context context,  ViewHolderContext viewHolderContext, ViewGroup parent) {

        return  createHolder(context, viewHolderContext, parent);
    }

    @Override
    public boolean isVisible() {
        // Requires one more condition than the block and call reminder rows: the topic switch must
        // also be on.
        return BlockedNumberStore.isCallAssistantEnabled() && BlockedNumberStore.isTopicSwitchOn();
    }

    @Override
    public int getLayoutId() {
        return SettingViewHolder.getLayoutId();
    }

    public SettingViewHolder createHolder(Context context, ViewHolderContext viewHolderContext, ViewGroup parent) {
        // The holder is inflated from the context only; the parent and holder context are not
        // used.
        return  new SettingViewHolder(SettingViewHolder.inflate12(context));
    }

    @Override
    public void bindViewHolder(final Context context, ViewHolderContext viewHolderContext, RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof SettingViewHolder) {
            final SettingViewHolder holder = (SettingViewHolder) viewHolder;

            holder.titleView.setText(context.getResources().getString(R.string.zo));
            // The subtitle text is shown only when the external-ads check for MessageAssistant
            // returns false.
            if(!FeatureGate2.shouldShowExternalAds("MessageAssistant")) {
                holder.subtitleView.setText(context.getResources().getString(R.string.gs));
            } else {
                // The explicit empty string clears any subtitle left on a reused holder.
                holder.subtitleView.setText("");
            }

            holder.switchView.setChecked(AppSettings.isMessageReminderOpened(context));
            holder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The next state is the inverse of the stored flag, not of the switch, so the
                    // widget is always reset to the persisted value.
                    boolean switcher = !AppSettings.isMessageReminderOpened(context);
                    holder.switchView.setChecked(switcher);
                    AppSettings.setMessageReminderSwitch(context, switcher);

                    // Only the off direction is reported, with MessageReminder as the switch type.
                    if(!switcher) {
                        AnalyticsFacade.logEventWithParams("Setting_CallAss_TurnOff",
                                "SwitchType", "MessageReminder");
                    }
                }
            });
        }
    }

    @Override
    public void release() {

    }

}
