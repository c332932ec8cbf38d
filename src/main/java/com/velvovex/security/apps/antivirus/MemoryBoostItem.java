/*
 * Memory boost entry for the function list, neither promoted nor pinned; launching reports the
 * click, then opens the memory boost page.
 */
package com.velvovex.security.apps.antivirus;

import android.app.Activity;

public class MemoryBoostItem implements FunctionItem {
    @Override
    public int getTitleRes() {
        return R.string.pz;
    }

    @Override
    public int getIconRes() {
        return R.drawable.c5;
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
        return FunctionItemRegistry.MEMORY_BOOST;
    }

    @Override
    public void launch(Activity activity) {
        MainPageEvents.reportBoostClicked();
        ShortcutLauncher.openMemoryBoostPage(activity);
    }
}
