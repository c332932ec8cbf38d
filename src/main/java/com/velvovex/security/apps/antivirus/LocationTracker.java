/*
 * Gets location fixes and forwards them to one LocationCallback. When Play services were found at
 * construction, requestLocation connects a fused-location client. A repeating task then polls
 * until the client connects before asking for updates. Otherwise, requestLocation starts a
 * SystemLocationUpdater on the platform providers. A timeout task reports an error and calls stop
 * unless a fix arrives first. stop removes updates, cancels both timers and drops the callback, so
 * nothing is delivered afterwards. getLastKnownLocation is a separate static lookup of cached
 * fixes.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import java.text.SimpleDateFormat;

/**
 * Tracks current user location, through Google Play services when they are available
 * and through the system location providers otherwise.
 */
public class LocationTracker implements
        LocationListener,
        PlayServicesClient.ConnectionCallbacks,
        PlayServicesClient.OnConnectionFailedListener {
    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_SERVICE_MISSING = 1;
    public static final int RESULT_SERVICE_VERSION_UPDATE_REQUIRED = 2;
    public static final int RESULT_SERVICE_DISABLED = 3;
    public static final int RESULT_SIGN_IN_REQUIRED = 4;
    public static final int RESULT_INVALID_ACCOUNT = 5;
    public static final int RESULT_RESOLUTION_REQUIRED = 6;
    public static final int RESULT_NETWORK_ERROR = 7;
    public static final int RESULT_INTERNAL_ERROR = 8;
    public static final int RESULT_SERVICE_INVALID = 9;
    public static final int RESULT_DEVELOPER_ERROR = 10;
    public static final int RESULT_LICENSE_CHECK_FAILED = 11;

    /**
     * Passed as the default to the config lookup in getLastKnownLocation. Any value at or below
     * zero there falls back to 30 minutes.
     */
    public final static int INVALID_VALUE = -1;
    public final static int PRIORITY_HIGH_ACCURACY = 100;
    public final static int PRIORITY_BALANCED_POWER_ACCURACY = 102;
    public final static int PRIORITY_LOW_POWER = 105;

    private final static long LOCATION_INTERVAL_MS = 5000;
    private final static long FASTEST_INTERVAL_MS = 1000;
    /**
     * Static, so setMinDisplacement changes it for every tracker. locationRequest copies it only
     * in the constructor, while the system path reads it on each requestLocation.
     */
    private static float minDisplacement = 100;

    private Context context;
    private PlayServicesClient googleApiClient;
    private LocationRequest locationRequest;
    private LocationCallback callback;
    private Handler handler;
    /**
     * Set by checkGooglePlayServices, which the constructor calls. requestLocation reads it to
     * choose the fused path or the system-provider path.
     */
    private boolean googlePlayAvailable;
    private SystemLocationUpdater systemLocation;
    /**
     * Reports "Location Time out" when no fix arrives in time. It is cancelled by the first fix,
     * by a new request or by stop.
     */
    private ScheduledTask timeoutTimer;
    /**
     * Repeating task that waits for the Play client to connect; it cancels itself once it has
     * requested updates.
     */
    private ScheduledTask delayedRequestTimer;
    /**
     * Zero or a negative value makes requestLocation schedule no timeout; the default is 30000 ms.
     */
    private int timeoutMs = 30 * 1000;

    /**
     * Constructs an tracker.
     *
     * @param context Context for retrieving Google Play status
     */
    public LocationTracker(Context context) {
        this.context = context;
        handler = new Handler();

        // Without Play services, locationRequest and the client stay null, and only the
        // system-provider path is usable.
        if (checkGooglePlayServices()) {
            locationRequest = LocationRequest.create();
            // update location every X seconds
            locationRequest.setInterval(LOCATION_INTERVAL_MS);
            // but no faster than this
            locationRequest.setFastestInterval(FASTEST_INTERVAL_MS);
            // Use high accuracy (uses GPS when it's available)
            locationRequest.setPriority(PRIORITY_HIGH_ACCURACY);
            // update location when it changes by X meters
            locationRequest.setSmallestDisplacement(minDisplacement);

            googleApiClient = new PlayServicesClient.Builder(context)
                    .addConnectionCallbacks((PlayServicesClient.ConnectionCallbacks) this)
                    .addOnConnectionFailedListener((PlayServicesClient.OnConnectionFailedListener) this)
                    .addApi(LocationServices.API)
                    .build();
        }

    }

    public void setIntervalSeconds(int seconds) {
        // locationRequest exists only if Play services were available at construction. The
        // multiplication is in int, e.g. 5 seconds gives 5000 ms.
        locationRequest.setInterval(seconds * 1000);
    }

    public void setFastestIntervalSeconds(int seconds) {
        locationRequest.setFastestInterval(seconds * 1000);
    }

    public void setIntervalMillis(int interval) {
        locationRequest.setInterval(interval);
    }

    public void setTimeoutMs(int timeout) {
        // Read on the next requestLocation, so a change does not affect a timeout already
        // scheduled.
        timeoutMs = timeout;
    }

    public void setMinDisplacement(float displacement) {
        minDisplacement = displacement;
    }

    public boolean isLocationEnabled() {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = false;
        boolean network_enabled = false;

        gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        // The passive provider is not checked, so this is true if either GPS or network is on.
        return gps_enabled || network_enabled;
    }

    public boolean checkGooglePlayServices() {
        try {
            // Any exception from the availability check counts as unavailable rather than
            // propagating.
            googlePlayAvailable = (GooglePlayServicesUtil.isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS);
        } catch (Exception e) {
            googlePlayAvailable = false;
        }
        return googlePlayAvailable;
    }

    public static Location getLastKnownLocation() {
        LocationManager mLocationManager = (LocationManager) MainApplication.getAppContext().getSystemService(Context.LOCATION_SERVICE);

        // The expiry is read from config in seconds. Example: a missing value gives 1800 s, so
        // closestTimeMillis starts 1800000 ms before now.
        int firstExpireInSecond = ScanServiceBase.getInt(INVALID_VALUE, new String[]{"libCommons", "LocationManager", "LastKnownLocationExpireTime"});
        if (firstExpireInSecond <= 0) {
            firstExpireInSecond = 30 * 60;
        }
        long closestTimeMillis = System.currentTimeMillis() - firstExpireInSecond * 1000;

        Location bestLocation = null;

        String provider;
        // Providers are tried in this order: GPS, network, passive. A disabled provider, or one
        // that throws SecurityException, yields no candidate.
        for (String p : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER}) {
            provider = p;
            if (!mLocationManager.isProviderEnabled(provider)) {
                continue;
            }

            Location location = null;
            try {
                location = mLocationManager.getLastKnownLocation(provider);
            } catch (SecurityException e) {
                if (DebugLog.isEnabled()) {
                    DebugLog.log(e.toString());
                }
            }

            if (DebugLog.isVerbose() && location != null) {
                DebugLog.log("Last location time : " + new SimpleDateFormat("HH:mm:ss").format(location.getTime()));
            }
            long locationTime;
            // Fixes time-stamped in the future, or older than the cutoff, are rejected. Each
            // accepted fix raises the cutoff to its own time, so a later provider wins only with a
            // strictly newer fix. The result is null when no provider qualifies.
            if (location != null && (locationTime = location.getTime()) <= System.currentTimeMillis() && locationTime > closestTimeMillis) {
                bestLocation = location;
                closestTimeMillis = location.getTime();
            }
        }
        return bestLocation;
    }

    /**
     * Requests a one time notification of current location. Calls {@code callback} on success or error
     *
     * @param callback Callback to notify
     */
    public void requestLocation(LocationCallback callback) {
        // Replaces any earlier callback, so only the latest requester is notified.
        this.callback = callback;

        if (googlePlayAvailable) {
            requestLocationUpdates();
        } else {
            // Any previous system updater is stopped first so that its provider listeners are
            // removed before new ones are registered.
            if (systemLocation != null) {
                systemLocation.stop();
            }
            //google play services is off, use system service
            systemLocation = new SystemLocationUpdater();
            // Uses a 1000 ms minimum time between updates and the shared minDisplacement. The
            // updater stops itself after its first fix.
            systemLocation.start(context, 1000, minDisplacement, new LocationCallback() {
                @Override
                public void onLocation(Location location) {
                    onLocationChanged(location);
                }

                @Override
                public void onError(String reason) {
                    if (LocationTracker.this.callback != null) {
                        LocationTracker.this.callback.onError(reason);
                    }
                }
            });
        }

        // The timeout restarts on every request, so it counts from the latest call.
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }
        if (timeoutMs > 0) {
            timeoutTimer = ScheduledTask.schedule(new Runnable() {
                @Override
                public void run() {
                    // The error goes out before stop, because stop clears the callback.
                    if (LocationTracker.this.callback != null) {
                        LocationTracker.this.callback.onError("Location Time out");
                    }
                    stop();
                }
            }, timeoutMs);
        }

    }

    /**
     * Updates are removed only from a connected client. Clearing the callback drops any late
     * delivery. The client is released here and is rebuilt by requestLocationUpdates on the next
     * request.
     */
    public void stop() {
        // Updates are only removed while the client is connected; an unconnected client is simply
        // dropped.
        if (googleApiClient != null && googleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates((GoogleApiClient) (Object) googleApiClient, this);
            googleApiClient.disconnect();
        }
        callback = null;
        googleApiClient = null;

        if (systemLocation != null) {
            systemLocation.stop();
            systemLocation = null;
        }

        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }
        // The polling task is cancelled so it cannot request updates on a client that has since
        // been released.
        if (delayedRequestTimer != null) {
            delayedRequestTimer.cancel();
        }
    }

    private void requestLocationUpdates() {
        // Cancels polling left from an earlier request, so only one polling task runs at a time.
        if (delayedRequestTimer != null)
            delayedRequestTimer.cancel();

        // Rebuilds the client that stop released. This needs locationRequest, which exists only if
        // Play services were available at construction.
        if (googleApiClient == null && locationRequest != null) {
            googleApiClient = new PlayServicesClient.Builder(context)
                    .addConnectionCallbacks((PlayServicesClient.ConnectionCallbacks) this)
                    .addOnConnectionFailedListener((PlayServicesClient.OnConnectionFailedListener) this)
                    .addApi(LocationServices.API)
                    .build();
        }

        if (googleApiClient != null) {
            if (!googleApiClient.isConnected()) {
                googleApiClient.connect();
            }
            // Polls until the client is connected, then requests updates once
            delayedRequestTimer = ScheduledTask.scheduleRepeating(100, new Runnable() {
                @Override
                public void run() {
                    if (googleApiClient != null && googleApiClient.isConnected()) {
                        delayedRequestTimer.cancel();
                        try {
                            // Updates keep arriving through onLocationChanged until stop removes
                            // them; the fused path does not stop itself after one fix.
                            LocationServices.FusedLocationApi.requestLocationUpdates((GoogleApiClient) (Object) googleApiClient, locationRequest, LocationTracker.this);
                        } catch (SecurityException e) {
                            if (DebugLog.isEnabled()) {
                                DebugLog.log(e.toString());
                            }
                            // A missing location permission surfaces as SecurityException and is
                            // reported to the callback. The timeout is left running.
                            if (callback != null) {
                                callback.onError("SecurityException");
                            }
                        }
                    }
                }
            }, 100);
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Updates are requested by the polling task in requestLocationUpdates()
    }

    @Override
    public void onConnectionSuspended(int cause) {
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        String reason = "Unknown error";

        // Turns an error code into readable text. Example: code 7 gives "Network error", and codes
        // not listed keep "Unknown error". The timeout is left running, so the callback can later
        // receive the timeout error as well.
        switch (result.getErrorCode()) {
            case RESULT_SUCCESS:
                reason = "Success";
                break;
            case RESULT_SERVICE_MISSING:
                reason = "Service missing";
                break;
            case RESULT_SERVICE_VERSION_UPDATE_REQUIRED:
                reason = "Service version update required";
                break;
            case RESULT_SERVICE_DISABLED:
                reason = "Service disabled";
                break;
            case RESULT_SIGN_IN_REQUIRED:
                reason = "Sign in required";
                break;
            case RESULT_INVALID_ACCOUNT:
                reason = "Invalid account";
                break;
            case RESULT_RESOLUTION_REQUIRED:
                reason = "Resolution required";
                break;
            case RESULT_NETWORK_ERROR:
                reason = "Network error";
                break;
            case RESULT_INTERNAL_ERROR:
                reason = "Internal error";
                break;
            case RESULT_SERVICE_INVALID:
                reason = "Service invalid";
                break;
            case RESULT_DEVELOPER_ERROR:
                reason = "Developer error";
                break;
            case RESULT_LICENSE_CHECK_FAILED:
                reason = "License check failed";
        }

        if (callback != null) {
            callback.onError(reason);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // The first fix cancels the timeout; later fixes find it already null.
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }
        if (callback != null) {
            callback.onLocation(location);
        }
    }
}
