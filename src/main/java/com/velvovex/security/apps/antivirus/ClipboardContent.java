/*
 * Shows a card offering to clear the clipboard and records when it was shown and clicked.
 * createContentView builds the view, saves the promotion time and logs a view event. A click on
 * the card's button saves the click time, calls SecurityUtils.clearClipboard, opens
 * BoostAlertActivity and reports the content key to the listener. ClipboardContentCreator reads
 * both saved times to decide whether the card may be offered again. startContent and release do
 * nothing.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class ClipboardContent implements ContentPresenter {

    /**
     * Shared with ClipboardContentCreator, which reads both keys below from this preferences name
     * to apply its interval and once-per-day rules.
     */
    static final String PREFS_NAME = "optimizer_clipboard_content";
    static final String KEY_LAST_PROMOTED_TIME = "PREF_KEY_CLIPBOARD_LAST_PROMOTED_TIME";
    static final String KEY_LAST_CLICK_TIME = "PREF_KEY_CLIPBOARD_LAST_CLICK_TIME";

    /**
     * Joined with the content key in event values and extras, e.g. "SmartLock" gives
     * "SmartLock_Clipboard".
     */
    private String placementName;
    private String contentUri;

    /**
     * Package-private; ClipboardContentCreator.findPresenter creates it with the placement
     * "SmartLock".
     */
    ClipboardContent(String placementName, String contentUri) {
        this.placementName = placementName;
        this.contentUri = contentUri;
    }

    @NonNull
    @Override
    public String getContentKey() {
        // Same key ClipboardContentCreator returns; it forms the "_Clipboard" suffix of logged
        // values and is what the listener receives on click.
        return "Clipboard";
    }

    @Override
    public void startContent() {
    }

    @Override
    @Nullable
    public View createContentView(@Nullable final StringListener listener) {
        Logger2.log("RR_CONTENT", "ClipboardContent  getContentViewForSmartLock");
        // Builds the label from two string resources and a red foreground span with
        // SPAN_INCLUSIVE_EXCLUSIVE; SpanUtils decides where the span lands.
        final Spanned spannedText= SpanUtils.createSpannedText(MainApplication.getAppContext().getResources().getString(R.string.hf),
                MainApplication.getAppContext().getResources().getString(R.string.t1),
                new ForegroundColorSpan(Color.parseColor("#f44336")),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // Inflated without a parent, so the caller decides where the view is attached.
        View contentView = LayoutInflater.from(MainApplication.getAppContext()).inflate(R.layout.jq, null);
        ((ImageView) contentView.findViewById(R.id.i6)).setImageResource(R.drawable.sv);
        ((TextView) contentView.findViewById(R.id.i7)).setText(spannedText);
        // Only the child with id i9 handles clicks; the listener captured here is passed on to
        // onContentClicked.
        contentView.findViewById(R.id.i9).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onContentClicked(listener);
            }
        });
        // Runs on every view creation, so each new view restarts the interval
        // ClipboardContentCreator measures from the promotion time.
        recordPromoted();
        return contentView;
    }


    @Override
    public void release() {

    }

    /**
     * Saves the click time first, then clears the clipboard, starts the alert screen, notifies the
     * listener if present and logs the click.
     */
    private void onContentClicked(@Nullable StringListener listener) {
        SettingsManager prefsManager = SettingsManager.create(MainApplication.getAppContext(), PREFS_NAME);
        // Once saved, ClipboardContentCreator rejects this content for the rest of the calendar
        // day.
        prefsManager.saveLong(KEY_LAST_CLICK_TIME,System.currentTimeMillis());

        SecurityUtils.clearClipboard();
        Resources res = MainApplication.getAppContext().getResources();
        Intent intent = new Intent(MainApplication.getAppContext(), BoostAlertActivity.class);
        intent.putExtra("EXTRA_BOOST_TITLE", res.getString(R.string.wb)).
                putExtra("EXTRA_BOOST_MESSAGE", res.getString(R.string.gp)).
                putExtra("EXTRA_KEY_CONTENT_URI", contentUri).
                putExtra("EXTRA_KEY_TYPE_FROM",placementName+"_"+getContentKey());

        // Needed because the activity is started from the application context rather than from an
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MainApplication.getAppContext().startActivity(intent);

        // A null listener just skips the key report; the other steps still run.
        if (listener != null){
            listener.onContentKey(getContentKey());
        }
        EventLogger.logEventWithParams("Content_Clicked","Placement_Content",placementName+"_"+getContentKey());
    }

    /**
     * Stores the current time as the last promotion time and logs a view event for this placement.
     */
    private void recordPromoted() {
        final SettingsManager prefsManager = SettingsManager.create(MainApplication.getAppContext(), PREFS_NAME);
        prefsManager.saveLong(KEY_LAST_PROMOTED_TIME, System.currentTimeMillis());

        EventLogger.logEventWithParams("Content_Viewed","Placement_Content",placementName+"_"+getContentKey());
    }
}
