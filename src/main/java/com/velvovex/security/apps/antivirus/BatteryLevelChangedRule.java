/*
 * Battery level change rule keyed BatteryLevelChanged; handleStatusChanged returns false for every
 * status change.
 */
package com.velvovex.security.apps.antivirus;

import android.support.annotation.NonNull;

public class BatteryLevelChangedRule implements BatteryStatusChangedListener {
    @Override
    @NonNull
    public String getContentKey() {
        return "BatteryLevelChanged";
    }

    @Override
    public boolean handleStatusChanged() {
        return false;
    }
}
