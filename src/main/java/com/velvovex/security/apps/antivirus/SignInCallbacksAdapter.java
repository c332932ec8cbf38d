/*
 * Gives all five SignInCallbacks methods an empty body while inheriting the Stub dispatch. A
 * subclass overrides only the callbacks it needs, and any callback it does not override is
 * received and ignored. An instance can be passed wherever a SignInCallbacks is expected.
 */
package com.velvovex.security.apps.antivirus;

import android.os.RemoteException;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.signin.internal.AuthAccountResult;
import com.google.android.gms.signin.internal.SignInResponse;

public class SignInCallbacksAdapter extends SignInCallbacks.Stub {

    public SignInCallbacksAdapter() {
        super();
    }

    @Override
    public void onSignInResult(final ConnectionResult connectionResult, final AuthAccountResult authAccountResult) throws RemoteException {
    }

    @Override
    public void onStatusResult(final Status status) throws RemoteException {
    }

    @Override
    public void onAccountResult(final Status status, final GoogleSignInAccount account) throws RemoteException {
    }

    @Override
    public void onSignInResponse(final SignInResponse response) throws RemoteException {
    }

    @Override
    public void onRevokeAccessComplete(final Status status) throws RemoteException {
    }
}
