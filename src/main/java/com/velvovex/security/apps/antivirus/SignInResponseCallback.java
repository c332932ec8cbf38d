/*
 * Receives the sign-in response and hands it to the connecting state as a SignInResponseTask
 * posted through the state manager, where it is applied via access$3500.
 */
package com.velvovex.security.apps.antivirus;

import android.support.annotation.Keep;
import com.google.android.gms.signin.internal.SignInResponse;

import java.lang.ref.WeakReference;

final class SignInResponseCallback extends SignInCallbacksAdapter
{
  /**
   * Held weakly; if the state has been collected, the response is dropped.
   */
  private final WeakReference<ConnectingState> clientRef;

  SignInResponseCallback(ConnectingState paramClient)
  {
    this.clientRef = new WeakReference(paramClient);
  }

  @Override
  @Keep
  public final void onSignInResponse(SignInResponse st) {
    ConnectingState client = this.clientRef.get();
    if (client == null)
    {
      return;
    }
    client.stateManager.postTask(new SignInResponseTask(this, client, client, st));
  }
}
