/*
 * Done-page card list item that asks the user to grant notification-listener access for the
 * organizer. The constructor prepares the texts, and bindViewHolder fills the holder and wires
 * clicks. If access is already enabled, a click removes the card or opens the organizer. Otherwise
 * it opens the settings flow and starts checkRunnable on the main-thread handler. checkRunnable
 * checks every 2 seconds until access appears, 60 checks pass, or destroyed is set. checkCount,
 * destroyed and the handler are shared between the click listener and that runnable.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;

public class OrganizerDoneCard implements DonePageListItem {
    /**
     * Delay between access checks; 60 checks at this spacing poll for about 120 seconds.
     */
    private static final int CHECK_INTERVAL_MS = 2000;
    private CharSequence title;
    private CharSequence description;
    private CharSequence buttonText;
    /**
     * Makes the card-viewed event fire at most once per card instance, however often the card is
     * rebound.
     */
    private boolean viewed;

    /**
     * Bound to the main looper, so checks run on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private int checkCount;
    private boolean destroyed;

    // Polls until notification access is granted, giving up after 60 checks
    private Runnable checkRunnable = new Runnable() {
        // Read when the card object is created, not at click time, so it keeps the state from
        // before the click handler sets the flag to true.
        private boolean authorizedAtStart = NotificationOrganizerSettings.isAuthorizationComplete();

        @Override
        public void run() {
            // Incremented before the check, so checkCount equals the number of checks done.
            checkCount++;
            if (DeviceSupportChecker.isNotificationListenerEnabled(AppContext.getAppContext())) {
                // Once access is enabled, it closes the permission dialog, lifts the lock
                // exemption for the settings app and finishes the redirect screen.
                PermissionDialogManager.getInstance().dismiss();
                AppNotificationPolicy.stopIgnoreLockOnApp("com.android.settings");
                NotificationListenerRedirectActivity.requestFinish();
                // Opens the organizer only when authorization was not already complete at card
                // creation.
                if (!authorizedAtStart) {
                    Intent intent = new Intent(AppContext.getAppContext(), AlertDetailActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("EXTRA_ENTER_ORGANIZER_BLOCK_ORIGIN_NAME", "CardList");
                    AppContext.getAppContext().startActivity(intent);
                }
                Analytics.logEvent("NotiOrganizer_ActivateSuccessfully", "Entrance", "CardList");
                return;
            }

            // Reschedules until checkCount reaches 60; for example, after the 60th check it stops
            // and releases the exemption.
            if (!destroyed && checkCount < 60) {
                handler.postDelayed(this, CHECK_INTERVAL_MS);
            } else {
                // When polling gives up or the card is destroyed, the settings exemption is
                // released so it does not stay in effect.
                AppNotificationPolicy.stopIgnoreLockOnApp("com.android.settings");
            }
        }
    };

    @Override
    public BaseDonePageHolder createViewHolder(Context context, CardListAdapter adapter, ViewGroup parent) {
        return createCardView(context, adapter, parent);
    }

    public OrganizerDoneCard() {
        title = AppContext.getAppContext().getString(R.string.rp);

        // The appended space separates the guide text from the value text in one string.
        String guide = AppContext.getAppContext().getString(R.string.ro) + ' ';
        String value = AppContext.getAppContext().getString(R.string.gt);
        SpannableString spannableString = new SpannableString(guide + value);
        int guideColor = 0x8A000000;
        int valueColor = 0x4D000000;
        spannableString.setSpan(new ForegroundColorSpan(guideColor), 0, guide.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Starts one character early, so the trailing space of the guide gets both colour spans.
        // For example, a guide of "Abc " and a value of "xy" give spans [0,4) and [3,6).
        spannableString.setSpan(new ForegroundColorSpan(valueColor), guide.length() - 1, (guide + value).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        description = spannableString;

        buttonText = AppContext.getAppContext().getString(R.string.ht);
    }

    @Override
    public String getName() {
        return "Organizer";
    }

    @Override
    public boolean isValid() {
        // Offered on API 18 and up while listener access or the organizer's access flag is still
        // missing.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2
                && (!DeviceSupportChecker.isNotificationListenerEnabled(AppContext.getAppContext())
                || !NotificationOrganizerSettings.isNotificationAccessGranted());
    }

    @Override
    public int getLayoutId() {
        return MultiImageViewHolder.getLayoutId();
    }

    public MultiImageViewHolder createCardView(Context context, CardListAdapter adapter, ViewGroup parent) {
        View view = MultiImageViewHolder.inflate(context);
        return new MultiImageViewHolder(view);
    }

    @Override
    public void bindViewHolder(final Context context, final CardListAdapter adapter, BaseDonePageHolder holder, int position) {
        // Any other holder type is left untouched.
        if (holder instanceof MultiImageViewHolder) {
            final MultiImageViewHolder viewHolder = (MultiImageViewHolder) holder;
            viewHolder.iconView.setImageResource(R.drawable.k1);
            viewHolder.titleView.setText(title);
            viewHolder.subtitleView.setText(description);
            viewHolder.extraView.setText(buttonText);
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tags the hosting activity's intent with the "CardList" origin, but only when
                    // the context is a BaseActivity.
                    if (context instanceof BaseActivity) {
                        Intent intent = ((BaseActivity) context).getIntent();
                        if (intent != null) {
                            intent.putExtra("EXTRA_ORIGIN_NAME", "CardList");
                        }
                    }
                    Analytics.logEvent("DoneCards_Clicked", "CardName", getName());

                    // Reads the previous state before setting the flag to true, so the branch
                    // below can tell a first activation from a repeat.
                    boolean authorized = NotificationOrganizerSettings.isAuthorizationComplete();
                    NotificationOrganizerSettings.setAuthorized(true);
                    if (DeviceSupportChecker.isNotificationListenerEnabled(AppContext.getAppContext())) {
                        // Already authorized with access enabled: the card has nothing left to
                        // offer, so it removes itself from the adapter.
                        if (authorized) {
                            adapter.removeCard(OrganizerDoneCard.this);
                        } else {
                            Intent intent = new Intent(AppContext.getAppContext(), AlertDetailActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("EXTRA_ENTER_ORGANIZER_BLOCK_ORIGIN_NAME", "CardList");
                            AppContext.getAppContext().startActivity(intent);
                        }
                        Analytics.logEvent("NotiOrganizer_ActivateSuccessfully", "Entrance", "CardList");
                    } else {
                        // Resets the counter for a fresh 60-check window.
                        checkCount = 0;
                        // Clears this card's pending checks, so repeated clicks don't run parallel
                        // polls.
                        handler.removeCallbacksAndMessages(null);
                        handler.postDelayed(checkRunnable, CHECK_INTERVAL_MS);

                        // Exempts the settings app from the app lock while the user grants access;
                        // the exemption is lifted when polling succeeds or gives up.
                        AppNotificationPolicy.startIgnoreLockOnApp("com.android.settings");
                        NotificationListenerRedirectActivity.launch();
                        Analytics.logEvent("NotiOrganizer_AuthorizedPageViewed", "Entrance", "CardList");
                        String content = AppContext.getAppContext().getString(R.string.rj, AppContext.getAppContext().getString(R.string.a6s));
                        // Shows the permission guide dialog with request code 1002.
                        PermissionDialogManager.getInstance().show(AppContext.getAppContext(), content, 1002);
                    }
                }
            };
            viewHolder.cardView.setOnClickListener(clickListener);
            viewHolder.extraView.setOnClickListener(clickListener);
            viewHolder.setTintColor(0xFF5FBBF9);
            if (!viewed) {
                viewed = true;
                Analytics.logEvent("DonePage_Card_Viewed", "CardName", getName());
            }
        }
    }

    @Override
    public void onShown() {
        destroyed = true;
    }
}
