/*
 * Describes a danger card that offers to turn on the message reminder, built the same way as
 * CallAssistantCard. The host creates and binds the holder, and enable switches the message
 * reminder on and reports true. The card and action button do the same through the ignore
 * callbacks, and the more button's ignore choice hides the issue for good.
 */
package com.velvovex.security.apps.antivirus;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

public class MessageAssistantCard implements DangerItem {

    @Override
    public RecyclerView.ViewHolder createViewHolder(BaseActivity context) {
        return createRealTimeIssueViewHolder(context);
    }

    public RealTimeIssueViewHolder createRealTimeIssueViewHolder(BaseActivity context) {
        // A null parent inflates the layout root without any container's layout params.
        return new RealTimeIssueViewHolder(LayoutInflater.from(context).inflate(getLayoutRes(), null));
    }

    @Override
    public void bindViewHolder(BaseActivity context, RecyclerView.ViewHolder holder, int itemPosition, CardActionCallback actions) {
        if (holder instanceof RealTimeIssueViewHolder) {
            // Holders of other types are left unbound.
            RealTimeIssueViewHolder vh = (RealTimeIssueViewHolder) holder;
            bindCard(context, vh, actions);
        }
    }

    @Override
    public int getType() {
        // Same type value and layout as CallAssistantCard, so both cards share one holder layout.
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
        return SettingsProvider.isMessageReminderOpened(context);
    }

    @Override
    public void enable(BaseActivity context, CardEnableCallback listener) {

        // Unlike the call card, no permission check happens here; the switch is set at once and
        // the result is always true.
        SettingsProvider.setMessageReminderSwitch(context, true);

        listener.onResult(true);
    }

    @Override
    public void onShown(BaseActivity context) {

    }

    @Override
    public void release() {
    }

    @Override
    public String getName() {
        return "MessageAssistant";
    }

    private void bindCard(final BaseActivity context, final RealTimeIssueViewHolder holder, final CardActionCallback actions) {

        holder.iconView.setImageResource(R.drawable.w0);
        holder.statusIcon.setVisibility(View.INVISIBLE);
        holder.titleView.setText(R.string.yg);
        holder.subtitleView.setText(R.string.gs);
        holder.subtitleView.setVisibility(View.VISIBLE);
        holder.descriptionView.setText(R.string.yf);
        holder.actionButton.setText(R.string.sl);

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ignore callbacks bracket the switch change, each skipped when actions is
                // null, and the click is logged afterwards.
                if (actions != null) {
                    actions.onBeforeIgnore();
                }
                SettingsProvider.setMessageReminderSwitch(context, true);
                if (actions != null) {
                    actions.onAfterIgnore();
                }

                EventLogger.logEventWithParams("Security_PageIssuesDetail_DangerCards_Clicked", "Content", "Message Assistant");
            }
        };

        holder.itemView.setOnClickListener(listener);

        holder.actionButton.setOnClickListener(listener);

        holder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IgnoreConfirmPopup popup = new IgnoreConfirmPopup(context);
                // The first runnable handles the later choice, the second the confirmed ignore.
                popup.showPopup(holder.moreButton, new Runnable() {
                    @Override
                    public void run() {
                        if (actions != null) {
                            actions.onLaterClicked();
                        }
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        if (actions != null) {
                            actions.onIgnoreConfirmed();
                        }
                        // Same key that MessageAssistantCardProvider.shouldShow checks, so hiding
                        // it stops that provider from offering the card.
                        SecurityUtils.hideIssueForever("SECURITY_ISSUE_TYPE_MESSAGE_ASSISTANT");
                    }
                });
            }
        });
    }
}
