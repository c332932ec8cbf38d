/*
 * Binder interface for a custom tabs service, with both sides of the IPC. Stub is the service
 * side: onTransact reads each call's arguments from a Parcel in a fixed order, runs the matching
 * abstract method and writes the result back. Proxy2 is the client side: each method writes the
 * interface token and the arguments in that same order, sends them with transact and decodes the
 * reply. asInterface chooses between the two. The descriptor string ties the sides together, since
 * it is written and checked on every method call.
 */
package com.velvovex.security.apps.antivirus;

import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public interface ICustomTabsService extends IInterface {

    public static abstract class Stub extends Binder implements ICustomTabsService {
        /**
         * Proxy2 writes this as the interface token and onTransact checks it with
         * enforceInterface, so a peer using a different string has its method calls rejected.
         */
        private static final String DESCRIPTOR = "android.support.customtabs.ICustomTabsService";
        /**
         * These codes are the wire protocol shared by Proxy2 and onTransact, so renumbering one
         * breaks an existing peer.
         */
        static final int TRANSACTION_newSession = 3;
        static final int TRANSACTION_postMessage = 8;
        static final int TRANSACTION_prefetchUrls = 4;
        static final int TRANSACTION_requestPostMessageChannel = 7;
        static final int TRANSACTION_runExtraCommand = 5;
        static final int TRANSACTION_startWarmup = 2;
        static final int TRANSACTION_updateVisuals = 6;

        /**
         * Client-side stub that marshals each call to the remote binder and holds no state other
         * than that binder.
         */
        static class Proxy2 implements ICustomTabsService {
            private IBinder remote;

            Proxy2(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            @Override
            public boolean startWarmup(long flags) throws RemoteException {
                // Every proxy method follows one pattern: obtain two pooled parcels, write the
                // token and arguments, transact, rethrow any remote exception through
                // readException, decode the reply, and recycle both parcels in finally even when
                // an exception escapes.
                boolean _result = false;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeLong(flags);
                    // Flags 0 makes this a blocking two-way call, so the caller's thread waits for
                    // the service to answer.
                    this.remote.transact(TRANSACTION_startWarmup, data, reply, 0);
                    reply.readException();
                    // The service encodes booleans as an int, 1 for true and 0 for false, and any
                    // non-zero value reads as true.
                    if (reply.readInt() != 0) {
                        _result = true;
                    }
                    return _result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean newSession(TabsCallback callback) throws RemoteException {
                boolean _result = false;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Sends the callback's binder so the service can call back; a null callback
                    // travels as a null binder.
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    this.remote.transact(TRANSACTION_newSession, data, reply, 0);
                    reply.readException();
                    if (reply.readInt() != 0) {
                        _result = true;
                    }
                    return _result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean prefetchUrls(TabsCallback sessionToken, Uri url, Bundle privateData, List<Bundle> likelyFutureUrls) throws RemoteException {
                int i = 0;
                boolean _result = false;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeStrongBinder(sessionToken != null ? sessionToken.asBinder() : null);
                    // Each nullable parcelable is preceded by a presence int: 1 followed by the
                    // object, or 0 alone. onTransact reads that int first to decide whether to
                    // unparcel.
                    if (url != null) {
                        data.writeInt(1);
                        url.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (privateData != null) {
                        data.writeInt(1);
                        privateData.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // writeTypedList records the list length, or -1 for a null list, and
                    // onTransact rebuilds the list with createTypedArrayList.
                    data.writeTypedList(likelyFutureUrls);
                    this.remote.transact(TRANSACTION_prefetchUrls, data, reply, 0);
                    reply.readException();
                    if (reply.readInt() != 0) {
                        i = 1;
                    }
                    if (i != 0) {
                        _result = true;
                    }
                    return _result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public Bundle runExtraCommand(String commandName, Bundle args) throws RemoteException {
                Bundle _result = null;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // The command name travels as a plain string and may be null.
                    data.writeString(commandName);
                    if (args != null) {
                        data.writeInt(1);
                        args.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    this.remote.transact(TRANSACTION_runExtraCommand, data, reply, 0);
                    reply.readException();
                    // A leading 0 in the reply means the service returned no bundle, so null is
                    // returned; otherwise the bundle follows.
                    if (reply.readInt() != 0) {
                        _result = Bundle.CREATOR.createFromParcel(reply);
                    }
                    return _result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean updateVisuals(TabsCallback sessionToken, Bundle bundle) throws RemoteException {
                int i = 0;
                boolean _result = false;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeStrongBinder(sessionToken != null ? sessionToken.asBinder() : null);
                    if (bundle != null) {
                        data.writeInt(1);
                        bundle.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    this.remote.transact(TRANSACTION_updateVisuals, data, reply, 0);
                    reply.readException();
                    if (reply.readInt() != 0) {
                        i = 1;
                    }
                    if (i != 0) {
                        _result = true;
                    }
                    return _result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean requestPostMessageChannel(TabsCallback sessionToken, Uri postMessageSourceUri) throws RemoteException {
                int i = 0;
                boolean _result = false;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeStrongBinder(sessionToken != null ? sessionToken.asBinder() : null);
                    if (postMessageSourceUri != null) {
                        data.writeInt(1);
                        postMessageSourceUri.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    this.remote.transact(TRANSACTION_requestPostMessageChannel, data, reply, 0);
                    reply.readException();
                    if (reply.readInt() != 0) {
                        i = 1;
                    }
                    if (i != 0) {
                        _result = true;
                    }
                    return _result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int postMessage(TabsCallback sessionToken, String message, Bundle extras) throws RemoteException {
                int _result = 0;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeStrongBinder(sessionToken != null ? sessionToken.asBinder() : null);
                    data.writeString(message);
                    if (extras != null) {
                        data.writeInt(1);
                        extras.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    this.remote.transact(TRANSACTION_postMessage, data, reply, 0);
                    reply.readException();
                    // Unlike the other calls, the reply int is returned as it is, not mapped to a
                    // boolean.
                    _result = reply.readInt();
                    return _result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        /**
         * Registers this object as the local implementation for DESCRIPTOR, so asInterface in the
         * same process finds it without a proxy.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the local object when the binder lives in this process and implements the
         * interface. Otherwise it wraps the binder in Proxy2 so calls go through transact. A null
         * binder gives null.
         */
        public static ICustomTabsService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin == null || !(iin instanceof ICustomTabsService)) {
                return new Proxy2(obj);
            }
            return (ICustomTabsService) iin;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Each case must read fields in exactly the order Proxy2 writes them, because a Parcel
         * carries no field names; one mismatch shifts every later read.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            boolean result = false;
            Uri _arg1;
            Bundle _arg12;
            switch (code) {
                case TRANSACTION_startWarmup:
                    data.enforceInterface(DESCRIPTOR);
                    result = startWarmup(data.readLong());
                    // writeNoException comes first so the proxy's readException finds the success
                    // marker before the result int.
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                case TRANSACTION_newSession:
                    data.enforceInterface(DESCRIPTOR);
                    result = newSession(TabsCallback.CallbackStub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                case TRANSACTION_prefetchUrls:
                    data.enforceInterface(DESCRIPTOR);
                    TabsCallback _arg0 = TabsCallback.CallbackStub.asInterface(data.readStrongBinder());
                    if (data.readInt() != 0) {
                        _arg1 = Uri.CREATOR.createFromParcel(data);
                    } else {
                        _arg1 = null;
                    }
                    if (data.readInt() != 0) {
                        _arg12 = Bundle.CREATOR.createFromParcel(data);
                    } else {
                        _arg12 = null;
                    }
                    // The fourth argument is rebuilt from the typed list that Proxy2 writes last.
                    result = prefetchUrls(_arg0, _arg1, _arg12, data.createTypedArrayList(Bundle.CREATOR));
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                case TRANSACTION_runExtraCommand:
                    Bundle _result;
                    data.enforceInterface(DESCRIPTOR);
                    String _arg02 = data.readString();
                    if (data.readInt() != 0) {
                        _arg12 = Bundle.CREATOR.createFromParcel(data);
                    } else {
                        _arg12 = null;
                    }
                    _result = runExtraCommand(_arg02, _arg12);
                    reply.writeNoException();
                    if (_result != null) {
                        reply.writeInt(1);
                        // Flag 1 is Parcelable.PARCELABLE_WRITE_RETURN_VALUE, marking the bundle
                        // as a return value.
                        _result.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                case TRANSACTION_updateVisuals:
                    data.enforceInterface(DESCRIPTOR);
                    TabsCallback _arg03 = TabsCallback.CallbackStub.asInterface(data.readStrongBinder());
                    if (data.readInt() != 0) {
                        _arg12 = Bundle.CREATOR.createFromParcel(data);
                    } else {
                        _arg12 = null;
                    }
                    result = updateVisuals(_arg03, _arg12);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                case TRANSACTION_requestPostMessageChannel:
                    data.enforceInterface(DESCRIPTOR);
                    TabsCallback _arg04 = TabsCallback.CallbackStub.asInterface(data.readStrongBinder());
                    if (data.readInt() != 0) {
                        _arg1 = Uri.CREATOR.createFromParcel(data);
                    } else {
                        _arg1 = null;
                    }
                    result = requestPostMessageChannel(_arg04, _arg1);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                case TRANSACTION_postMessage:
                    int _result2;
                    data.enforceInterface(DESCRIPTOR);
                    TabsCallback _arg05 = TabsCallback.CallbackStub.asInterface(data.readStrongBinder());
                    String _arg13 = data.readString();
                    if (data.readInt() != 0) {
                        _arg12 = Bundle.CREATOR.createFromParcel(data);
                    } else {
                        _arg12 = null;
                    }
                    _result2 = postMessage(_arg05, _arg13, _arg12);
                    reply.writeNoException();
                    // postMessage's int result is written unchanged for the proxy to return.
                    reply.writeInt(_result2);
                    return true;
                // The interface descriptor query. It answers with the descriptor
                // and skips enforceInterface.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    // Unknown codes go to Binder's default handling, which returns false for codes
                    // it does not handle.
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }

    /**
     * Service methods that Stub subclasses implement; Proxy2 forwards calls with these same
     * signatures.
     */
    int postMessage(TabsCallback callback, String message, Bundle extras) throws RemoteException;

    Bundle runExtraCommand(String commandName, Bundle args) throws RemoteException;

    boolean startWarmup(long flags) throws RemoteException;

    boolean newSession(TabsCallback callback) throws RemoteException;

    boolean requestPostMessageChannel(TabsCallback callback, Uri uri) throws RemoteException;

    boolean prefetchUrls(TabsCallback callback, Uri uri, Bundle bundle, List<Bundle> list) throws RemoteException;

    boolean updateVisuals(TabsCallback callback, Bundle bundle) throws RemoteException;
}
