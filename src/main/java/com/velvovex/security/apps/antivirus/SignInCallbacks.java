/*
 * Defines the binder interface that delivers sign-in results, with five callbacks: sign-in result,
 * status result, account result, sign-in response and revoke completion. Stub decodes each
 * incoming transaction by its code and calls the matching method; Proxy2 encodes each call into a
 * parcel and sends it under the same code. The codes in use are 3, 4, 6, 7 and 8, and
 * dispatchTransaction reads the arguments in the order the matching Proxy2 method writes them.
 */
package com.velvovex.security.apps.antivirus;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.stable.zza;
import com.google.android.gms.internal.stable.zzb;
import com.google.android.gms.internal.stable.zzc;
import com.google.android.gms.signin.internal.AuthAccountResult;
import com.google.android.gms.signin.internal.SignInResponse;

public interface SignInCallbacks extends IInterface {

  void onSignInResult(ConnectionResult connectionResult, AuthAccountResult authAccountResult) throws RemoteException;

  void onStatusResult(Status status) throws RemoteException;

  void onAccountResult(Status status, GoogleSignInAccount account) throws RemoteException;

  void onSignInResponse(SignInResponse response) throws RemoteException;

  void onRevokeAccessComplete(Status status) throws RemoteException;

  public abstract class Stub extends zzb implements SignInCallbacks {
    public Stub() {
      super("com.google.android.gms.signin.internal.ISignInCallbacks");
    }

    /**
     * Returns null for a null binder. Returns the local object when queryLocalInterface gives one
     * that implements SignInCallbacks. Otherwise returns a Proxy2 that forwards calls over the
     * binder.
     */
    public static SignInCallbacks asInterface(
        final IBinder binder) {
      SignInCallbacks callbacks;
      if(binder == null) {
        callbacks = null;
      }
      else {
        IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.signin.internal.ISignInCallbacks");
        if((localInterface instanceof SignInCallbacks)) {
          callbacks = ((SignInCallbacks) localInterface);
        }
        else {
          callbacks = new Proxy2(binder);
        }
      }

      return callbacks;
    }

    @Override
    protected boolean dispatchTransaction(final int code, final Parcel data, final Parcel reply, final int flags) throws RemoteException {
      switch(code) {
        // Both parcelables are read in the order Proxy2.onSignInResult writes them, with the
        // connection result first. Swapping the two reads would misparse both objects.
        case 3: {
          this.onSignInResult(zzc.zza(data, ConnectionResult.CREATOR), zzc.zza(data, AuthAccountResult.CREATOR));
          break;
        }

        case 4: {
          this.onStatusResult(zzc.zza(data, Status.CREATOR));
          break;
        }

        case 6: {
          this.onRevokeAccessComplete(zzc.zza(data, Status.CREATOR));
          break;
        }

        case 7: {
          this.onAccountResult(zzc.zza(data, Status.CREATOR), zzc.zza(data, GoogleSignInAccount.CREATOR));
          break;
        }

        case 8: {
          this.onSignInResponse(zzc.zza(data, SignInResponse.CREATOR));
          break;
        }

        // Codes without a case, such as 5, return false, so the transaction is reported as not
        // handled and no reply is written.
        default: {
          return false;
        }
      }

      // This line is reached only after the callback returns, so an exception thrown by the
      // callback skips the no-exception marker.
      reply.writeNoException();
      return true;
    }

    public static class Proxy2 extends zza implements SignInCallbacks {
      Proxy2(final IBinder binder) {
        super(binder, "com.google.android.gms.signin.internal.ISignInCallbacks");
      }

      @Override
      public void onSignInResult(final ConnectionResult connectionResult, final AuthAccountResult authAccountResult) throws RemoteException {
        // Each proxy method obtains its parcel from obtainAndWriteInterfaceToken. It then appends
        // the arguments in the order dispatchTransaction reads them and passes the parcel, with
        // its code, to transactAndReadExceptionReturnVoid.
        Parcel data = this.obtainAndWriteInterfaceToken();
        zzc.zza(data, connectionResult);
        zzc.zza(data, authAccountResult);
        this.transactAndReadExceptionReturnVoid(3, data);
      }

      @Override
      public void onStatusResult(final Status status) throws RemoteException {
        Parcel data = this.obtainAndWriteInterfaceToken();
        zzc.zza(data, status);
        this.transactAndReadExceptionReturnVoid(4, data);
      }

      @Override
      public void onAccountResult(final Status status, final GoogleSignInAccount account) throws RemoteException {
        Parcel data = this.obtainAndWriteInterfaceToken();
        zzc.zza(data, status);
        zzc.zza(data, account);
        this.transactAndReadExceptionReturnVoid(7, data);
      }

      @Override
      public void onSignInResponse(final SignInResponse response) throws RemoteException {
        Parcel data = this.obtainAndWriteInterfaceToken();
        zzc.zza(data, response);
        this.transactAndReadExceptionReturnVoid(8, data);
      }

      @Override
      public void onRevokeAccessComplete(final Status status) throws RemoteException {
        Parcel data = this.obtainAndWriteInterfaceToken();
        zzc.zza(data, status);
        this.transactAndReadExceptionReturnVoid(6, data);
      }
    }
  }
}
