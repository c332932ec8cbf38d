/*
 * Two entry points for the user-present charging report. As a content rule, it reports readiness
 * through the callback, and show schedules the report. On power disconnect, it schedules the
 * report itself when ready and returns whether it did. Ready means the switch is on and
 * ChargingReportManager.tryPrepareReport() succeeds.
 */
package com.velvovex.security.apps.antivirus;

import android.support.annotation.NonNull;

public class UserPresentChargingHandler implements BatteryDisconnectedListener, ContentRule {

    @Override
    public void show() {
        // show does not recheck readiness; it schedules the report directly.
        consumeReport();
    }

    @Override
    public boolean handlePowerDisconnected() {
        if (isReady()) {
            consumeReport();
            return true;
        }
        return false;
    }

    @Override
    public void checkValid2(ContentRule.ContentRuleCallback callback) {
        callback.onValidityChecked(isReady());
    }

    @Override
    @NonNull
    public String getContentKey() {
        return "UserPresentChargingReport";
    }

    private boolean isReady() {
        if (!ChargingReportConfig.isSwitchOn()) {
            return false;
        }
        // tryPrepareReport runs on every readiness check, including each checkValid2 call.
        if (!ChargingReportManager.getInstance().tryPrepareReport()) {
            return false;
        }
        return true;
    }

    private void consumeReport() {
        ChargingReportManager.getInstance().scheduleReport();
    }

}
