/*
 * Applies a sign-in response to the connecting state through access$3500 when its state-bound run
 * executes; SignInResponseCallback passes the same state both as the base-class binding and as the
 * one updated.
 */
package com.velvovex.security.apps.antivirus;

import com.google.android.gms.signin.internal.SignInResponse;

final class SignInResponseTask extends StateBoundTask
{
  private final SignInResponse response;
  private final ConnectingState client;

  SignInResponseTask(SignInResponseCallback callback, ClientState param1, ConnectingState paramClient1, SignInResponse paramSignInResponse) {
    super(param1);
    this.client = paramClient1;
    this.response = paramSignInResponse;
  }

  @Override
  public final void runInState() {
    ConnectingState.access$3500(client, response);
  }
}
