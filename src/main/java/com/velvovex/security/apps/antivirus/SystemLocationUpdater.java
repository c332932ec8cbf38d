/*
 * Gets a single fix from the platform LocationManager. start registers one listener on each
 * enabled provider, network and GPS. The first fix from either listener is passed to the callback,
 * then stop removes both listeners and clears the callback. At most one fix is delivered per
 * start. If neither provider is enabled, start reports "LBSOff" at once and registers nothing.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

class SystemLocationUpdater {
    private long minTime;
    private float minDistance;
    private LocationCallback callback;
    private Context context;
    private LocationListener gpsListener;
    private LocationListener networkListener;

    /**
     * start does not remove listeners from an earlier start, so the caller must call stop first,
     * as LocationTracker does.
     */
    void start(Context context, long minTime, float minDistance, LocationCallback callback) {
        this.context = context;
        this.minTime = minTime;
        this.minDistance = minDistance;
        this.callback = callback;

        LocationManager lm = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
        boolean networkEnabled = false;
        boolean gpsEnabled = false;

        gpsEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        networkEnabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        if (!networkEnabled && !gpsEnabled) {
            // no network provider is enabled
            callback.onError("LBSOff");
            return;
        }

        if (networkEnabled) {
            networkListener = requestProviderUpdates(LocationManager.NETWORK_PROVIDER);
        }
        if (gpsEnabled) {
            gpsListener = requestProviderUpdates(LocationManager.GPS_PROVIDER);
        }
    }

    private LocationListener requestProviderUpdates(final String provider) {
        LocationListener listener = new LocationListener() {
            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {

            }

            @Override
            public void onLocationChanged(Location location) {
                String logMsg = location == null ? "null" : location.toString();
                if (DebugLog.isEnabled()) {
                    DebugLog.log(provider + " " + logMsg);
                }
                if (callback != null) {
                    callback.onLocation(location);
                }
                // Stopping after the first fix removes both providers' listeners. A fix already
                // queued from the other provider then finds the callback null.
                stop();
            }
        };
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // This overload delivers on the calling thread's Looper, so start must run on a thread
        // that has one. The listener is returned so stop can remove it later.
        lm.requestLocationUpdates(provider, minTime, minDistance, listener);
        return listener;
    }

    void stop() {
        // Uses the context saved by start, so stop is only valid after start.
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (networkListener != null) {
            lm.removeUpdates(networkListener);
            networkListener = null;
        }

        if (gpsListener != null) {
            lm.removeUpdates(gpsListener);
            gpsListener = null;
        }
        callback = null;
    }
}
