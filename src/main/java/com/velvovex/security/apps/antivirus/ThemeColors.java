package com.velvovex.security.apps.antivirus;

/**
 * The app's theme colors for views and text that are colored in code.
 */
public class ThemeColors {
    /** The theme's blue, used for bars and backgrounds. */
    private static final int PRIMARY = 0xFF1E6FD9;
    /** The orange that marks the words a message highlights. */
    private static final int ACCENT = 0xFFFF8A00;

    public static int getThemeColor() {
        return PRIMARY;
    }

    public static int getPrimaryColor() {
        return PRIMARY;
    }

    public static int getDefaultColor() {
        return PRIMARY;
    }

    public static int getColor() {
        return ACCENT;
    }

    public static int getAccentColor() {
        return ACCENT;
    }

    public static int getHighlightColor() {
        return ACCENT;
    }
}
