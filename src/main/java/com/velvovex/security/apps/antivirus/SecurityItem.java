/*
 * Security entry for the function list, neither promoted nor pinned; getName returns the
 * registry's SECURITY constant, so FunctionItemRegistry.getItem finds this cached instance.
 */
package com.velvovex.security.apps.antivirus;

import android.app.Activity;

public class SecurityItem implements FunctionItem {
    @Override
    public int getTitleRes() {
        return R.string.a57;
    }

    @Override
    public int getIconRes() {
        return R.drawable.ds;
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
        return FunctionItemRegistry.SECURITY;
    }

    @Override
    public void launch(Activity activity) {
    }
}
