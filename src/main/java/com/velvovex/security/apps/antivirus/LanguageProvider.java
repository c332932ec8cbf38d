/*
 * Keeps a user-chosen language and country in the optimizer_setting_language settings store and
 * turns them into a Locale, display names and localized remote config text. getLanguage and
 * getCountry read the stored values back and each falls back on its own to the device Locale when
 * empty, while applyLocale uses the device country only when no language is stored. applyLocale
 * must run after saveLanguage for a change to reach resource lookups, because it is what pushes
 * the Locale into the application Resources. resolveLocalized does not read the store; callers
 * pass the language and country in.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;

import java.util.Locale;

public class LanguageProvider {
    public static final String PREFS_NAME = "optimizer_setting_language";

    public static final String LOCALE_KEY = "PREF_KEY_LANGUAGE_LOCALE";
    public static final String COUNTRY_KEY = "PREF_KEY_LANGUAGE_COUNTRY";

    private static final String TAG = "LanguageUtils";

    public static final String NAME_DE = "Deutsch";
    public static final String NAME_NL = "Dutch";
    public static final String NAME_EN = "English";
    public static final String NAME_ES = "Español";
    public static final String NAME_FR = "Français";
    public static final String NAME_ID = "Indonesia";
    public static final String NAME_IT = "Italiano";
    public static final String NAME_PT = "Português";
    public static final String NAME_TH = "ไทย";
    public static final String NAME_TR = "Türkçe";
    public static final String NAME_RU = "русский";
    public static final String NAME_KO = "한국어";
    public static final String NAME_ZH_CN = "中文";
    public static final String NAME_ZH_TW = "繁體中文";
    public static final String NAME_JA = "日本語";
    public static final String NAME_AR = "العربية";
    public static final String NAME_VI = "Tiếng Việt";
    public static final String NAME_HI = "हिंदी";

    /**
     * The one-argument form stores an empty country, so getCountry then reports the device country
     * and applyLocale builds a language-only Locale.
     */
    public static void saveLanguage(String language, String country) {
        Context context = LocaleHelper.getContext();
        SettingsManager.create(context, PREFS_NAME).saveString(LOCALE_KEY, language);
        SettingsManager.create(context, PREFS_NAME).saveString(COUNTRY_KEY, country);
    }

    public static void saveLanguage(String language) {
        saveLanguage(language, "");
    }

    public static String getLanguage() {
        Context appContext = AppContext.getAppContext();
        String language = SettingsManager.create(appContext, PREFS_NAME).readString(LOCALE_KEY, "");
        if (TextUtils.isEmpty(language)) {
            language = Locale.getDefault().getLanguage();
        }
        return language;
    }

    public static String getLanguageName(String langcode) {
        String langname;
        // A null langcode throws NullPointerException from the String switch. Any unlisted code,
        // e.g. "pl", gives the English name, and "in" and "id" both map to Indonesian because
        // Locale may report the older "in" code.
        switch (langcode) {
            case "en": {
                langname = NAME_EN;
                break;
            }

            case "fr": {
                langname = NAME_FR;
                break;
            }

            case "es": {
                langname = NAME_ES;
                break;
            }

            case "in":
            case "id": {
                langname = NAME_ID;
                break;
            }

            case "de": {
                langname = NAME_DE;
                break;
            }

            case "tr": {
                langname = NAME_TR;
                break;
            }

            case "nl": {
                langname = NAME_NL;
                break;
            }

            case "it": {
                langname = NAME_IT;
                break;
            }

            case "pt": {
                langname = NAME_PT;
                break;
            }

            case "th": {
                langname = NAME_TH;
                break;
            }

            case "ru": {
                langname = NAME_RU;
                break;
            }

            case "ko": {
                langname = NAME_KO;
                break;
            }

            case "zh": {
                // The country comes from getCountry, so only an exact "CN" gives the simplified
                // name; "TW", "HK" or an empty device country give the traditional one.
                String country = getCountry();
                if (TextUtils.equals("CN", country)) {
                    langname = NAME_ZH_CN;
                } else {
                    langname = NAME_ZH_TW;
                }
                break;
            }

            case "ja": {
                langname = NAME_JA;
                break;
            }

            case "ar": {
                langname = NAME_AR;
                break;
            }

            case "vi": {
                langname = NAME_VI;
                break;
            }

            case "hi": {
                langname = NAME_HI;
                break;
            }

            default: {
                langname = NAME_EN;
                break;
            }
        }

        return langname;
    }

    public static String getCountry() {
        Context appContext = AppContext.getAppContext();
        String country = SettingsManager.create(appContext, PREFS_NAME).readString(COUNTRY_KEY, "");
        if (TextUtils.isEmpty(country)) {
            country = Locale.getDefault().getCountry();
        }
        return country;
    }

    public static Locale applyLocale() {
        Context appContext = LocaleHelper.getContext().getApplicationContext();
        String language = SettingsManager.create(appContext, PREFS_NAME).readString(LOCALE_KEY, "");
        String country = SettingsManager.create(appContext, PREFS_NAME).readString(COUNTRY_KEY, "");
        // Stored values win even when the stored country is empty; only with no stored language is
        // the device locale used, and then Chinese outside CN and HK is moved to HK, e.g. zh-TW or
        // zh-SG becomes zh-HK.
        if (TextUtils.isEmpty(language)) {
            language = Locale.getDefault().getLanguage();
            country = Locale.getDefault().getCountry();
            if (TextUtils.equals("zh", language) && !TextUtils.equals("CN", country) && !TextUtils.equals("HK", country)) {
                country = "HK";
            }
        }
        Resources resources = appContext.getResources();
        Configuration configuration = resources.getConfiguration();
        Locale locale;
        if (TextUtils.isEmpty(country)) {
            locale = new Locale(language);
        } else {
            locale = new Locale(language, country);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            configuration.setLocale(locale);
        } else {
            configuration.locale = locale;
        }
        // updateConfiguration changes the application Resources in place, so later lookups through
        // them use the new locale.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());

        return locale;
    }

    /**
     * Tries three remote config paths, keyPrefixes2 plus one last segment, and returns the first
     * non-empty value: localKey-rCOUNTRY, then localKey, then "en". With localKey "pt" and country
     * "br" it tries ..."pt-rBR", then ..."pt", then ..."en". An empty localKey goes straight to
     * "en", whose result is returned even when empty.
     */
    public static String resolveLocalized(String localKey, String country, String... keyPrefixes2) {
        String value;

        // One array with a spare last slot is reused, and only that slot changes between attempts.
        String[] keyPrefixes = new String[keyPrefixes2.length + 1];
        for (int i = 0; i < keyPrefixes2.length; i++) {
            keyPrefixes[i] = keyPrefixes2[i];
        }
        if (!TextUtils.isEmpty(localKey)) {
            if (!TextUtils.isEmpty(country)) {
                keyPrefixes[keyPrefixes2.length] = localKey + "-r" + country.toUpperCase();
                value = RemoteConfig.getString(keyPrefixes);
                if (!TextUtils.isEmpty(value)) {
                    return value;
                }
            }

            keyPrefixes[keyPrefixes2.length] = localKey;
            value = RemoteConfig.getString(keyPrefixes);
            if (!TextUtils.isEmpty(value)) {
                return value;
            }
        }

        keyPrefixes[keyPrefixes2.length] = "en";
        value = RemoteConfig.getString(keyPrefixes);
        return value;
    }

}
