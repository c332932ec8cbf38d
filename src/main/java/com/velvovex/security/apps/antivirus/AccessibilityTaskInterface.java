/*
 * Defines the binder contract for the accessibility task service: start or cancel a cleaning job,
 * and force-stop one app or cancel that. Calls that take a listener send it as a strong binder.
 * The receiving stub turns that binder back into a listener proxy, so the service can report to
 * the caller's process. The stub dispatches transaction codes 1 to 4 to the abstract methods, and
 * the proxy serialises arguments in the same order, so the two must stay in step.
 */
package com.velvovex.security.apps.antivirus;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public interface AccessibilityTaskInterface extends IInterface {

    /**
     * The list may be null; Parcel writes a null list so that createStringArrayList on the stub
     * side yields null again.
     */
    void startClean(int mode, List<String> toCleanList, int retryCount, AccessibilityProcessListener listener) throws RemoteException;

    void cancelClean() throws RemoteException;

    /**
     * AppForceStopper passes its flags value as mFixTime, and a fresh listener for each app.
     */
    void forceStopApp(int mode, String appPackageName, int mFixTime, ManualAccessibilityListener listener) throws RemoteException;

    void cancelForceStop() throws RemoteException;

    abstract class AccessibilityTaskInterfaceStub extends Binder implements AccessibilityTaskInterface {
        /**
         * Both sides write or enforce this token, so it must match the service's side exactly.
         */
        private static final String DESCRIPTOR = "com.tormerio.device.clean.accessibility.IAccessibilityTaskService";
        /**
         * Codes pair with methods by position; changing one here requires the same change on the
         * peer.
         */
        static final int TRANSACTION_startClean = 1;
        static final int TRANSACTION_cancelClean = 2;
        static final int TRANSACTION_forceStopApp = 3;
        static final int TRANSACTION_cancelForceStop = 4;

        public AccessibilityTaskInterfaceStub() {
            // Lets queryLocalInterface return this object when the service runs in the caller's
            // process.
            this.attachInterface(this, "com.tormerio.device.clean.accessibility.IAccessibilityTaskService");
        }

        /**
         * Returns null for a null binder, the local implementation when in-process, and otherwise
         * a proxy.
         */
        public static AccessibilityTaskInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface("com.tormerio.device.clean.accessibility.IAccessibilityTaskService");
                return iin != null && iin instanceof AccessibilityTaskInterface ? (AccessibilityTaskInterface) iin : new AccessibilityTaskInterfaceProxy(obj);
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_startClean:
                    data.enforceInterface("com.tormerio.device.clean.accessibility.IAccessibilityTaskService");
                    // Reads mode, list, retry count and listener binder in the proxy's write
                    // order; the binder becomes a listener proxy unless it lives in this process.
                    this.startClean(data.readInt(), data.createStringArrayList(), data.readInt(), AccessibilityProcessListener.AccessibilityProcessListenerStub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_cancelClean:
                    data.enforceInterface("com.tormerio.device.clean.accessibility.IAccessibilityTaskService");
                    this.cancelClean();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_forceStopApp:
                    data.enforceInterface("com.tormerio.device.clean.accessibility.IAccessibilityTaskService");
                    // Reads mode, package name and the int argument, then rebuilds the single-app
                    // listener from its binder.
                    this.forceStopApp(data.readInt(), data.readString(), data.readInt(), ManualAccessibilityListener.ManualAccessibilityListenerStub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_cancelForceStop:
                    data.enforceInterface("com.tormerio.device.clean.accessibility.IAccessibilityTaskService");
                    this.cancelForceStop();
                    reply.writeNoException();
                    return true;
                case INTERFACE_TRANSACTION:
                    // interface descriptor query
                    reply.writeString("com.tormerio.device.clean.accessibility.IAccessibilityTaskService");
                    return true;
                default:
                    // Codes outside 1 to 4 and the descriptor query go to Binder's default
                    // handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Client-side wrapper used by AccessibilityCleaner and AppForceStopper to reach the bound
         * service.
         */
        static class AccessibilityTaskInterfaceProxy implements AccessibilityTaskInterface {
            private IBinder mRemote;

            AccessibilityTaskInterfaceProxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.tormerio.device.clean.accessibility.IAccessibilityTaskService";
            }

            @Override
            public void startClean(int mode, List<String> paths, int timeOut, AccessibilityProcessListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.tormerio.device.clean.accessibility.IAccessibilityTaskService");
                    _data.writeInt(mode);
                    _data.writeStringList(paths);
                    _data.writeInt(timeOut);
                    // A null listener is sent as a null binder, which the stub's asInterface turns
                    // back into null.
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    // Blocks until the service's startClean returns; progress then arrives later
                    // through the listener binder.
                    this.mRemote.transact(TRANSACTION_startClean, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            @Override
            public void cancelClean() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.tormerio.device.clean.accessibility.IAccessibilityTaskService");
                    // Carries only the token; the service decides what the running job does on
                    // cancel.
                    this.mRemote.transact(TRANSACTION_cancelClean, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            @Override
            public void forceStopApp(int mode, String appPackageName, int mFixTime, ManualAccessibilityListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.tormerio.device.clean.accessibility.IAccessibilityTaskService");
                    _data.writeInt(mode);
                    _data.writeString(appPackageName);
                    _data.writeInt(mFixTime);
                    // The listener's binder lets the service call back onSucceeded or onFailed for
                    // this one app.
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    this.mRemote.transact(TRANSACTION_forceStopApp, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            @Override
            public void cancelForceStop() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.tormerio.device.clean.accessibility.IAccessibilityTaskService");
                    // Token-only call, like cancelClean, but with code 4.
                    this.mRemote.transact(TRANSACTION_cancelForceStop, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }
        }
    }
}
