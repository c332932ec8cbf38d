package com.velvovex.security.apps.antivirus;

import android.app.Activity;

public interface DonePageContent extends ContentBase {
    /**
     * Opens this content from the given activity, passing the entrance, origin, toolbar title and
     * both label texts.
     */
    public void launch(Activity context, String entrance, String origin, String toolbar, CharSequence labelTitle, CharSequence labelSubtitle);
}
