package com.velvovex.security.apps.antivirus;

import android.support.v4.app.FragmentManager;

/**
 * The fragment manager that a BaseDialogFragment is shown in.
 */
public class BaseFragmentManager {

    private final FragmentManager fragmentManager;

    public BaseFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public FragmentManager getFragmentManager() {
        return fragmentManager;
    }
}
