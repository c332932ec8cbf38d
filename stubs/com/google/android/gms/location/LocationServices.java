// Stand-in for Play services' fused location API, handing requests on to the system LocationManager.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

public final class LocationServices {

    /** The key a client adds to ask for location. */
    public static final Object API = new Object();

    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

    private LocationServices() {
    }

    /** The running application, whose LocationManager serves fused requests. */
    private static LocationManager locationManager() {
        try {
            Context app = (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            return (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no application to serve location", e);
        }
    }

    public static final class FusedLocationProviderApi {

        private final Map<LocationListener, android.location.LocationListener> active = new HashMap<>();

        /** High accuracy asks GPS, anything else the network provider. */
        public synchronized void requestLocationUpdates(GoogleApiClient client, LocationRequest request, final LocationListener listener) {
            LocationManager manager = locationManager();
            String provider = request.getPriority() == LocationRequest.PRIORITY_HIGH_ACCURACY
                    ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
            android.location.LocationListener systemListener = new android.location.LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    listener.onLocationChanged(location);
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            };
            removeLocationUpdates(client, listener);
            manager.requestLocationUpdates(provider, request.getInterval(), request.getSmallestDisplacement(),
                    systemListener, Looper.getMainLooper());
            active.put(listener, systemListener);
        }

        public synchronized void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
            android.location.LocationListener systemListener = active.remove(listener);
            if (systemListener != null) {
                locationManager().removeUpdates(systemListener);
            }
        }
    }
}
