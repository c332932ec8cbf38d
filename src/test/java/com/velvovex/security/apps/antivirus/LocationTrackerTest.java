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

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLocationManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * LocationTracker without Play services asks the system location providers for one fix; with no
 * fix in time it reports the timeout and stops listening. SystemLocationUpdater, that path, takes
 * the first fix of GPS or network and reports LBSOff with both off.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationTrackerTest {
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
        locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        locationManager.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
    }

    private static Location fix(String provider, double latitude) {
        Location location = new Location(provider);
        location.setLatitude(latitude);
        location.setLongitude(13.4);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return location;
    }

    @Test
    public void systemProvidersGiveTheFix() {
        LocationTracker tracker = new LocationTracker(context);
        tracker.requestLocation(callback);

        locationManager.simulateLocation(fix(LocationManager.GPS_PROVIDER, 52.5));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, fixes.size());
        assertEquals(52.5, fixes.get(0).getLatitude(), 0.0);
        assertTrue(errors.isEmpty());
    }

    @Test
    public void noFixInTimeReportsTheTimeoutAndStops() {
        LocationTracker tracker = new LocationTracker(context);
        tracker.setTimeoutMs(5000);
        tracker.requestLocation(callback);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5100));

        assertEquals(1, errors.size());
        assertEquals("Location Time out", errors.get(0));
        assertTrue(locationManager.getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void theFirstFixOfEitherProviderEndsTheRequest() {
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
