/*
 * Client state used while no connection exists. Calls are queued on the API client's pending list
 * instead of run, and running one directly throws. Connection callbacks are ignored, and reconnect
 * hands control to the state manager to begin connecting. Disconnect asks every client in the
 * holder's map to disconnect and then resets the granted scopes to an empty set.
 */
package com.velvovex.security.apps.antivirus;

import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

import java.util.Collections;
import java.util.Iterator;

public final class DisconnectedState implements ClientState{
	private final StateManager holder;
	
	public DisconnectedState(StateManager holder){
		this.holder = holder;
	}
	
	@Override
	public final <A extends Api.BaseClient, R extends ApiResult, T extends ApiCalls.Call<R, A>> T enqueue(T b){
		// The same call object is returned, so the caller keeps a handle on exactly what was
		// queued.
		holder.apiClient.pendingCalls.add(b);
		return b;
	}
	
	@Override
	public final void disconnect(){
		Iterator<Api.Client> it = this.holder.clients.values().iterator();
        while (it.hasNext()) {
          it.next().disconnect();
        }
        this.holder.apiClient.scopes = Collections.emptySet();
	}
	
	@Override
	public final <A extends Api.BaseClient, T extends ApiCalls.Call<? extends ApiResult, A>> T executeDisconnected(T a){
		throw new IllegalStateException("GoogleApiClient is not connected yet.");
	}
	  @Override
	  public final boolean isConnected()
	  {
	    return false;
	  }

	  @Override
	  public final void onConnected(Bundle bundle)
	  {
	  }

	  @Override
	  public final void onConnectionFailed(ConnectionResult result, Api<?> api, boolean flag)
	  {
	  }

	  @Override
	  public final void onConnectionSuspended(int i)
	  {
	  }

	  @Override
	  public final void reconnect()
	  {
	    this.holder.beginConnecting();
	  }
	}
