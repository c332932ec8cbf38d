package com.velvovex.security.apps.antivirus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLocationManager;

/**
 * The system-provider path of LocationTracker: without Play services it asks GPS and network for
 * one fix.
 */
@RunWith(RobolectricTestRunner.class)
public class SystemLocationUpdaterTest {

    private Context context;
    private ShadowLocationManager locationManager;
    private final List<Location> fixes = new ArrayList<>();
    private final List<String> errors = new ArrayList<>();

    private final LocationCallback callback = new LocationCallback() {
        @Override
        public void onLocation(Location location) {
            fixes.add(location);
        }

        @Override
        public void onError(String reason) {
            errors.add(reason);
        }
    };

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        locationManager = shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
    }

    private static Location fix(String provider, double latitude) {
        Location location = new Location(provider);
        location.setLatitude(latitude);
        location.setLongitude(8.5);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return location;
    }

    @Test
    public void theFirstFixOfEitherProviderEndsTheRequest() {
        locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        locationManager.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);

        new SystemLocationUpdater().start(context, 1000, 10f, callback);
        assertEquals(1000, locationManager.getLegacyLocationRequests(LocationManager.GPS_PROVIDER).get(0).getIntervalMillis());
        assertEquals(2, locationManager.getLocationUpdateListeners().size());

        locationManager.simulateLocation(fix(LocationManager.NETWORK_PROVIDER, 47.3));
        shadowOf(Looper.getMainLooper()).idle();
        locationManager.simulateLocation(fix(LocationManager.GPS_PROVIDER, 48.1));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, fixes.size());
        assertEquals(47.3, fixes.get(0).getLatitude(), 0.0);
        assertTrue(locationManager.getLocationUpdateListeners().isEmpty());
        assertTrue(errors.isEmpty());
    }

    @Test
    public void withBothProvidersOffItReportsLbsOff() {
        locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        locationManager.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);

        new SystemLocationUpdater().start(context, 1000, 10f, callback);

        assertEquals(1, errors.size());
        assertEquals("LBSOff", errors.get(0));
        assertTrue(locationManager.getLocationUpdateListeners().isEmpty());
    }
}
