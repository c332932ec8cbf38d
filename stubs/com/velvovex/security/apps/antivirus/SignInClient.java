// Stand-in for Play services' sign-in client: connects to the sign-in service, reporting to the listeners it was built with, then signs in and hands out the signed-in account.
package com.velvovex.security.apps.antivirus;

public interface SignInClient {

    interface Builder {
        SignInClient build(ApiClient.ConnectionListener connectionListener, ApiClient.FailureListener failureListener);
    }

    void beginSignIn();

    void signIn(SignInCallbacks callbacks);

    RemoteAccountAccessor getAccountAccessor();

    void disconnect();
}
