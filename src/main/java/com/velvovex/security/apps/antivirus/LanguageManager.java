package com.velvovex.security.apps.antivirus;

import java.util.Locale;

/**
 * The language the user chose in the settings (or the device's when none was chosen), applied to
 * the application's resources so that every screen built after it shows in that language.
 */
public final class LanguageManager {

    private static final LanguageManager INSTANCE = new LanguageManager();

    private LanguageManager() {
    }

    public static LanguageManager getInstance() {
        return INSTANCE;
    }

    public Locale getLocale() {
        return LanguageProvider.applyLocale();
    }
}
