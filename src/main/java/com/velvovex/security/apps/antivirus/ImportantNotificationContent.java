/*
 * Shows a lock-screen card with the number of pending important notifications and keeps that
 * number current. createContentView inflates the card and draws the count passed to the
 * constructor. It starts the button shimmer and registers two content observers, one on the
 * notification service's posted URI and one on its removed URI. It then records the view time.
 * Each observer change queries the count again through a provider call and redraws the card, and a
 * count of zero hides the card. release stops the shimmer and unregisters whichever observers were
 * registered.
 */
package com.velvovex.security.apps.antivirus;

import android.annotation.SuppressLint;
import android.database.ContentObserver;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bridazo.test.module.notificationorganizer.NotificationOrganizerService;
import com.bridazo.test.view.FlashButton;

public class ImportantNotificationContent implements ContentPresenter {
    /**
     * These constants are public because ImportantNotificationContentCreator reads the timestamp
     * that markViewed writes here, and uses it to decide whether enough hours have passed to show
     * the card again.
     */
    public final static String PREFS_NAME                   = "optimizer_vital_notifications_content";
    public final static String LAST_PROMOTED_TIME_KEY       = "PREF_KEY_VITAL_NOTIFICATION_LAST_PROMOTED_TIME";

    private View contentView;
    private FlashButton flashButton;
    private ContentObserver postedObserver;
    private ContentObserver removedObserver;

    /**
     * source becomes the analytics prefix, as in "SmartLock_ImportantNotification". count is only
     * the initial value drawn when the view is created.
     */
    private String source;
    private int count;

    public ImportantNotificationContent(String source, int count) {
        this.source = source;
        this.count = count;
    }

    @NonNullValue
    @Override
    public String getContentKey() {
        return "ImportantNotification";
    }

    @SuppressLint("NewApi")
    @NullableValue
    @Override
    public View createContentView(@NullableValue final StringListener listener) {
        contentView = LayoutInflater.from(MainApplication.getAppContext()).inflate(R.layout.j8, null);
        // This must run after contentView is assigned, because updateCount dereferences it. An
        // initial count of 0 hides the card straight away.
        updateCount(count);
        flashButton = (FlashButton) contentView.findViewById(R.id.afr);
        flashButton.setRepeatCount(10);
        flashButton.startShimmer();

        flashButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger.info("RR_CONTENT", "NotificationContent getContentViewForSmartLock() Button is clicked");
                onContentClicked(listener);
            }
        });

        // Both observers post to a main-looper Handler, so updateCount changes views on the UI
        // thread. The true argument also reports changes on descendant URIs.
        MainApplication.getAppContext().getContentResolver().registerContentObserver(NotificationOrganizerService.createVitalNotificationRemovedUri(), true, removedObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange){
                updateCount(getNotificationCount());
            }
        });
        MainApplication.getAppContext().getContentResolver().registerContentObserver(NotificationOrganizerService.createVitalNotificationPostedUri(), true, postedObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange){
                updateCount(getNotificationCount());
            }
        });
        // Each createContentView call resets the throttle timestamp, so every created view counts
        // as a promotion.
        markViewed();
        return contentView;
    }

    @Override
    public void startContent() {

    }

    private int getNotificationCount(){
        int count = 0;
        // If the provider call returns no bundle, or the bundle has no count, the result is 0 and
        // updateCount hides the card.
        Bundle bundle = EventMessage.call(NotificationListeningProvider.getContentUri(), "METHOD_GET_NOTIFICATION_COUNT", null, null);
        if(bundle != null) {
            count = bundle.getInt("EXTRA_KEY_NOTIFICATIONS", 0);
        }
        return count;
    }

    private void updateCount(int count){
        if(count == 0){
            contentView.setVisibility(View.GONE);
        }else {
            contentView.setVisibility(View.VISIBLE);
            // The badge is capped at 99. With count 150 the badge shows 99 and the text argument
            // is "99+"; with count 7 both show 7.
            int showCount = count > 99 ? 99 : count;
            TextView countTextView = (TextView) contentView.findViewById(R.id.afp);
            countTextView.setText(String.valueOf(showCount));
            // The plural form is chosen by the capped showCount, while the format argument is the
            // display string, so the 99+ case uses the plural form for 99.
            String content = MainApplication.getAppContext().getResources().getQuantityString(R.plurals.i, showCount, count > 99 ? "99+" : String.valueOf(count));
            SpannableString spannableString = new SpannableString(content);
            String read = count > 99 ? "99+" : String.valueOf(count);
            // This finds the number inside the localized sentence so that only the number is
            // coloured red. If the sentence does not contain it, indexOf returns -1 and no span is
            // added.
            int start = content.indexOf(read);
            if(start >= 0) {
                spannableString.setSpan(new ForegroundColorSpan(Color.RED), start, start + read.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            TextView contentTextView = ((TextView) contentView.findViewById(R.id.afq));
            contentTextView.setText(spannableString);
        }
    }

    @Override
    public void release() {
        // The null checks let release run safely even if createContentView was never called.
        if(flashButton != null) {
            flashButton.stopShimmer();
        }
        if(postedObserver != null) {
            MainApplication.getAppContext().getContentResolver().unregisterContentObserver(postedObserver);
        }
        if(removedObserver != null) {
            MainApplication.getAppContext().getContentResolver().unregisterContentObserver(removedObserver);
        }
    }

    private void onContentClicked(StringListener stringListener) {
        // When the listener is null a click does nothing, and no click analytics event is logged
        // either.
        if (stringListener != null) {
            stringListener.onContentKey("ImportantNotification");
            Analytics.logEvent("Content_Clicked", "Placement_Content", source + "_" + getContentKey());
        }
    }

    private void markViewed() {
        SettingsManager.create(MainApplication.getAppContext(), PREFS_NAME).saveLong(LAST_PROMOTED_TIME_KEY, System.currentTimeMillis());
        Analytics.logEvent("Content_Viewed", "Placement_Content", source + "_" + getContentKey());
    }
}
