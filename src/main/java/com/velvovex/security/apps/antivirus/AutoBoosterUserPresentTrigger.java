/*
 * Decides whether to open AutoBoosterActivity and then opens it. checkValid2 checks, in order, the
 * remote flag with the stored booster state, that at least a minute has passed since the last
 * boost, that memory use is at or above a threshold, and that enough minutes have passed since the
 * last launch. Every path calls the callback exactly once.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.format.DateUtils;

public class AutoBoosterUserPresentTrigger implements ContentRule {

    @Override
    public void show() {
        BoostPrefs.recordLaunchTime();
        Intent intent = new Intent(AppContext.getAppContext(),AutoBoosterActivity.class);
        // NEW_TASK is required to start an activity from the application context. SINGLE_TOP
        // avoids a second copy when the activity is already on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        AppContext.getAppContext().startActivity(intent);
    }

    @Override
    @NonNull
    public String getContentKey() {
        return "UserPresentAutoBooster";
    }

    @Override
    public void checkValid2(ContentRuleCallback callback) {
        boolean switchIsOn = RemoteConfig.getBoolean(true, new String[]{"Application","Modules","AutoBooster", "SetSwitch"});
        if(AppSettings.isAutoBoosterOpened(AppContext.getAppContext()) && switchIsOn){
            if (System.currentTimeMillis() - SmartLockState.getLastBoostTime()< DateUtils.MINUTE_IN_MILLIS) {
                callback.onValidityChecked(false);
                return ;
            }

            float totalMemory = BatteryStats.getTotalMemory();
            float avail = BatteryStats.getFreeMemory();
            float memThreshold = RemoteConfig.getFloat(0.1f, new String[]{"Application","Modules","AutoBooster", "MemoryThreshold"});
            // This is the used fraction of memory. With 4000 total and 3800 free, (4000-3800)/4000
            // = 0.05, which is below the default 0.1, so the check fails.
            if ((totalMemory - avail)/totalMemory < memThreshold) {
                callback.onValidityChecked(false);
                return ;
            }

            float intervalThresholdMinutes = RemoteConfig.getInt(0, new String[]{"Application","Modules","AutoBooster", "IntervalMinutesThreshold"});
            long lastLaunchTime = BoostPrefs.getLastLaunchTime();
            // A threshold of 30 minutes is 1,800,000 ms, so a launch 10 minutes ago fails. With
            // the default 0, the check fails only if the last launch time lies in the future.
            if((System.currentTimeMillis()- lastLaunchTime)<(intervalThresholdMinutes * 60 * 1000)){
                callback.onValidityChecked(false);
                return ;
            }

            callback.onValidityChecked(true);
        }else {
            callback.onValidityChecked(false);
        }
    }
}
