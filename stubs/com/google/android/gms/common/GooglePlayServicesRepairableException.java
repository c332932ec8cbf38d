// Stand-in for Play services' GooglePlayServicesRepairableException: thrown when Google Play services are on the device but need the user to repair them.
package com.google.android.gms.common;

import android.content.Intent;

public class GooglePlayServicesRepairableException extends Exception {
    private final int connectionStatusCode;
    private final Intent intent;

    public GooglePlayServicesRepairableException(int connectionStatusCode, String msg, Intent intent) {
        super(msg);
        this.connectionStatusCode = connectionStatusCode;
        this.intent = intent;
    }

    /** The ConnectionResult code of what needs repairing. */
    public int getConnectionStatusCode() {
        return connectionStatusCode;
    }

    /** What the user is shown to repair it. */
    public Intent getIntent() {
        return intent;
    }
}
