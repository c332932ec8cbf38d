package com.velvovex.security.apps.antivirus;

import com.tormerio.device.permanent.PermanentService;

/**
 * Restarts the permanent service, which asks again for the toggle notification: it shows the
 * rebuilt notification while the toggle is on and removes it once the toggle is off.
 */
public class ToggleRefresher {

    public static void refresh() {
        PermanentService.start(AppContext.getAppContext());
    }
}
