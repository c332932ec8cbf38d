/*
 * Battery saver entry for the function list, neither promoted nor pinned; launching reports the
 * click, then opens the battery saver screen.
 */
package com.velvovex.security.apps.antivirus;

import android.app.Activity;

public class BatterySaverItem implements FunctionItem {
    @Override
    public int getTitleRes() {
        return R.string.qj;
    }

    @Override
    public int getIconRes() {
        return R.drawable.be;
    }

    @Override
    public boolean isPromoted() {
        return false;
    }

    @Override
    public boolean isPinned() {
        return false;
    }

    @Override
    public String getName() {
        // Matches the registry constant, so FunctionItemRegistry.getItem finds this instance by
        // name.
        return FunctionItemRegistry.BATTERY_SAVER;
    }

    @Override
    public void launch(Activity activity) {
        MainPageEvents.reportBatteryClicked();
        ShortcutLauncher.openBatterySaver(activity);
    }
}
