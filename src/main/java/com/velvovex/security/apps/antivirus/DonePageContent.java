package com.velvovex.security.apps.antivirus;

import android.app.Activity;

public interface DonePageContent extends ContentBase {

    /**
     * The content's key, which implementers also name getContentName or getNavigatorName; a call
     * to any of them reaches it.
     */
    default String getContentKey() {
        return getContentName();
    }

    default String getContentName() {
        return getNavigatorName();
    }

    default String getNavigatorName() {
        return getContentKey();
    }

    /**
     * Opens this content from the given activity, passing the entrance, origin, toolbar title and
     * both label texts.
     */
    public void launch(Activity context, String entrance, String origin, String toolbar, CharSequence labelTitle, CharSequence labelSubtitle);
}
