/*
 * Ignores the ApplicationInfo and returns Futures.immediateFuture of null, so callers must handle
 * a null location.
 */
package com.velvovex.security.apps.antivirus;

import android.content.pm.ApplicationInfo;
import android.location.Location;

@KeepAnnotation
public final class NoOpLocationProvider implements LocationProvider {
    public NoOpLocationProvider() {
    }

    @Override
    public final ListenableFuture<Location> fetchLocation(final ApplicationInfo applicationInfo) {
        return Futures.immediateFuture((Location) null);
    }
}
