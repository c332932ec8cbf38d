/*
 * Decides whether the Battery content may be shown and supplies its presenter. loadContent passes
 * isValid's answer to the callback straight away, and findPresenter wraps the given key in a new
 * BatteryContent. isValid reads remote config values and passes only when four things hold: the
 * feature is enabled, the battery is at least as hot as the alarm threshold, the last clean is old
 * enough, and enough time has passed since BatteryContent last stamped a display.
 */
package com.velvovex.security.apps.antivirus;

public class BatteryContentCreator implements PagePresenterProvider {
    @Override
    public String getContentKey() {
        return "Battery";
    }

    @Override
    public void loadContent(ContentSource.Callback callback) {
        callback.onResult(isValid());
    }

    @Override
    public ContentPresenter findPresenter(String key) {
        return new BatteryContent(key);
    }

    public boolean isValid() {
        String[] powerConsumptionRuleCommonPath = new String[]{"Application", "ContentRecommendRule", "Content", "Battery", "Enable"};
        if (ScanServiceBase.getBoolean(false, powerConsumptionRuleCommonPath)) {
            float temperature = BatteryMonitor.getInstance().getTemperature();
            // Negative readings count as 40, so with the default alarm of 40 they pass the
            // temperature check.
            float realTemperature = temperature < 0.0f ? 40.0f : temperature;
            if (!(realTemperature < ScanServiceBase.getFloat(40.0f, new String[]{"Application", "ContentRecommendRule", "Content", "Battery", "BatteryTemperatureAlarm"}))) {
                // Hours are converted to milliseconds; the default 0.5 gives 1,800,000 ms that
                // must pass after the last clean.
                if (System.currentTimeMillis() - BatterySaverProvider.getRealCleanTime() < ScanServiceBase.getFloat(0.5f, new String[]{"Application", "ContentRecommendRule", "Content", "Battery", "CleanedTimeCheck"}) * 60.0f * 60.0f * 1000.0f) {
                    Logger2.debug("RR_CONTENT", "BatteryForSmartLockContentCreator isValid()  return false, because clean time less than CleanedTimeCheck");
                    return false;
                }
                // A missing timestamp reads as 0, so content never shown before passes the
                // interval check. The default 6 hours is 21,600,000 ms, and reaching it exactly is
                // enough.
                long lastTime = SettingsManager.create(MainApplication.getAppContext(), BatteryContent.prefsName).readLong(BatteryContent.prefKeyLastDisplayTimestamp, 0L);
                long timeInterval = (long) (ScanServiceBase.getFloat(6.0f, new String[]{"Application", "ContentRecommendRule", "Content", "Battery", "TimeIntervalInHour"}) * 60.0f * 60.0f * 1000.0f);
                boolean result = System.currentTimeMillis() - lastTime >= timeInterval;
                Logger2.debug("RR_CONTENT", "BatteryForSmartLockContentCreator isValid() result = " + result);
                return result;
            }
            Logger2.debug("RR_CONTENT", "BatteryForSmartLockContentCreator isValid()  return false, because temperature less than BatteryTemperatureAlarm");
            return false;
        }
        Logger2.debug("RR_CONTENT", "BatteryForSmartLockContentCreator isValid() result = false. reason: is not enabled in config");
        return false;
    }
}
