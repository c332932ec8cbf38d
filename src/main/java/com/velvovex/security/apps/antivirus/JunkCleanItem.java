/*
 * Junk clean entry for the function list, neither promoted nor pinned; launching reports the
 * click, then opens the junk clean screen.
 */
package com.velvovex.security.apps.antivirus;

import android.app.Activity;

public class JunkCleanItem implements FunctionItem {
    @Override
    public int getTitleRes() {
        return R.string.a1s;
    }

    @Override
    public int getIconRes() {
        return R.drawable.dr;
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
        return FunctionItemRegistry.JUNK_CLEAN;
    }

    @Override
    public void launch(Activity activity) {
        MainPageEvents.reportCleanClicked();
        ShortcutLauncher.openJunkClean(activity);
    }
}
