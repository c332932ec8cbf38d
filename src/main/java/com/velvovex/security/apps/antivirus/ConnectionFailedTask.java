/*
 * Carries a failure result from ConnectTask to the connecting state and applies it through
 * access$3300 when its state-bound run executes; ConnectionCallbacks uses that same handler for
 * the failures access$3800 rejects.
 */
package com.velvovex.security.apps.antivirus;

import com.google.android.gms.common.ConnectionResult;

import javax.annotation.concurrent.GuardedBy;

final class ConnectionFailedTask extends StateBoundTask
{
  private final ConnectTask connectTask;
  private final ConnectionResult failure;

  ConnectionFailedTask(ConnectTask task, ClientState client, ConnectionResult failure)
  {
    super(client);
    this.connectTask = task;
    this.failure = failure;
  }

  @Override
  @GuardedBy("mLock")
  public final void runInState()
  {
    ConnectingState.access$3300(connectTask.client, failure);
  }
}
