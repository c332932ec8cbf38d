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
 * Hands out the account a caller may use, across processes. Transaction 2 is getAccount.
 */
public interface RemoteAccountAccessor extends IInterface {

    Account getAccount() throws RemoteException;

    abstract class Stub extends zzb implements RemoteAccountAccessor {
        private static final String DESCRIPTOR = "com.google.android.gms.common.internal.IAccountAccessor";

        public Stub() {
            super(DESCRIPTOR);
        }

        public static RemoteAccountAccessor asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof RemoteAccountAccessor) {
                return (RemoteAccountAccessor) local;
            }
            return new Proxy(binder);
        }

        @Override
        protected boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != 2) {
                return false;
            }
            Account account = getAccount();
            reply.writeNoException();
            zzc.zza(reply, account);
            return true;
        }

        static class Proxy extends zza implements RemoteAccountAccessor {
            Proxy(IBinder binder) {
                super(binder, DESCRIPTOR);
            }

            @Override
            public Account getAccount() throws RemoteException {
                Parcel reply = transactAndReadException(2, obtainAndWriteInterfaceToken());
                Account account = zzc.zza(reply, Account.CREATOR);
                reply.recycle();
                return account;
            }
        }
    }
}
