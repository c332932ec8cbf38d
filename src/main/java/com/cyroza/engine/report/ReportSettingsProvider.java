package com.cyroza.engine.report;

import com.cyroza.engine.core.ConfigSource;

/** Reads the report settings from the SDK configuration ("log.upload.url" of the "avt" conf). */
public final class ReportSettingsProvider {
    private final ReportSettings settings;

    private ReportSettingsProvider(ReportSettings settings) {
        this.settings = settings;
    }

    public static ReportSettingsProvider get(ConfigSource config) {
        String url = null;
        Object avt = config == null ? null : config.getConfig().get("avt");
        if (avt != null) {
            try {
                url = new org.json.JSONObject(avt.toString()).optString("log.upload.url", null);
            } catch (org.json.JSONException ignored) {
                // no report url
            }
        }
        return new ReportSettingsProvider(new ReportSettings(url, 20));
    }

    public ReportSettings getSettings() {
        return settings;
    }
}
