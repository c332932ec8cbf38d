/*
 * Supplies a Location for the given ApplicationInfo as a ListenableFuture.
 */
package com.velvovex.security.apps.antivirus;

import android.content.pm.ApplicationInfo;
import android.location.Location;

public interface LocationProvider {
    ListenableFuture<Location> fetchLocation(ApplicationInfo applicationInfo);
}
