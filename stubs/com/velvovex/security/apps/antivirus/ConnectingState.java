// Stand-in for Play services' connecting state: binds each API's client, signs in when asked, then fetches the remote services and hands the client over as connected; the first failure that is not skipped ends it as disconnected.
package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.signin.internal.SignInResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Future;
import java.util.concurrent.locks.Lock;

final class ConnectingState implements ClientState {
    private static final int STEP_BINDING = 0;
    private static final int STEP_SIGN_IN = 1;
    private static final int STEP_DONE = 2;

    final StateManager stateManager;
    final Context context;
    final PlayServicesAvailability apiAvailability;
    final Lock lock;
    boolean signInRequired;
    SignInClient signInClient;
    RemoteAccountAccessor accountAccessor;
    /** No client needs sign-in, so a sign-in failure may be skipped. */
    private final boolean signInOptional;
    private final List<Future<?>> tasks = new ArrayList<>();
    private final Set<Api<?>> skippedApis = new HashSet<>();
    private int step = STEP_BINDING;
    private int pending;
    private boolean signedIn;
    private ConnectionResult failure;

    ConnectingState(StateManager stateManager) {
        this.stateManager = stateManager;
        this.context = stateManager.context;
        this.apiAvailability = stateManager.availability;
        this.lock = stateManager.lock;
        this.signInRequired = stateManager.signInBuilder != null;
        boolean needed = false;
        for (Api.Client client : stateManager.clients.values()) {
            needed |= client.requiresSignIn();
        }
        this.signInOptional = !needed;
    }

    void begin() {
        if (signInRequired) {
            ConnectionCallbacks callbacks = new ConnectionCallbacks(this);
            signInClient = stateManager.signInBuilder.build(callbacks, callbacks);
        }
        Map<Api.Client, ServiceBindingReporter> reporters = new HashMap<>();
        for (Map.Entry<Api<?>, Api.Client> entry : stateManager.clients.entrySet()) {
            Api<?> api = entry.getKey();
            reporters.put(entry.getValue(), new ServiceBindingReporter(this, api, stateManager.autoManagedApis.contains(api)));
        }
        pending = reporters.size();
        tasks.add(stateManager.execute(new ConnectTask(this, reporters)));
    }

    /** True while connecting is at the given step. */
    static boolean access$3600(ConnectingState state, int step) {
        return state.step == step;
    }

    /** A sign-in failure is skipped when no client needs sign-in and nothing can resolve it. */
    static boolean access$3800(ConnectingState state, ConnectionResult result) {
        return state.signInOptional && !result.hasResolution();
    }

    /** Ends connecting with the failure. */
    static void access$3300(ConnectingState state, ConnectionResult result) {
        if (state.step == STEP_DONE) {
            return;
        }
        state.stop();
        state.stateManager.onConnectingFailed(result);
    }

    static void access$3500(ConnectingState state, SignInResponse response) {
        if (state.step == STEP_DONE) {
            return;
        }
        ConnectionResult result = response.getConnectionResult();
        if (result.isSuccess()) {
            state.signedIn = true;
            state.accountAccessor = state.signInClient.getAccountAccessor();
            state.continueConnecting();
        } else if (access$3800(state, result)) {
            state.clearSignInState();
            state.continueConnecting();
        } else {
            access$3300(state, result);
        }
    }

    /** Notes a client's failed binding; an auto-managed API is left out instead. */
    void handleFailure(ConnectionResult result, Api<?> api, boolean autoManaged) {
        if (autoManaged) {
            skippedApis.add(api);
        } else if (failure == null) {
            failure = result;
        }
    }

    /** Counts one client's binding report: true once all reported and none failed. */
    boolean isStepComplete() {
        pending--;
        if (pending > 0) {
            return false;
        }
        if (failure != null) {
            access$3300(this, failure);
            return false;
        }
        return true;
    }

    /** Moves on once every client reported and sign-in, if asked for, answered. */
    void continueConnecting() {
        if (step == STEP_DONE || pending > 0) {
            return;
        }
        if (signInRequired && !signedIn) {
            step = STEP_SIGN_IN;
            return;
        }
        step = STEP_DONE;
        ArrayList<Api.Client> connected = new ArrayList<>();
        for (Map.Entry<Api<?>, Api.Client> entry : stateManager.clients.entrySet()) {
            if (!skippedApis.contains(entry.getKey())) {
                connected.add(entry.getValue());
            }
        }
        tasks.add(stateManager.execute(new SessionDispatchTask(this, connected)));
        stateManager.onConnectingDone();
    }

    void clearSignInState() {
        signInRequired = false;
        signedIn = false;
        accountAccessor = null;
        if (signInClient != null) {
            signInClient.disconnect();
        }
    }

    /** The scopes granted: the requested ones once signed in. */
    Set<Scope> collectScopes() {
        return signedIn ? new HashSet<>(stateManager.requestedScopes) : Collections.<Scope>emptySet();
    }

    private void stop() {
        step = STEP_DONE;
        for (Future<?> task : tasks) {
            task.cancel(true);
        }
        tasks.clear();
        clearSignInState();
        for (Api.Client client : stateManager.clients.values()) {
            client.disconnect();
        }
    }

    @Override
    public <A extends Api.BaseClient, R extends ApiResult, T extends ApiCalls.Call<R, A>> T enqueue(T call) {
        stateManager.apiClient.pendingCalls.add(call);
        return call;
    }

    @Override
    public <A extends Api.BaseClient, T extends ApiCalls.Call<? extends ApiResult, A>> T executeDisconnected(T call) {
        throw new IllegalStateException("GoogleApiClient is not connected yet.");
    }

    @Override
    public void disconnect() {
        stop();
        stateManager.apiClient.scopes = Collections.emptySet();
    }

    @Override
    public boolean isConnected() {
        return false;
    }

    /** Clients report through their ServiceBindingReporter. */
    @Override
    public void onConnected(Bundle bundle) {
    }

    @Override
    public void onConnectionFailed(ConnectionResult result, Api<?> api, boolean autoManaged) {
        handleFailure(result, api, autoManaged);
    }

    @Override
    public void onConnectionSuspended(int cause) {
    }

    @Override
    public void reconnect() {
        stop();
        stateManager.beginConnecting();
    }
}
