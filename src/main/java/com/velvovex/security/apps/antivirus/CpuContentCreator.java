package com.velvovex.security.apps.antivirus;

import android.content.Context;

/**
 * Offers the "Cpu" card, on the lock screen and on the app lock page, when enabled in config, the
 * temperature leaves the normal band and the card was last shown at least TimeIntervalInHour hours
 * ago (default 6).
 */
public class CpuContentCreator implements PagePresenterProvider, AppLockContentFactory {

    @Override
    public String getContentKey() {
        return "Cpu";
    }

    @Override
    public void loadContent(ContentSource.Callback callback) {
        callback.onResult(isValid());
    }

    @Override
    public ContentPresenter findPresenter(String contentUri) {
        return new CpuContent(contentUri);
    }

    @Override
    public AppLockContent createContent3() {
        return new CpuContent(null);
    }

    public boolean isValid() {
        if (!RemoteConfig.getBoolean(false, "Application", "ContentRecommendRule", "Content", "Cpu", "Enable")
                || !BatteryEstimator.getInstance().isHighTemperature()) {
            return false;
        }
        long lastDisplayTime = AppContext.getAppContext().getSharedPreferences(CpuContent.PREFS_NAME, Context.MODE_PRIVATE)
                .getLong(CpuContent.PREF_KEY_LAST_DISPLAY_TIME, 0L);
        long interval = (long) (RemoteConfig.getFloat(6f, "Application", "ContentRecommendRule", "Content", "Cpu", "TimeIntervalInHour") * 60 * 60 * 1000);
        return System.currentTimeMillis() - lastDisplayTime >= interval;
    }
}
