package com.velvovex.security.apps.antivirus;

import android.view.View;
import android.widget.TextView;

import com.bridazo.test.main.function.MainFunctionGenerator;
import com.bridazo.test.view.MainSecurityIvyAnimateView;

/**
 * Ivy-style header of the boost mode: the free memory in percent, with the pulse of the main
 * button while boost is the function to show.
 */
public class CleanIvyPresenter implements MainFunctionGenerator.ViewHelper {

    private MainPageActivity host;
    private MainSecurityIvyAnimateView ivyView;

    public CleanIvyPresenter(MainPageActivity host) {
        this.host = host;
    }

    @Override
    public void onReady() {
        host.findViewById(R.id.os).setVisibility(View.GONE);
        host.findViewById(R.id.ou).setVisibility(View.VISIBLE);
        ivyView = (MainSecurityIvyAnimateView) host.findViewById(R.id.ajd);
    }

    @Override
    public void onFunctionSelected(String function) {
    }

    @Override
    public void onItemChanged(int lastShowing) {
        int memoryFree = 100 - (int) (MemoryStatus.getUsedMemory() * 100.0f / MemoryStatus.getTotalMemory());
        ((TextView) host.findViewById(R.id.ajf)).setText(String.valueOf(memoryFree));
    }

    @Override
    public void onStart() {
        if (ivyView != null) {
            ivyView.startPulse();
        }
    }

    /** Boost is done: the pulse stops until the next onStart. */
    public void reset() {
        if (ivyView != null) {
            ivyView.clearAnimation();
            ivyView.invalidate();
        }
    }
}
