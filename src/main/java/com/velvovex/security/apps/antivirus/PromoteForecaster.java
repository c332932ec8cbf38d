package com.velvovex.security.apps.antivirus;

/**
 * Decides when a done page shows the promote ad instead of its usual content: every Nth done
 * page (remote config, off by default) since the last promote ad.
 */
public class PromoteForecaster {

    private static final String PREFS = "optimizer_promote_forecast";
    private static final String KEY_DONE_PAGE_COUNT = "PREF_KEY_DONE_PAGE_COUNT";

    private static PromoteForecaster instance;

    public static synchronized void init() {
        if (instance == null) {
            instance = new PromoteForecaster();
        }
    }

    public static synchronized PromoteForecaster getInstance() {
        init();
        return instance;
    }

    public static boolean isForecastEnabled() {
        return ScanServiceBase.getBoolean(false, "Application", "Modules", "Promote", "Forecast", "Enable");
    }

    private SettingsManager prefs() {
        return SettingsManager.create(AppContext.getAppContext(), PREFS);
    }

    public void recordDonePage() {
        prefs().putInt(KEY_DONE_PAGE_COUNT, prefs().getInt(KEY_DONE_PAGE_COUNT, 0) + 1);
    }

    /** True on every Nth done page; the count starts again after a promote ad. */
    public boolean shouldShowPromoteAd() {
        int interval = ScanServiceBase.getInt(3, "Application", "Modules", "Promote", "Forecast", "DonePageInterval");
        int count = prefs().getInt(KEY_DONE_PAGE_COUNT, 0);
        if (interval > 0 && count >= interval) {
            prefs().putInt(KEY_DONE_PAGE_COUNT, 0);
            return true;
        }
        return false;
    }
}
