package com.velvovex.security.apps.antivirus;

/**
 * The app's styleable attribute arrays under the name the custom views read them by; the indices
 * they pass are the attributes' positions in res/values' declare-styleable entries.
 */
public final class AppResources2 {

    private AppResources2() {
    }

    public static final class Styleable {
        public static final int[] TypefaceStyle = R.styleable.TypefaceStyle;
        public static final int[] TypefacedView = R.styleable.TypefacedView;
        public static final int[] PieProcessView = R.styleable.PieProcessView;
        public static final int[] LineFireworkView = R.styleable.LineFireworkView;
        public static final int[] RateAlertStar = R.styleable.RateAlertStar;
        public static final int[] flash = R.styleable.flash;

        private Styleable() {
        }
    }
}
