/*
 * Presents a switch card in the antivirus list that turns the notification organizer on and off.
 * createViewHolder and getLayoutId both defer to SwitchItemHolder, and bindViewHolder fills the
 * row from AuthorizationState and wires a click on the whole row. Turning the switch off only
 * clears the stored flag. Turning it on enables the organizer at once when notification listener
 * access already exists. Otherwise it opens the listener settings through
 * NotificationListenerRedirectActivity, shows a permission hint, and polls on a main-looper
 * Handler until access appears, the limit is hit or release() clears the handler.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class NotificationOrganizerCard implements ListItem {
    /**
     * Created lazily on the first bind and shared by every watcher this card starts; it is null
     * before the first bind and again after release().
     */
    Handler mainHandler = null;
    @Override
    public RecyclerView.ViewHolder createViewHolder(Context context, AntivirusAdapter adapter, ViewGroup parent) {
        return newViewHolder(context, adapter, parent);
    }

    @Override
    public boolean isVisible() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    @Override
    public int getLayoutId(){
        return SwitchItemHolder.getLayoutId();
    }

    /**
     * Builds a fresh holder from an inflated layout; the adapter and parent arguments are not
     * used.
     */
    public SwitchItemHolder newViewHolder(Context context, AntivirusAdapter adapter, ViewGroup parent) {
        return new SwitchItemHolder(SwitchItemHolder.inflate(context));
    }

    @Override
    public void bindViewHolder(Context context, AntivirusAdapter adapter, RecyclerView.ViewHolder viewHolder, int position) {
        // Any other holder type is skipped, so a mismatched holder is left untouched.
        if (viewHolder instanceof SwitchItemHolder) {
            if (null == mainHandler) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
            final SwitchItemHolder switchItemHolder = (SwitchItemHolder) viewHolder;

            switchItemHolder.titleView.setText(context.getResources().getString(R.string.e_));
            switchItemHolder.subtitleView.setText(context.getResources().getString(R.string.gs));

            // The switch shows the stored enabled flag, not the live listener permission.
            switchItemHolder.switchView.setChecked(AuthorizationState.isEnabled());

            switchItemHolder.rootLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // The click decides its action from the switch's current state rather than
                    // rereading the stored flag.
                    if(switchItemHolder.switchView.isChecked()) {
                        switchItemHolder.switchView.setChecked(false);
                        AuthorizationState.setEnabled(false);
                    } else {
                        // This is read before anything changes so a first-time activation can be
                        // told apart: when the state was not yet authorized, enabling also opens
                        // the blocked-notification list.
                        final boolean isAuthorized = AuthorizationState.isAuthorized();
                        if (NotificationAccessUtils.isNotificationListenerEnabled(MainApplication.getAppContext())) {
                            switchItemHolder.switchView.setChecked(true);
                            AuthorizationState.setEnabled(true);
                            if (!isAuthorized) {
                                Intent blockedListIntent = new Intent(MainApplication.getAppContext(), BlockedNotificationListActivity.class);
                                // NEW_TASK is required because the start comes from the
                                // application context rather than an activity; SINGLE_TOP with
                                // CLEAR_TOP reuses an existing list instance instead of stacking
                                // another.
                                blockedListIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        blockedListIntent.putExtra("EXTRA_ENTER_ORGANIZER_BLOCK_ORIGIN_NAME", "Settings");
                                MainApplication.getAppContext().startActivity(blockedListIntent);
                            }
                            EventLogger.logEventWithParams("NotiOrganizer_ActivateSuccessfully", "Entrance", "Setting");
                        } else {
                            // mainHandler is set at the top of bindViewHolder, so here it is null
                            // only if release() ran before the tap.
                            if(null != mainHandler) {
                                // This clears any earlier watcher, along with every other pending
                                // message on this handler, so repeated taps leave a single watcher
                                // running.
                                mainHandler.removeCallbacksAndMessages(null);
                                // Polls every 2 seconds, up to 60 times, until the listener permission is granted
                                Runnable settingWatcherRunnable = new Runnable() {
                                    // This is captured when the watcher is built, at tap time, so
                                    // the first-activation decision is fixed for the whole polling
                                    // run.
                                    private boolean wasAuthorized = AuthorizationState.isAuthorized();
                                    private int retryCount = 0;
                                    @Override
                                    public void run() {
                                        retryCount++;
                                        if(NotificationAccessUtils.isNotificationListenerEnabled(MainApplication.getAppContext())) {
                                            // On success the hint, the settings-package lock
                                            // exemption and the redirect screen are all closed
                                            // before the switch is turned on.
                                            PermissionHintManager.getInstance().dismiss();
                                            AppLockProvider.stopIgnoreLockOnApp("com.android.settings");
                                            NotificationListenerRedirectActivity.requestFinish();
                                            switchItemHolder.switchView.setChecked(true);
                                            AuthorizationState.setEnabled(true);
                                            if (!wasAuthorized) {
                                                Intent blockedListIntent = new Intent(MainApplication.getAppContext(), BlockedNotificationListActivity.class);
                                                blockedListIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                blockedListIntent.putExtra("EXTRA_ENTER_ORGANIZER_BLOCK_ORIGIN_NAME", "Settings");
                                                MainApplication.getAppContext().startActivity(blockedListIntent);
                                            }
                                            EventLogger.logEventWithParams("NotiOrganizer_ActivateSuccessfully", "Entrance", "Setting");

                                        } else {
                                            if (!((BaseActivity) context).isFinishing()) {
                                                // retryCount already includes this run, so the 60th
                                                // failed check sees 60 and stops instead of
                                                // reposting; a null mainHandler after release() also
                                                // stops it.
                                                if(retryCount < 60 && mainHandler != null) {
                                                    mainHandler.postDelayed(this, 2000);
                                                } else {
                                                    // Every path that gives up reverses the
                                                    // startIgnoreLockOnApp call made after scheduling.
                                                    AppLockProvider.stopIgnoreLockOnApp("com.android.settings");
                                                }
                                            } else {
                                                AppLockProvider.stopIgnoreLockOnApp("com.android.settings");
                                            }
                                        }
                                    }
                                };
                                // The first check runs 2000 ms after the tap, and the settings
                                // screen is launched just after this is scheduled.
                                mainHandler.postDelayed(settingWatcherRunnable, 2000);
                            }
                            AppLockProvider.startIgnoreLockOnApp("com.android.settings");
                            NotificationListenerRedirectActivity.launch();
                            EventLogger.logEventWithParams("NotiOrganizer_AuthorizedPageViewed", "Entrance", "Setting");
                            // The hint text is one string resource formatted with a second one as
                            // its argument; 1002 is the same code the promote activity passes to
                            // the hint manager.
                            String msgBody = MainApplication.getAppContext().getString(R.string.rj, MainApplication.getAppContext().getString(R.string.a6s));
                            PermissionHintManager.getInstance().show(MainApplication.getAppContext(), msgBody, 1002);
                        }
                    }
                }
            });
        }
    }
    @Override
    public void release() {
        // This only drops the reference, and already posted runnables stay queued. A watcher that
        // then fails its check sees the null handler, does not repost, and releases the settings
        // lock exemption.
        mainHandler = null;
    }

}
