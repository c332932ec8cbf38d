// Stand-in for Play services' client connection state: what a client does with calls and connection events while disconnected, connecting or connected.
package com.velvovex.security.apps.antivirus;

import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

public interface ClientState {

    /** Takes a call to run once the client is connected. */
    <A extends Api.BaseClient, R extends ApiResult, T extends ApiCalls.Call<R, A>> T enqueue(T call);

    /** Runs a call now. */
    <A extends Api.BaseClient, T extends ApiCalls.Call<? extends ApiResult, A>> T executeDisconnected(T call);

    void disconnect();

    boolean isConnected();

    void onConnected(Bundle bundle);

    void onConnectionFailed(ConnectionResult result, Api<?> api, boolean autoManaged);

    void onConnectionSuspended(int cause);

    void reconnect();
}
