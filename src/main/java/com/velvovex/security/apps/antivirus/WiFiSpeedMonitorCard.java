/*
 * A security-issue card that asks the user to turn on the WiFi speed monitor. The list creates the
 * card's holder through createViewHolder and fills it through bindViewHolder, which binds only
 * AutoBoosterViewHolder instances and leaves any other holder untouched. Tapping the card or its
 * action button turns the monitor on between the onBeforeIgnore and onAfterIgnore callbacks. The
 * overflow menu offers a later option and a permanent hide. enable performs the same switch for
 * callers outside the card.
 */
package com.velvovex.security.apps.antivirus;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

public class WiFiSpeedMonitorCard implements DangerItem {
    @Override
    public RecyclerView.ViewHolder createViewHolder(
            BaseActivity context) {
        return createCardHolder(context);
    }

    public AutoBoosterViewHolder createCardHolder(
            BaseActivity context) {
        return new AutoBoosterViewHolder(
                LayoutInflater.from(context).inflate(getLayoutRes(), null));
    }

    @Override
    public void bindViewHolder(BaseActivity context,
                               RecyclerView.ViewHolder holder, int position, CardActionCallback actions) {
        if (holder instanceof AutoBoosterViewHolder)
            bindCard(context,
                    (AutoBoosterViewHolder) holder,
                    actions);

    }

    @Override
    public String getName() {
        return "WiFiSpeedMonitor";
    }

    @Override
    public int getType() {
        return 2;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.lt;
    }

    @Override
    public boolean isIgnorable() {
        return true;
    }

    /**
     * Returns true only when the preference says the monitor is already on.
     */
    @Override
    public boolean isVisible(BaseActivity context) {
        return WifiSpeedMonitorPrefs.isMonitorOpen();
    }

    @Override
    public void onShown(BaseActivity context) {
    }

    @Override
    public void enable(BaseActivity context, CardEnableCallback enableListener) {
        // This passes the same "SecurityDetail" argument as the card's click handler; the done
        // page and the settings switch pass different strings.
        WifiSpeedMonitorPrefs.setMonitorOpen(true, "SecurityDetail");
        // Always reports true once the preference has been written.
        enableListener.onResult(true);
    }

    @Override
    public void release() {
    }

    private void bindCard(final BaseActivity context, final AutoBoosterViewHolder card,
                          final CardActionCallback actions) {
        card.iconView.setImageResource(R.drawable.w7);
        card.statusIcon.setVisibility(View.VISIBLE);
        card.titleView.setText(R.string.a_a);
        card.subtitleView.setVisibility(View.GONE);
        card.descriptionView.setText(R.string.a_5);
        card.actionButton.setText(R.string.su);
        // One listener is shared by the whole card and its action button, so both behave the same;
        // each callback is null-checked, so actions may be absent.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actions != null)
                    actions.onBeforeIgnore();
                WifiSpeedMonitorPrefs.setMonitorOpen(true, "SecurityDetail");
                if (actions != null)
                    actions.onAfterIgnore();
            }
        };
        card.itemView.setOnClickListener(clickListener);
        card.actionButton.setOnClickListener(clickListener);
        card.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first Runnable, for later, only notifies the callback. The second also hides
                // this issue type permanently, using the same key that
                // WiFiSpeedMonitorCardProvider.shouldShow checks.
                new CardPopupMenu(context).showPopup(card.moreButton, new Runnable() {
                    @Override
                    public void run() {
                        if (actions != null)
                            actions.onLaterClicked();
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        if (actions != null)
                            actions.onIgnoreConfirmed();
                        SecurityUtils.hideIssueForever("SECURITY_ISSUE_TYPE_WIFI_SPEED_MONITOR");
                    }
                });
            }
        });
    }
}
