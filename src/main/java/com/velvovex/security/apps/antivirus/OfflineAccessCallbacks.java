/*
 * Defines a binder interface with two callbacks and both of its sides: Stub turns incoming
 * transactions into method calls, and Proxy2 turns method calls into outgoing transactions. Both
 * sides share the descriptor string and the transaction codes, 2 for onScopesGranted and 3 for
 * onAuthCode. Each side reads or writes the arguments in the same order, so a change to one side
 * must be mirrored in the other.
 */
package com.velvovex.security.apps.antivirus;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.common.api.Scope;
import com.google.android.gms.internal.stable.zza;
import com.google.android.gms.internal.stable.zzb;
import com.google.android.gms.internal.stable.zzc;

import java.util.List;

public interface OfflineAccessCallbacks extends IInterface {

    void onScopesGranted(String string, List<Scope> scopeList, SignInService service) throws RemoteException;

    void onAuthCode(String string, String string1, SignInService service) throws RemoteException;

    public abstract class Stub extends zzb implements OfflineAccessCallbacks {

        public Stub() {
            super("com.google.android.gms.signin.internal.IOfflineAccessCallbacks");
        }

        public static OfflineAccessCallbacks asInterface(final IBinder binder) {
            OfflineAccessCallbacks callbacks;
            if(binder == null) {
                callbacks = null;
            }
            else {
                // When the binder answers with an object that implements OfflineAccessCallbacks,
                // that object is called directly with no parcel round trip. In every other case,
                // including a null answer, the binder is wrapped in Proxy2.
                IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.signin.internal.IOfflineAccessCallbacks");
                if((localInterface instanceof OfflineAccessCallbacks)) {
                    callbacks = OfflineAccessCallbacks.class.cast(localInterface);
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
                // Arguments are read in the order Proxy2.onScopesGranted writes them: a string, a
                // typed list of Scope, then the service binder, which is wrapped back into a
                // SignInService.
                case 2: {
                    this.onScopesGranted(data.readString(), data.createTypedArrayList(Scope.CREATOR), SignInService.Stub.asInterface(data.readStrongBinder()));
                    break;
                }

                case 3: {
                    this.onAuthCode(data.readString(), data.readString(), SignInService.Stub.asInterface(data.readStrongBinder()));
                    break;
                }

                default: {
                    // Returning false for an unknown code leaves the transaction unhandled and
                    // writes no reply.
                    return false;
                }
            }

            // This line is reached only after the callback returns normally, and it marks the
            // reply as exception-free.
            reply.writeNoException();
            return true;
        }

        public static class Proxy2 extends zza implements OfflineAccessCallbacks {

            Proxy2(final IBinder binder) {
                super(binder, "com.google.android.gms.signin.internal.IOfflineAccessCallbacks");
            }

            @Override
            public void onAuthCode(final String string, final String string1, final SignInService service) throws RemoteException {
                Parcel data = this.obtainAndWriteInterfaceToken();
                data.writeString(string);
                data.writeString(string1);
                zzc.zza(data, service);
                this.transactAndReadExceptionReturnVoid(3, data);
            }

            @Override
            public void onScopesGranted(final String string, final List<Scope> scopeList, final SignInService service) throws RemoteException {
                Parcel data = this.obtainAndWriteInterfaceToken();
                data.writeString(string);
                // The list is written with writeTypedList, which matches createTypedArrayList on
                // the receiving side.
                data.writeTypedList(scopeList);
                zzc.zza(data, service);
                this.transactAndReadExceptionReturnVoid(2, data);
            }
        }
    }
}
