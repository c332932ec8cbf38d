package com.velvovex.security.apps.antivirus;

import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * A Play services client, with the listeners that hear how connecting went.
 */
public abstract class ApiClient extends GoogleApiClient {

    public interface ConnectionListener {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface FailureListener {
        void onConnectionFailed(ConnectionResult result);
    }
}
