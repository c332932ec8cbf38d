/*
 * Defines the sign-in service binder interface and both of its sides. Stub.dispatchTransaction
 * decodes an incoming parcel by its transaction code, unwrapping parcelables, booleans, ints and
 * callback binders, then calls the matching method. Proxy2 writes the same arguments in the same
 * order and sends them under the same code. Every method returns void, so results come back only
 * through the SignInCallbacks or ResolveAccountCallbacks objects passed in. The codes in use are 2
 * to 5 and 7 to 13.
 */
package com.velvovex.security.apps.antivirus;

import android.accounts.Account;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.common.internal.AuthAccountRequest;
import com.google.android.gms.common.internal.ResolveAccountRequest;
import com.google.android.gms.internal.stable.zza;
import com.google.android.gms.internal.stable.zzb;
import com.google.android.gms.internal.stable.zzc;
import com.google.android.gms.signin.internal.CheckServerAuthResult;
import com.google.android.gms.signin.internal.RecordConsentRequest;
import com.google.android.gms.signin.internal.SignInRequest;

public interface SignInService extends IInterface {

    void setVersion(int version) throws RemoteException;

    void saveDefaultAccount(int sessionId, Account account, SignInCallbacks callbacks) throws RemoteException;

    void authAccount(AuthAccountRequest request, SignInCallbacks callbacks) throws RemoteException;

    void resolveAccount(ResolveAccountRequest request, ResolveAccountCallbacks callbacks) throws RemoteException;

    void onCheckServerAuth(CheckServerAuthResult result) throws RemoteException;

    void recordConsent(RecordConsentRequest request, SignInCallbacks callbacks) throws RemoteException;

    void signIn(SignInRequest request, SignInCallbacks callbacks) throws RemoteException;

    void requestAuthInfo(RemoteAccountAccessor accessor, int sessionId, boolean flag) throws RemoteException;

    void setCallbacks(SignInCallbacks callbacks) throws RemoteException;

    void setAutoSignIn(boolean enabled) throws RemoteException;

    void setForceSignIn(boolean enabled) throws RemoteException;

    public abstract class Stub extends zzb implements SignInService {
        public Stub() {
            super("com.google.android.gms.signin.internal.ISignInService");
        }

        /**
         * A null binder gives null. A binder whose local interface for this descriptor implements
         * SignInService is used directly, which avoids a parcel round trip. Anything else is
         * wrapped in Proxy2, which sends every call across the binder.
         */
        public static SignInService asInterface(final IBinder binder) {
            SignInService service;
            if(binder == null) {
                service = null;
            }
            else {
                IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.signin.internal.ISignInService");
                if((localInterface instanceof SignInService)) {
                    service = SignInService.class.cast(localInterface);
                }
                else {
                    service = new Proxy2(binder);
                }
            }

            return service;
        }

        @Override
        protected boolean dispatchTransaction(final int code, final Parcel data, final Parcel reply, final int flags) throws RemoteException {
            switch(code) {
                case 2: {
                    // The request is read before the callback binder, matching Proxy2.authAccount.
                    // The binder is wrapped back into a SignInCallbacks by that interface's own
                    // Stub.asInterface, which gives null if the binder read is null.
                    this.authAccount(zzc.zza(data, AuthAccountRequest.CREATOR), SignInCallbacks.Stub.asInterface(data.readStrongBinder()));
                    break;
                }

                case 3: {
                    this.onCheckServerAuth(zzc.zza(data, CheckServerAuthResult.CREATOR));
                    break;
                }

                case 4: {
                    // The boolean is read with zzc.zza(data), matching zzc.zza(data, enabled) in
                    // Proxy2.setAutoSignIn. Code 13 reads the flag for setForceSignIn the same
                    // way.
                    this.setAutoSignIn(zzc.zza(data));
                    break;
                }

                case 5: {
                    // Unlike the other requests, this one wraps its binder with
                    // ResolveAccountCallbacks.Stub rather than SignInCallbacks.Stub, so its
                    // results arrive on a different callback interface.
                    this.resolveAccount(zzc.zza(data, ResolveAccountRequest.CREATOR), ResolveAccountCallbacks.Stub.asInterface(data.readStrongBinder()));
                    break;
                }

                case 7: {
                    this.setVersion(data.readInt());
                    break;
                }

                case 8: {
                    // The int session id comes first, then the Account, then the callbacks binder,
                    // which is the order Proxy2.saveDefaultAccount writes them. Reading them out
                    // of order would misalign every later value.
                    this.saveDefaultAccount(data.readInt(), zzc.zza(data, Account.CREATOR), SignInCallbacks.Stub.asInterface(data.readStrongBinder()));
                    break;
                }

                case 9: {
                    // Here the binder comes first, followed by the int and then the boolean,
                    // matching Proxy2.requestAuthInfo. The binder is wrapped with
                    // AccountAccessor.Stub.asInterface before it is passed as the accessor.
                    this.requestAuthInfo(AccountAccessor.Stub.asInterface(data.readStrongBinder()), data.readInt(), zzc.zza(data));
                    break;
                }

                case 10: {
                    this.recordConsent(zzc.zza(data, RecordConsentRequest.CREATOR), SignInCallbacks.Stub.asInterface(data.readStrongBinder()));
                    break;
                }

                case 11: {
                    this.setCallbacks(SignInCallbacks.Stub.asInterface(data.readStrongBinder()));
                    break;
                }

                case 12: {
                    this.signIn(zzc.zza(data, SignInRequest.CREATOR), SignInCallbacks.Stub.asInterface(data.readStrongBinder()));
                    break;
                }

                case 13: {
                    this.setForceSignIn(zzc.zza(data));
                    break;
                }

                default: {
                    // Codes without a case, including 1 and 6, return false, so the transaction
                    // counts as not handled.
                    return false;
                }
            }

            // This line is written only after the called method returns, so the proxy on the other
            // side sees a normal reply. An exception thrown by the method skips it.
            reply.writeNoException();
            return true;
        }

        public static class Proxy2 extends zza implements SignInService {

            Proxy2(final IBinder binder) {
                super(binder, "com.google.android.gms.signin.internal.ISignInService");
            }

            @Override
            public void setVersion(final int version) throws RemoteException {
                // Each proxy method takes its parcel from obtainAndWriteInterfaceToken. It appends
                // the arguments in the order dispatchTransaction reads them and passes the parcel,
                // with the method's code, to transactAndReadExceptionReturnVoid. Both sides must
                // therefore change together.
                Parcel data = this.obtainAndWriteInterfaceToken();
                data.writeInt(version);
                this.transactAndReadExceptionReturnVoid(7, data);
            }

            @Override
            public void saveDefaultAccount(final int sessionId, final Account account, final SignInCallbacks callbacks) throws RemoteException {
                Parcel data = this.obtainAndWriteInterfaceToken();
                data.writeInt(sessionId);
                // The Account and then the callbacks go through the zzc.zza overloads after the
                // plain session int, mirroring the read order for code 8.
                zzc.zza(data, account);
                zzc.zza(data, callbacks);
                this.transactAndReadExceptionReturnVoid(8, data);
            }

            @Override
            public void authAccount(final AuthAccountRequest request, final SignInCallbacks callbacks) throws RemoteException {
                Parcel data = this.obtainAndWriteInterfaceToken();
                zzc.zza(data, request);
                zzc.zza(data, callbacks);
                this.transactAndReadExceptionReturnVoid(2, data);
            }

            @Override
            public void resolveAccount(final ResolveAccountRequest request, final ResolveAccountCallbacks callbacks) throws RemoteException {
                Parcel data = this.obtainAndWriteInterfaceToken();
                zzc.zza(data, request);
                zzc.zza(data, callbacks);
                this.transactAndReadExceptionReturnVoid(5, data);
            }

            @Override
            public void onCheckServerAuth(final CheckServerAuthResult result) throws RemoteException {
                Parcel data = this.obtainAndWriteInterfaceToken();
                zzc.zza(data, result);
                this.transactAndReadExceptionReturnVoid(3, data);
            }

            @Override
            public void recordConsent(final RecordConsentRequest request, final SignInCallbacks callbacks) throws RemoteException {
                Parcel data = this.obtainAndWriteInterfaceToken();
                zzc.zza(data, request);
                zzc.zza(data, callbacks);
                this.transactAndReadExceptionReturnVoid(10, data);
            }

            @Override
            public void signIn(final SignInRequest request, final SignInCallbacks callbacks) throws RemoteException {
                Parcel data = this.obtainAndWriteInterfaceToken();
                zzc.zza(data, request);
                zzc.zza(data, callbacks);
                this.transactAndReadExceptionReturnVoid(12, data);
            }

            @Override
            public void requestAuthInfo(final RemoteAccountAccessor accessor, final int sessionId, final boolean flag) throws RemoteException {
                Parcel data = this.obtainAndWriteInterfaceToken();
                // The accessor is written first, before the session int and the boolean, matching
                // the reads for code 9.
                zzc.zza(data, accessor);
                data.writeInt(sessionId);
                zzc.zza(data, flag);
                this.transactAndReadExceptionReturnVoid(9, data);
            }

            @Override
            public void setCallbacks(final SignInCallbacks callbacks) throws RemoteException {
                Parcel data = this.obtainAndWriteInterfaceToken();
                zzc.zza(data, callbacks);
                // Only the callbacks are sent under code 11, with no request before them.
                this.transactAndReadExceptionReturnVoid(11, data);
            }

            @Override
            public void setAutoSignIn(final boolean enabled) throws RemoteException {
                Parcel data = this.obtainAndWriteInterfaceToken();
                zzc.zza(data, enabled);
                this.transactAndReadExceptionReturnVoid(4, data);
            }

            @Override
            public void setForceSignIn(final boolean enabled) throws RemoteException {
                Parcel data = this.obtainAndWriteInterfaceToken();
                zzc.zza(data, enabled);
                // This has the same shape as setAutoSignIn but uses code 13, so the receiving side
                // tells the two flags apart only by the code.
                this.transactAndReadExceptionReturnVoid(13, data);
            }
        }

    }
}
