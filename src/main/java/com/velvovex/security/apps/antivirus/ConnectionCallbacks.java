/*
 * Receives connection callbacks for a connecting state. A connection starts the sign-in request
 * with a SignInResponseCallback. A failure either clears sign-in state and continues connecting,
 * or goes to the state's failure handler, depending on what access$3800 returns.
 */
package com.velvovex.security.apps.antivirus;

import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

final class ConnectionCallbacks implements ApiClient.ConnectionListener, ApiClient.FailureListener {
	private final ConnectingState client;

	ConnectionCallbacks(ConnectingState paramClient)
	{
	this.client = paramClient;
	}

	 @Override
	 public void onConnected(Bundle paramBundle) {
		    this.client.signInClient.signIn(new SignInResponseCallback(this.client));
		  }

		  @Override
		  public void onConnectionFailed(@NonNull ConnectionResult result) {
		    // Taking the state's lock keeps the check and whichever follow-up runs atomic with
		    // respect to the locked tasks that share it.
		    this.client.lock.lock();
		    try {
		      if (ConnectingState.access$3800(this.client, result))
		      {
		        this.client.clearSignInState();
		        this.client.continueConnecting();
		      }
		      else {
		        ConnectingState.access$3300(this.client, result);
		      }
		    } finally {
		      this.client.lock.unlock();
		    }
		  }

		  @Override
		  public void onConnectionSuspended(int cause)
		  {
		  }
}
