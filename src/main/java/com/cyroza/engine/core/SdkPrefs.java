package com.cyroza.engine.core;

import android.content.Context;

/** The SDK's preferences as the initialiser opens them. */
public final class SdkPrefs extends Preferences {
    public SdkPrefs(Context context) {
        super(context);
    }
}
