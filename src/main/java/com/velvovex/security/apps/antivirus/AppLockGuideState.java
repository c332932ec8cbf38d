/*
 * Holds the app-lock guide's choices between screens in a process-wide singleton: the packages
 * picked on the guide list and an entrance string with its mode from setEntrance. launchNext
 * finishes the flow. It stores the entrance as a gesture or PIN according to the mode, saves the
 * picks as locked apps, opens AppLockActivity, finishes the caller and drops the singleton, so the
 * next getInstance starts fresh.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Intent;
import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class AppLockGuideState {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built object.
     */
    private volatile static AppLockGuideState instance;

    private String entrance = "";
    /**
     * 101 is the mode under which applyEntranceMode passes entrance to setUnlockGesture.
     */
    private int mode = 101;
    /**
     * Owned set; setters and getters copy into or out of it, so callers never share it.
     */
    private Set<String> selectedPackages;

    private AppLockGuideState() {
        selectedPackages = new HashSet<>();
    }

    public static AppLockGuideState getInstance() {
        if (instance == null) {
            synchronized (AppLockGuideState.class) {
                if (instance == null) {
                    instance = new AppLockGuideState();
                }
            }
        }
        return instance;
    }

    void setSelectedPackages(@NonNull Set<String> selectedPackages) {
        this.selectedPackages.clear();
        this.selectedPackages.addAll(selectedPackages);
    }

    Set<String> getSelectedPackages() {
        return new HashSet<>(selectedPackages);
    }

    /**
     * Modes other than 101 and 102 store the entrance, but applyEntranceMode then ignores it.
     */
    void setEntrance(@NonNull String entrance, int mode) {
        this.entrance = entrance;
        this.mode = mode;
    }

    /**
     * Only the entrance is reset; the mode stays as last set.
     */
    void clearEntrance() {
        entrance = "";
    }

    void launchNext(BaseActivity context) {
        applyEntranceMode();

        saveSelectedPackages();

        // CLEAR_TOP with SINGLE_TOP reuses an existing AppLockActivity and drops screens above it,
        // and the flag marks the first launch after the guide.
        Intent intent = new Intent(context, AppLockActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP).putExtra("INTENT_EXTRA_IS_FIRST_LAUNCH_AFTER_GUIDE", true);
        if (context.getIntent() != null) {
            intent.putExtra("INTENT_EXTRA_ENTRANCE", context.getIntent().getStringExtra("INTENT_EXTRA_ENTRANCE"));
        } else {
            intent.putExtra("INTENT_EXTRA_ENTRANCE", "Error");
        }
        context.startActivity(intent);
        context.finish();
        // Callers holding the old object keep it, but its selection was already cleared by
        // saveSelectedPackages.
        instance = null;
    }

    private void applyEntranceMode() {
        switch (mode) {
            case 101:
                AppNotificationPolicy.setLockStyle(101);
                AppNotificationPolicy.setUnlockGesture(entrance);
                break;
            case 102:
                AppNotificationPolicy.setLockStyle(102);
                AppNotificationPolicy.setUnlockPin(entrance);
                break;
            default:
                break;
        }
        // Runs for every mode, including unknown ones.
        AppLockGuardActivity.setCurrentLockId(SessionTracker.getSessionCount());
    }

    /**
     * Copies the set into a list for addLockedAppList, then empties the set so the picks are not
     * saved twice.
     */
    private void saveSelectedPackages() {
        ArrayList<String> selectedPackageList = new ArrayList<>();
        for (String selectedPackage : selectedPackages) {
            selectedPackageList.add(selectedPackage);
        }
        AppNotificationPolicy.addLockedAppList(selectedPackageList);

        selectedPackages.clear();
    }
}
