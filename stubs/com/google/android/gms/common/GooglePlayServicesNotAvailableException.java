// Stand-in for Play services' GooglePlayServicesNotAvailableException: thrown when Google Play services are not on the device.
package com.google.android.gms.common;

public final class GooglePlayServicesNotAvailableException extends Exception {
    /** The ConnectionResult code saying why they are not available. */
    public final int errorCode;

    public GooglePlayServicesNotAvailableException(int errorCode) {
        this.errorCode = errorCode;
    }
}
