/*
 * Under the client lock, refreshes the API client's scopes from the connecting state, then asks
 * each listed API client for its remote service, passing the account accessor and those freshly
 * stored scopes.
 */
package com.velvovex.security.apps.antivirus;

import java.util.ArrayList;

final class SessionDispatchTask extends LockedTask {
  private final ArrayList<Api.Client> apis;
  private final ConnectingState client2;

  public SessionDispatchTask(ConnectingState paramClient, ArrayList<Api.Client> paramArrayList)
  {
    super(paramClient);
    this.client2 = paramClient;
    this.apis = paramArrayList;
  }

  @Override
  @Keep2
  public final void executeLocked() {
    client2.stateManager.apiClient.scopes = client2.collectScopes();
    for (Api.Client api : apis)
      api.getRemoteService(client2.accountAccessor, client2.stateManager.apiClient.scopes);
  }
}
