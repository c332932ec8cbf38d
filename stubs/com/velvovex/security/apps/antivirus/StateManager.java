// Stand-in for Play services' client state holder: keeps a client's connection state (disconnected, connecting or connected), runs tasks posted for a state on the client's looper, and moves between the states as connecting goes.
package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Scope;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public final class StateManager {
    final ApiClient apiClient;
    final Context context;
    final PlayServicesAvailability availability;
    final Map<Api<?>, Api.Client> clients;
    /** APIs added only if available: their failure leaves them out instead of failing the connect. */
    final Set<Api<?>> autoManagedApis;
    /** Null when the client does not sign in. */
    final SignInClient.Builder signInBuilder;
    final Set<Scope> requestedScopes;
    final Lock lock = new ReentrantLock();
    ClientState state;
    private final ApiClient.ConnectionListener connectionListener;
    private final ApiClient.FailureListener failureListener;
    private final Handler handler;
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    public StateManager(ApiClient apiClient, Context context, Map<Api<?>, Api.Client> clients, Set<Api<?>> autoManagedApis,
                        SignInClient.Builder signInBuilder, Set<Scope> requestedScopes,
                        ApiClient.ConnectionListener connectionListener, ApiClient.FailureListener failureListener) {
        this.apiClient = apiClient;
        this.context = context;
        this.availability = PlayServicesAvailability.getInstance();
        this.clients = clients;
        this.autoManagedApis = autoManagedApis;
        this.signInBuilder = signInBuilder;
        this.requestedScopes = requestedScopes;
        this.connectionListener = connectionListener;
        this.failureListener = failureListener;
        this.handler = new Handler(apiClient.getLooper());
        this.state = new DisconnectedState(this);
    }

    public void connect() {
        lock.lock();
        try {
            if (state instanceof DisconnectedState) {
                state.reconnect();
            }
        } finally {
            lock.unlock();
        }
    }

    public void disconnect() {
        lock.lock();
        try {
            state.disconnect();
            state = new DisconnectedState(this);
        } finally {
            lock.unlock();
        }
    }

    public <A extends Api.BaseClient, R extends ApiResult, T extends ApiCalls.Call<R, A>> T enqueue(T call) {
        lock.lock();
        try {
            return state.enqueue(call);
        } finally {
            lock.unlock();
        }
    }

    void beginConnecting() {
        ConnectingState connecting = new ConnectingState(this);
        state = connecting;
        connecting.begin();
    }

    /** Runs a task on the client's looper, if its state is still the current one then. */
    void postTask(final StateBoundTask task) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                task.runIn(StateManager.this);
            }
        });
    }

    /** Rethrows on the client's looper an exception a background task hit. */
    void postException(final RuntimeException e) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                throw e;
            }
        });
    }

    /** Runs work off the client's looper. */
    Future<?> execute(Runnable task) {
        return worker.submit(task);
    }

    void onConnectingDone() {
        state = new ConnectedState();
        ApiCalls.Call<?, ?> call;
        while ((call = apiClient.pendingCalls.poll()) != null) {
            state.executeDisconnected(call);
        }
        connectionListener.onConnected(null);
    }

    void onConnectingFailed(ConnectionResult result) {
        state = new DisconnectedState(this);
        failureListener.onConnectionFailed(result);
    }

    /** Connected: calls run at once on their API's client. */
    private final class ConnectedState implements ClientState {

        @Override
        public <A extends Api.BaseClient, R extends ApiResult, T extends ApiCalls.Call<R, A>> T enqueue(T call) {
            return executeDisconnected(call);
        }

        @Override
        @SuppressWarnings("unchecked")
        public <A extends Api.BaseClient, T extends ApiCalls.Call<? extends ApiResult, A>> T executeDisconnected(T call) {
            call.run((A) clients.get(call.api));
            return call;
        }

        @Override
        public void disconnect() {
            for (Api.Client client : clients.values()) {
                client.disconnect();
            }
            apiClient.scopes = Collections.emptySet();
        }

        @Override
        public boolean isConnected() {
            return true;
        }

        @Override
        public void onConnected(Bundle bundle) {
        }

        @Override
        public void onConnectionFailed(ConnectionResult result, Api<?> api, boolean autoManaged) {
            disconnect();
            onConnectingFailed(result);
        }

        @Override
        public void onConnectionSuspended(int cause) {
            connectionListener.onConnectionSuspended(cause);
        }

        @Override
        public void reconnect() {
            disconnect();
            beginConnecting();
        }
    }
}
