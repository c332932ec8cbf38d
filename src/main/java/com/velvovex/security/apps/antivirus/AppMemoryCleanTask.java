/*
 * Takes the first app entry of its arguments, kills that app through AppKiller and returns the
 * same entry, or null when none is given.
 */
package com.velvovex.security.apps.antivirus;

import com.tormerio.device.clean.memory.HSAppMemory;

public class AppMemoryCleanTask extends ScanTask {

    @Override
    protected Object doInBackground(Object[] objects) {
        // Direct cast: the runtime array must be an HSAppMemory[], otherwise it throws
        // ClassCastException.
        return cleanApp((HSAppMemory[])objects);
    }

    public AppMemoryCleanTask(@NonNull ScanCallback callback) {
        super(callback);
    }

    protected HSAppMemory cleanApp(HSAppMemory... appMemorys) {
        HSAppMemory appMemory = null;
        if (appMemorys != null && appMemorys.length != 0) {
            appMemory = appMemorys[0];
        } else {
            return appMemory;
        }

        if (appMemory != null) {
            AppKiller.killApp(appMemory);
        }
        return appMemory;
    }
}
