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
 * fix in time it reports the timeout and stops listening.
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

    @Test
    public void systemProvidersGiveTheFix() {
        LocationTracker tracker = new LocationTracker(context);
        tracker.requestLocation(callback);

        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(52.5);
        location.setLongitude(13.4);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        locationManager.simulateLocation(location);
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
}
