package com.velvovex.security.apps.antivirus;

import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;

import java.util.Collections;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Set;

/**
 * A Play services client, with the listeners that hear how connecting went. Calls made before it
 * connects wait in pendingCalls; scopes are the ones its connection was granted.
 */
public abstract class ApiClient extends GoogleApiClient {

    final Queue<ApiCalls.Call<?, ?>> pendingCalls = new LinkedList<>();
    Set<Scope> scopes = Collections.emptySet();

    /** The looper that connection callbacks run on. */
    public Looper getLooper() {
        return Looper.getMainLooper();
    }

    public interface ConnectionListener {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface FailureListener {
        void onConnectionFailed(ConnectionResult result);
    }
}
