package com.velvovex.security.apps.antivirus;

/**
 * The app's chosen language; LanguageProvider keeps and applies it.
 */
public class LanguageUtils extends LanguageProvider {

    public static String getLanguageCode() {
        return getLanguage();
    }

    public static String getCountryCode() {
        return getCountry();
    }
}
