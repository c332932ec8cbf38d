/*
 * CPU cooler entry for the function list, neither promoted nor pinned; launching reports the
 * click, then opens the CPU cooler screen.
 */
package com.velvovex.security.apps.antivirus;

import android.app.Activity;

public class CpuCoolerItem implements FunctionItem {
    @Override
    public int getTitleRes() {
        return R.string.ql;
    }

    @Override
    public int getIconRes() {
        return R.drawable.es;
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
        return FunctionItemRegistry.CPU_COOLER;
    }

    @Override
    public void launch(Activity activity) {
        MainPageEvents.reportCpuClicked();
        ShortcutLauncher.openCpuCooler(activity);
    }
}
