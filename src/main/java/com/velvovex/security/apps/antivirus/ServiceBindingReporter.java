/*
 * Receives one API client's binding result and feeds it into a weakly held connecting state.
 * Results are accepted only on the API client's looper thread and, under the state's lock, only
 * while access$3600 with 0 holds. A failure is recorded with its API and autoManaged flag, and
 * connecting continues once the state reports its step complete.
 */
package com.velvovex.security.apps.antivirus;

import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.lang.ref.WeakReference;

final class ServiceBindingReporter implements ServiceConnector.BindingCallbacks {
  /**
   * A weak reference, so a cleared state turns a late callback into a no-op.
   */
  private final WeakReference<ConnectingState> clientRef;
  private final Api<?> api;
  final boolean autoManaged;

  public ServiceBindingReporter(ConnectingState paramClient, Api<?> paramApi, boolean paramBoolean) {
    this.clientRef = new WeakReference(paramClient);
    this.api = paramApi;
    this.autoManaged = paramBoolean;
  }
  
  @Override
  public final void onReportServiceBinding(@NonNull ConnectionResult paramConnectionResult) {
    ConnectingState client = this.clientRef.get();
    if (client == null) {
    	return;
    }
    
    boolean condition = Looper.myLooper() == client.stateManager.apiClient.getLooper();
    Checks.checkState(condition, "onReportServiceBinding must be called on the GoogleApiClient handler thread");
    client.lock.lock();
    try {
      // only act while the client is still in the matching connection step
      if (!ConnectingState.access$3600(client, 0))
      {
        return;
      }

      if (!paramConnectionResult.isSuccess()) {
    	  client.handleFailure(paramConnectionResult, this.api, this.autoManaged);
      }
      // Checked after successes as well as failures, so whichever result arrives last can advance
      // the connection.
      if(client.isStepComplete()){
    	  client.continueConnecting();
      }
    } finally {
      client.lock.unlock();
    }
  }
}
