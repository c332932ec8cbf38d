/*
 * Presents a recommendation card offering to clear Chrome browsing history. createContentView
 * reads the count stored by BrowsingHistoryContentCreator, shows it in a pluralized message with
 * the number in red, and records when the card was shown. A tap records the click time, clears
 * history on a worker thread, opens BoostAlertActivity and notifies the optional listener. Both
 * timestamps go to the preference file named here, which the creator reads to decide when the card
 * may appear again.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class BrowsingHistoryContent implements ContentPresenter {

    /**
     * These are package-private so BrowsingHistoryContentCreator can read the same preference file
     * and keys.
     */
    static final String CONTENT_PREF_NAME = "optimizer_browsing_history_content";
    static final String LAST_PROMOTED_TIME_KEY = "PREF_KEY_BROWSING_HISTORY_LAST_PROMOTED_TIME";
    static final String LAST_CLICK_TIME_KEY = "PREF_KEY_BROWSING_HISTORY_LAST_CLICK_TIME";

    private String placement;
    private String contentUri;

    BrowsingHistoryContent(String placement, String contentUri) {
        this.placement = placement;
        this.contentUri = contentUri;
    }

    @NeverNull
    @Override
    public String getContentKey() {
        return "BrowsingHistory";
    }

    @MaybeNull
    @Override
    public View createContentView(@MaybeNull final StringListener duplicatedListener) {
        Logger2.info("RR_CONTENT", "BrowsingHistoryContent  getContentViewForSmartLock");
        // The count was stored by the creator's validity check. For example, 42 selects the plural
        // form for 42, with "42" colored.
        int count = SecurityProvider.getBrowsingHistoryCount(MainApplication.getAppContext());

        String duplicatedFormatText = MainApplication.getAppContext().getResources()
                .getQuantityString(R.plurals.h, count, count);
        String duplicatedCount = SpanUtils.formatLocalized(
                MainApplication.getAppContext(), "%d", count);

        // The span covers only the localized count inside the formatted text, so only the number
        // turns red.
        SpannableString spannable = SpanUtils.createSpannedText(
                duplicatedFormatText, duplicatedCount, new ForegroundColorSpan(Color.parseColor("#f44336")), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        View contentView = LayoutInflater.from(MainApplication.getAppContext())
                .inflate(R.layout.jq, null);
        ((ImageView) contentView.findViewById(R.id.i6)).setImageResource(R.drawable.sq);
        TextView descriptionTv = (TextView) contentView.findViewById(R.id.i7);
        descriptionTv.setText(spannable);
        // Only the view with id i9 reacts to taps, not the whole card.
        contentView.findViewById(R.id.i9).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BrowsingHistoryContent.this.onContentClicked(duplicatedListener);
            }
        });
        // This runs every time a view is created, so each rebuild restarts the promotion interval
        // the creator checks.
        recordPromoted();
        return contentView;
    }

    @Override
    public void startContent() {

    }

    @Override
    public void release() {
    }

    private void onContentClicked(StringListener stringListener) {
        // The click time is saved first, so the creator reports invalid for the rest of the day
        // even if clearing later fails.
        SettingsManager.create(MainApplication.getAppContext(), CONTENT_PREF_NAME)
                .saveLong(LAST_CLICK_TIME_KEY, System.currentTimeMillis());

        // start clear task
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The provider delete runs off the caller's thread. The stored count is reset to 0
                // whatever number of rows the delete removed.
                SecurityUtils.clearChromeHistory();
                SecurityProvider.setBrowsingHistoryCount(MainApplication.getAppContext(), 0);
            }
        }).start();

        Resources appResource = MainApplication.getAppContext().getResources();
        Intent intent = new Intent(MainApplication.getAppContext(), BoostAlertActivity.class);
        intent.putExtra("EXTRA_KEY_TYPE_FROM", placement + "_" + getContentKey())
                .putExtra("EXTRA_BOOST_TITLE", appResource.getString(R.string.wa))
                .putExtra("EXTRA_BOOST_MESSAGE", appResource.getString(R.string.eg))
                .putExtra("EXTRA_KEY_CONTENT_URI", contentUri);
        // The new-task flag is needed because the activity is started from the application
        // context, not from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MainApplication.getAppContext().startActivity(intent);

        // The listener is optional; when present, it receives this content's key so the caller can
        // tell which card was used.
        if (stringListener != null) {
            stringListener.onContentKey(getContentKey());
        }

        EventLogger.logEventWithParams("Content_Clicked", "Placement_Content", placement + "_" + getContentKey());
    }

    private void recordPromoted() {
        SettingsManager pref = SettingsManager.create(MainApplication.getAppContext(), CONTENT_PREF_NAME);
        pref.saveLong(LAST_PROMOTED_TIME_KEY, System.currentTimeMillis());
        EventLogger.logEventWithParams("Content_Viewed", "Placement_Content", placement + "_" + getContentKey());
    }
}
