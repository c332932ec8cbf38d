/*
 * Builds the in-app recommendation card that shows how many notifications the organizer has
 * handled, and keeps that number current. buildCard inflates the layout and fills in the count
 * text. It wires the button to report the content key, register a dynamic content entry and log a
 * click. It then records the promotion and registers a content observer on the organizer's
 * notification URI. Each change callback schedules a count refresh 200 ms later on the main
 * thread. release sets the destroyed flag, which makes later refreshes return early, and
 * unregisters the observer.
 */
package com.velvovex.security.apps.antivirus;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bridazo.test.module.notificationorganizer.recommendrule.OrganizerDetailDynamicContent;

import java.util.Locale;

public class OrganizerDetailContent implements ContentPresenter {
    /**
     * Set only by release. updateCountText checks it, so refreshes posted before release do
     * nothing once they run.
     */
    private boolean destroyed;
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Holds at most one observer. buildCard unregisters the previous one before creating another,
     * and release unregisters and clears it.
     */
    private ContentObserver contentObserver;

    @NonNull
    @Override
    public String getContentKey() {
        return "NotificationOrganizerDetail";
    }

    @Nullable
    @Override
    public View createContentView(@Nullable final StringListener stringListener) {
        // Every view this presenter creates uses "SmartLock" as its placement name in click and
        // view logging.
        return buildCard(stringListener, "SmartLock");
    }

    @Override
    public void startContent() {

    }

    @Override
    public void release() {
        destroyed = true;
        if (contentObserver != null) {
            MainApplication.getAppContext().getContentResolver().unregisterContentObserver(contentObserver);
            contentObserver = null;
        }
    }

    /**
     * 创建推荐位中的内容卡片
     */
    private View buildCard(final StringListener stringListener, final String placementName) {
        DebugLog.d("RR_CONTENT", "OrganizerContent createContentViewStyleStaticCard2()");
        View contentView = null;
        LayoutInflater inflater = LayoutInflater.from(MainApplication.getAppContext());
        contentView = inflater.inflate(R.layout.jq, null);

        AppCompatImageView imageView = (AppCompatImageView) contentView.findViewById(R.id.i6);
        imageView.setImageResource(R.drawable.v8);

        final TextView titleView = (TextView) contentView.findViewById(R.id.i7);

        updateCountText(titleView);

        Button button = (Button)contentView.findViewById(R.id.i9);
        button.setText(MainApplication.getAppContext().getString(R.string.gg));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (stringListener != null) {
                    stringListener.onContentKey(getContentKey());
                }
                DynamicContentManager.registerDynamicContent(new OrganizerDetailDynamicContent(placementName));
                EventLogger.logEventWithParams("Content_Clicked", "Placement_Content",
                        placementName + "_" + getContentKey());
            }
        });

        // Each card build counts as one promotion. Creating the view therefore updates the stored
        // count and time that OrganizerDetailContentCreator reads for its interval check.
        recordPromotion(placementName);

        // Without this, building the card again would leave the old observer registered and still
        // updating the old title view.
        if (contentObserver != null) {
            MainApplication.getAppContext().getContentResolver().unregisterContentObserver(contentObserver);
        }
        contentObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                super.onChange(selfChange, uri);
                // Each change posts its own refresh 200 ms later on the main-looper handler, so
                // several changes close together each trigger a separate refresh.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        updateCountText(titleView);
                    }
                }, 200);
            }
        };
        // Passing true also delivers changes for URIs below the notification URI, not only for the
        // exact URI.
        MainApplication.getAppContext().getContentResolver().registerContentObserver(
                AuthorizationState.getNotificationUri(MainApplication.getAppContext()), true, contentObserver);
        return contentView;
    }

    /**
     * 刷新卡片中的计数文字
     */
    private void updateCountText(TextView titleView) {
        if (destroyed) {
            return;
        }
        int count = AuthorizationState.getOrganizedNotificationCount();

        // Locale.ENGLISH keeps the digits ASCII, so the highlight length matches the inserted
        // text. For example, 12 gives "12", which is length 2.
        String countStr = String.format(Locale.ENGLISH, "%d", count);
        String text = MainApplication.getAppContext()
                .getResources()
                .getQuantityString(R.plurals.m, count, countStr);

        SpannableString span = new SpannableString(text);

        // The unformatted plural string is searched for the "%s" placeholder, and the count is
        // taken to start at that same index in the formatted text. For example, with the
        // placeholder at index 5 and count 12, characters 5 to 7 get the colour.
        String base = MainApplication.getAppContext()
                .getResources()
                .getQuantityString(R.plurals.m, count);
        int startIndex = base.indexOf("%s");
        int endIndex = startIndex + countStr.length();
        // Colouring is skipped when the template has no "%s" (index -1) or when the computed end
        // would run past the formatted text.
        if (startIndex >= 0 && endIndex <= text.length()) {
            span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(MainApplication.getAppContext(),
                    R.color.gl)), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        titleView.setText(span);
    }

    private void recordPromotion(String placementName) {
        SettingsManager settings = SettingsManager.create(
                MainApplication.getAppContext(), "optimizer_notification_organizer_content");

        // Increments a lifetime promotion counter, starting from 0 when unset. It sits in the same
        // preferences file that the creator reads.
        settings.saveInt("PREF_KEY_ORGANIZER_DETAIL_HAS_PROMOTED_COUNT",
                settings.readInt("PREF_KEY_ORGANIZER_DETAIL_HAS_PROMOTED_COUNT",
                        0) + 1);

        settings.saveLong("PREF_KEY_ORGANIZER_DETAIL_LAST_PROMOTED_TIME", System.currentTimeMillis());

        EventLogger.logEventWithParams("Content_Viewed", "Placement_Content",
                placementName + "_" + getContentKey());
    }

}
