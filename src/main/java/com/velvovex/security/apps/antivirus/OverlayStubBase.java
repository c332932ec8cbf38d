package com.velvovex.security.apps.antivirus;

import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.ads.zzek;

/**
 * The receiving side of an ad overlay: the hosting activity forwards its lifecycle here, in
 * process or through the binder. Transactions 1 to 13 map to the methods in declaration order.
 */
public abstract class OverlayStubBase extends zzek {

    public OverlayStubBase() {
        super("com.google.android.gms.ads.internal.overlay.client.IAdOverlay");
    }

    public abstract void onCreate(Bundle savedInstanceState) throws RemoteException;

    public abstract void onRestart() throws RemoteException;

    public abstract void onStart() throws RemoteException;

    public abstract void onResume() throws RemoteException;

    public abstract void onPause() throws RemoteException;

    public abstract void onSaveInstanceState(Bundle outState) throws RemoteException;

    public abstract void onStop() throws RemoteException;

    public abstract void onDestroy() throws RemoteException;

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data) throws RemoteException;

    public abstract boolean onBackPressed() throws RemoteException;

    public abstract void onUserLeaveHint() throws RemoteException;

    public abstract void onNewIntent() throws RemoteException;

    public abstract void onInputEvent(RemoteObject remoteObject) throws RemoteException;

    @Override
    protected boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            case 1:
                onCreate(data.readInt() == 0 ? null : Bundle.CREATOR.createFromParcel(data));
                break;
            case 2:
                onRestart();
                break;
            case 3:
                onStart();
                break;
            case 4:
                onResume();
                break;
            case 5:
                onPause();
                break;
            case 6: {
                Bundle outState = data.readInt() == 0 ? new Bundle() : Bundle.CREATOR.createFromParcel(data);
                onSaveInstanceState(outState);
                reply.writeNoException();
                reply.writeInt(1);
                outState.writeToParcel(reply, 0);
                return true;
            }
            case 7:
                onStop();
                break;
            case 8:
                onDestroy();
                break;
            case 9:
                onActivityResult(data.readInt(), data.readInt(),
                        data.readInt() == 0 ? null : Intent.CREATOR.createFromParcel(data));
                break;
            case 10: {
                boolean handled = onBackPressed();
                reply.writeNoException();
                reply.writeInt(handled ? 1 : 0);
                return true;
            }
            case 11:
                onUserLeaveHint();
                break;
            case 12:
                onNewIntent();
                break;
            case 13: {
                final IBinder binder = data.readStrongBinder();
                onInputEvent(binder == null ? null : new RemoteObject() {
                    @Override
                    public IBinder asBinder() {
                        return binder;
                    }
                });
                break;
            }
            default:
                return false;
        }
        reply.writeNoException();
        return true;
    }
}
