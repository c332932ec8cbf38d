package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.content.Intent;

/**
 * External CPU alert: when the device runs hot, it opens CpuCoolerDialogActivity, which leads to
 * the home page at the CPU cooler.
 */
public class CpuExternalContent implements TimedContent {
    public static final String PREF_FILE_NAME = "optimizer_cpu_external_content";
    public static final String LAST_DISPLAY_TIME_KEY = "PREF_KEY_LAST_DISPLAY_TIME";
    private static final String PLACEMENT_NAME = "UserPresentDelayed";

    @Override
    @NonNull
    public String getContentKey() {
        return "CpuExternalContent";
    }

    /**
     * Valid when enabled in config, the temperature reaches TemperatureAlarm (default 45) and the
     * last display is at least TimeIntervalInHour hours old (default 6).
     */
    @Override
    public void checkValid(ValidityCallback callback) {
        if (!RemoteConfig.getBooleanValueOrDefault(false, "Application", "ContentRecommendRule", "ExternalContent", "Cpu", "Enable")) {
            callback.onValidityChecked(false);
            return;
        }
        float temperature = BatteryStatusProvider.getInstance().getTemperature();
        if (temperature < RemoteConfig.getIntValueOrDefault(45, "Application", "ContentRecommendRule", "ExternalContent", "Cpu", "TemperatureAlarm")) {
            callback.onValidityChecked(false);
            return;
        }
        long interval = RemoteConfig.getIntValueOrDefault(6, "Application", "ContentRecommendRule", "ExternalContent", "Cpu", "TimeIntervalInHour") * 60L * 60L * 1000L;
        long lastDisplayTime = AppContext.getAppContext().getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE).getLong(LAST_DISPLAY_TIME_KEY, 0);
        callback.onValidityChecked(System.currentTimeMillis() - lastDisplayTime >= interval);
    }

    @Override
    public void display() {
        AppContext.getAppContext().getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE).edit()
                .putLong(LAST_DISPLAY_TIME_KEY, System.currentTimeMillis()).apply();
        Intent intent = new Intent(AppContext.getAppContext(), CpuCoolerDialogActivity.class);
        intent.putExtra("EXTRA_PLACEMENT_NAME", PLACEMENT_NAME);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        AppContext.getAppContext().startActivity(intent);
    }
}
