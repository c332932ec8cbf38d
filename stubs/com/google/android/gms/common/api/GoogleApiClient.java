// Stand-in for Play services' GoogleApiClient: the connect/disconnect surface of a client.
package com.google.android.gms.common.api;

public abstract class GoogleApiClient {
    public abstract void connect();

    public abstract void disconnect();

    public abstract boolean isConnected();
}
