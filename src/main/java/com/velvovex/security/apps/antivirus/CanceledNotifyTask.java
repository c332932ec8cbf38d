/*
 * Delivers a fixed failure ConnectionResult (code 16, no resolution) to one binding callback when
 * its state-bound run executes; ConnectTask posts one for each sign-in client that fails its
 * availability check.
 */
package com.velvovex.security.apps.antivirus;

import com.google.android.gms.common.ConnectionResult;

import javax.annotation.concurrent.GuardedBy;

final class CanceledNotifyTask extends StateBoundTask {
	private final ServiceConnector.BindingCallbacks callback;
    
    CanceledNotifyTask(ConnectTask task, ClientState client, ServiceConnector.BindingCallbacks callback)
    {
      super(client);
      this.callback = callback;
    }

    @Override
    @GuardedBy("mLock")
    public final void runInState() {
      this.callback.onReportServiceBinding(new ConnectionResult(16, null));
    }
}
