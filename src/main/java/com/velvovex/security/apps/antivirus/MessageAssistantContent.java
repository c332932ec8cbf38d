/*
 * Describes the message assistant done-page content and how to open it. launch starts
 * FullMessageAssistantActivity with the page texts as extras, counts the showing in shared
 * preferences and logs a view event. The preference name and keys are package-visible so
 * MessageAssistantContentCreator can read the same count and time to throttle how often the
 * content is offered.
 */
package com.velvovex.security.apps.antivirus;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;

public class MessageAssistantContent implements DonePageContent {

    static final String PREFS_NAME = "optimizer_message_assistant_content";
    static final String PROMOTED_COUNT_KEY = "MESSAGE_ASSISTANT_HAS_PROMOTED_COUNT";
    static final String LAST_PROMOTED_TIME_KEY = "MESSAGE_ASSISTANT_LAST_PROMOTED_TIME";

    private String pageName;

    public MessageAssistantContent(String pageName) {
        this.pageName = pageName;
    }

    @Override
    @NonNull
    public String getContentKey() {
        return "MessageAssistant";
    }

    @Override
    public void launch(Activity activity, String moduleName, String origin, String title, CharSequence labelTitle, CharSequence labelSubtitle) {

        Intent intent = new Intent(activity, FullMessageAssistantActivity.class);
        intent.putExtra("EXTRA_KEY_TOOLBAR_TITLE", title);
        // Null labels become empty strings so the extras are always present.
        intent.putExtra("EXTRA_KEY_LABEL_TITLE", labelTitle == null ? "" : labelTitle);
        intent.putExtra("EXTRA_KEY_LABEL_SUBTITLE", labelSubtitle == null ? "" : labelSubtitle);
        intent.putExtra("EXTRA_KEY_MODULE_NAME", moduleName);
        intent.putExtra("EXTRA_KEY_ORIGIN", origin);
        activity.startActivity(intent);
        // Passing 0 for both animations opens the page without a transition.
        activity.overridePendingTransition(0, 0);

        // Each launch adds one to the promotion count and resets the last promotion time, which
        // the creator's limits read.
        markPromoted();

        AnalyticsFacade.logEventWithParams("Content_Viewed", "Placement_Content", pageName + "_" + getContentKey());
    }

    /**
     * Read, add one and write back; the count starts from 0 when nothing is stored yet.
     */
    private void markPromoted() {
        PreferenceStore preferenceStore = PreferenceStore.create(AppContext.getAppContext(), PREFS_NAME);
        int count = preferenceStore.readInt(PROMOTED_COUNT_KEY, 0);
        preferenceStore.saveInt(PROMOTED_COUNT_KEY, count + 1);
        preferenceStore.saveLong(LAST_PROMOTED_TIME_KEY, System.currentTimeMillis());
    }
}
