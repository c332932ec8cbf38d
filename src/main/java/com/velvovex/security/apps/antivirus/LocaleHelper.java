package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.text.TextUtils;

import java.util.Locale;

/**
 * The application context for language work (set by BaseContextHelper before onCreate) and the
 * locale the user chose in the language settings, or the device's.
 */
public class LocaleHelper {

    private static final LocaleHelper INSTANCE = new LocaleHelper();
    private static Context context;

    public static LocaleHelper getInstance() {
        return INSTANCE;
    }

    static void setContext(Context appContext) {
        context = appContext;
    }

    public static Context getContext() {
        return context != null ? context : AppContext.getAppContext();
    }

    public Locale getLocale() {
        String language = LanguageProvider.getLanguage();
        String country = LanguageProvider.getCountry();
        return TextUtils.isEmpty(country) ? new Locale(language) : new Locale(language, country);
    }
}
