package com.velvovex.security.apps.antivirus;

import android.accounts.Account;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.stable.zza;
import com.google.android.gms.internal.stable.zzb;
import com.google.android.gms.internal.stable.zzc;

/**
 * Told the account a resolveAccount request settled on. Transaction 2 is onAccountResolutionComplete.
 */
public interface ResolveAccountCallbacks extends IInterface {

    void onAccountResolutionComplete(Account account) throws RemoteException;

    abstract class Stub extends zzb implements ResolveAccountCallbacks {
        private static final String DESCRIPTOR = "com.google.android.gms.common.internal.IResolveAccountCallbacks";

        public Stub() {
            super(DESCRIPTOR);
        }

        public static ResolveAccountCallbacks asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ResolveAccountCallbacks) {
                return (ResolveAccountCallbacks) local;
            }
            return new Proxy(binder);
        }

        @Override
        protected boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != 2) {
                return false;
            }
            onAccountResolutionComplete(zzc.zza(data, Account.CREATOR));
            reply.writeNoException();
            return true;
        }

        static class Proxy extends zza implements ResolveAccountCallbacks {
            Proxy(IBinder binder) {
                super(binder, DESCRIPTOR);
            }

            @Override
            public void onAccountResolutionComplete(Account account) throws RemoteException {
                Parcel data = obtainAndWriteInterfaceToken();
                zzc.zza(data, account);
                transactAndReadExceptionReturnVoid(2, data);
            }
        }
    }
}
