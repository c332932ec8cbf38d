/*
 * Danger card for the unauthorized app lock state. Tapping the title, or calling enable, shows the
 * issue notification, marks the card handled and registers a permission listener. Tapping the
 * message resets scan state and stores a flag saying this failure was ignored. Once permission is
 * granted, the listener brings ScanResultActivity forward and unregisters itself, and release also
 * unregisters it. The overflow menu notifies the host and can pass the unauthorized issue key that
 * AppLockIssueSource checks to hideIssueForever.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

public class AppLockUnauthorizedCard implements DangerItem {
    /**
     * Set by enable or by a title tap, never cleared in this class, and returned as is by
     * isVisible.
     */
    private boolean handled;
    /**
     * Holds at most one listener, because registerListener calls release before creating a new
     * one. The field is set to null once permission arrives.
     */
    private UsageAccessMonitor.PermissionListener dialogListener;

    @Override
    public RecyclerView.ViewHolder createViewHolder(BaseActivity context) {
        return inflateHolder(context);
    }

    public AppLockCardViewHolder inflateHolder(BaseActivity context) {
        return new AppLockCardViewHolder(LayoutInflater.from
                (context).inflate(getLayoutRes(), null));
    }

    @Override
    public void bindViewHolder(BaseActivity context,
                               RecyclerView.ViewHolder viewHolder,
                               int position,
                               DangerItem.CardActionCallback callback) {
        // A holder of any other type is left unbound.
        if (viewHolder instanceof AppLockCardViewHolder) {
            bindCard(context, (AppLockCardViewHolder) viewHolder, callback);
        }
    }

    @Override
    public int getType() {
        return 2;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.ls;
    }

    @Override
    public String getName() {
        return "AppLockerUnauthorized";
    }

    @Override
    public boolean isIgnorable() {
        return false;
    }

    @Override
    public boolean isVisible(BaseActivity context) {
        return handled;
    }

    @Override
    public void onShown(BaseActivity context) {

    }

    @Override
    public void enable(BaseActivity context, final DangerItem.CardEnableCallback callback) {
        // The callback passed in is never invoked here.
        BrowsingHistoryUtils.showIssueNotification(context);

        handled = true;
        registerListener();
    }

    @Override
    public void release() {
        // Does nothing when no listener is held. It removes the listener but does not set the
        // field to null.
        if (dialogListener != null) {
            UsageAccessMonitor.getInstance().removeListener(dialogListener);
        }
    }

    private void bindCard(final BaseActivity context,
                          final AppLockCardViewHolder holder,
                          final CardActionCallback callback) {
        // A title tap does the same as enable, with onBeforeIgnore before it and an analytics
        // event after it.
        holder.titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onBeforeIgnore();
                }

                BrowsingHistoryUtils.showIssueNotification(context);
                handled = true;
                registerListener();
                AnalyticsFacade.logEvent("Security_PageIssuesDetail_DangerCards_Clicked",
                        "Content",
                        "App Locker Unauthorized");
            }
        });

        // A message tap gives up on the issue: it resets scan state and stores the ignore flag,
        // between onBeforeIgnore and onDetailsClosed. It leaves handled and the listener
        // unchanged.
        holder.messageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onBeforeIgnore();
                }

                BrowsingHistoryUtils.resetScanState();
                BrowsingHistoryCounter.setAppLockAuthorityFailAlreadyIgnore(context, true);

                if (callback != null) {
                    callback.onDetailsClosed();
                }
                AnalyticsFacade.logEvent("Security_PageIssuesDetail_CardAppLockFailed_BtnGiveUp_Clicked");
            }
        });

        // The popup's first action only calls onLaterClicked. The second calls onIgnoreConfirmed
        // and then hides the unauthorized issue key.
        holder.actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                new CardPopupMenu(context).showPopup(
                        holder.actionView,
                        new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onLaterClicked();
                                }
                            }
                        },
                        new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onIgnoreConfirmed();
                                }

                                BrowsingHistoryUtils.hideIssueForever(
                                        "SECURITY_ISSUE_TYPE_APP_LOCK_UNAUTHORIZED");
                            }
                        });
            }
        });
    }

    // Reopens the scan result screen once the permission has been granted.
    private void registerListener() {
        // Any earlier listener is removed first, so repeated taps or enable calls leave only the
        // newest listener registered.
        release();
        dialogListener = new UsageAccessMonitor.PermissionListener() {
            @Override
            public void onPermissionChanged(boolean hasPermission) {
                if (hasPermission) {
                    // The activity is started from the application context, which requires
                    // FLAG_ACTIVITY_NEW_TASK. CLEAR_TOP together with SINGLE_TOP reuses an
                    // existing ScanResultActivity instead of stacking a new one.
                    AppContext.getAppContext().startActivity(
                            new Intent(AppContext.getAppContext(), ScanResultActivity.class)
                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                    Intent.FLAG_ACTIVITY_SINGLE_TOP |
                                    Intent.FLAG_ACTIVITY_NEW_TASK));

                    // The listener unregisters itself after the first granted callback. A callback
                    // reporting no permission keeps it waiting.
                    UsageAccessMonitor.getInstance().removeListener(dialogListener);
                    dialogListener = null;
                }
            }
        };

        UsageAccessMonitor.getInstance().addListener(dialogListener);
    }
}
