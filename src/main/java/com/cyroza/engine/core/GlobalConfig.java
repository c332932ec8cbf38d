package com.cyroza.engine.core;

import java.util.Locale;

/** Settings that hold for every SDK module: the language of virus descriptions. */
public final class GlobalConfig {
    private static volatile String language;

    private GlobalConfig() {
    }

    public static String getLanguage() {
        return language != null ? language : Locale.getDefault().getLanguage();
    }

    public static void setLanguage(String value) {
        language = value;
    }
}
