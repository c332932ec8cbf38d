/*
 * Receives either a location fix or an error reason text from a location request.
 */
package com.velvovex.security.apps.antivirus;

import android.location.Location;

public interface LocationCallback {
    public void onLocation(Location location);
    public void onError(String reason);
}
