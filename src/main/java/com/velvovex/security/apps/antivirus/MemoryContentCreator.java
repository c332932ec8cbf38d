package com.velvovex.security.apps.antivirus;

import android.content.Context;

/**
 * Offers the "Memory" card when enabled in config, memory use reaches MemoryPercentAlarm (default
 * 70) and the card was last shown at least TimeIntervalInHour hours ago (default 6).
 */
public class MemoryContentCreator implements PagePresenterProvider {
    @Override
    public String getContentKey() {
        return "Memory";
    }

    @Override
    public void loadContent(ContentSource.Callback callback) {
        callback.onResult(isValid());
    }

    @Override
    public ContentPresenter findPresenter(String contentUri) {
        return new MemoryContent(contentUri);
    }

    boolean isValid() {
        if (!RemoteConfig.getBoolean(false, "Application", "ContentRecommendRule", "Content", "Memory", "Enable")) {
            return false;
        }
        if (MemoryMonitor.getMemoryUsagePercent() < RemoteConfig.getInt(70, "Application", "ContentRecommendRule", "Content", "Memory", "MemoryPercentAlarm")) {
            return false;
        }
        long lastDisplayTime = AppContext.getAppContext().getSharedPreferences(MemoryContent.PREFS_NAME, Context.MODE_PRIVATE)
                .getLong(MemoryContent.PREF_KEY_LAST_DISPLAY_TIME, 0L);
        long interval = (long) (RemoteConfig.getFloat(6f, "Application", "ContentRecommendRule", "Content", "Memory", "TimeIntervalInHour") * 60 * 60 * 1000);
        return System.currentTimeMillis() - lastDisplayTime >= interval;
    }
}
