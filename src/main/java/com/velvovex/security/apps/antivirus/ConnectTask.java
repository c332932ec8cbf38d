/*
 * Decides, under the connecting state's lock, whether the API clients may be bound, then starts
 * sign-in and binds them. Availability statuses decide the outcome. Any nonzero result posts a
 * ConnectionFailedTask and stops. Otherwise sign-in begins if required, and each client is
 * connected with its reporter. A client that needs sign-in and is unavailable is instead sent a
 * posted CanceledNotifyTask.
 */
package com.velvovex.security.apps.antivirus;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class ConnectTask extends LockedTask {
  private final Map<Api.Client, ServiceBindingReporter> clientCallbacks;
  final ConnectingState client;

  public ConnectTask(ConnectingState client, Map<Api.Client, ServiceBindingReporter> callbacks)
  {
    super(client);
    this.client = client;
    this.clientCallbacks = callbacks;
  }

  @Override
  @Keep2
  public final void executeLocked() {
    AvailabilityChecker availability = new AvailabilityChecker(this.client.apiAvailability);
    List<Api.Client> signInList = new ArrayList();
    List<Api.Client> otherList = new ArrayList();
    
    for (Api.Client client : clientCallbacks.keySet()) {
        // Only sign-in clients whose reporter is not auto-managed go into the strict group;
        // auto-managed sign-in clients join the group where one available client suffices.
        if (client.requiresSignIn() && !clientCallbacks.get(client).autoManaged) {
          signInList.add(client);
        } else {
          otherList.add(client);
        }
      }
    
    
    // Stays -1 when the chosen list is empty, so with no clients at all the failure path runs with
    // -1 as the status.
    int status = -1;
    if (signInList.isEmpty()) {
      // one available client is enough here
      for (Api.Client client : otherList) {
        status = availability.getStatus(this.client.context, client);
        if(status == 0)
        	break;
      }
    } else {
      // every client that needs sign-in must be available
      for (Api.Client client : signInList) {
        status = availability.getStatus(this.client.context, client);
        if(status != 0)
        	break;
      }
    }
    
    if (status != 0) {
      ConnectionResult result = new ConnectionResult(status, null);
      this.client.stateManager.postTask(new ConnectionFailedTask(this, this.client, result));
      return;
    }

    if (this.client.signInRequired) {
      this.client.signInClient.beginSignIn();
    }

    for (Api.Client api : clientCallbacks.keySet()) {
      ServiceBindingReporter reporter = clientCallbacks.get(api);
      if ((api.requiresSignIn()) && (availability.getStatus(client.context, api) != 0)) {
        client.stateManager.postTask(new CanceledNotifyTask(this, client, reporter));
      } else {
        api.connect(reporter);
      }
    }
  }
}
