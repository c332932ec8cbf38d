/*
 * Binder server base for AdapterCreator: subclasses implement the three methods,
 * dispatchTransaction unpacks incoming calls by transaction code, and asInterface turns a binder
 * into either a local object or an AdapterCreatorProxy.
 */
package com.velvovex.security.apps.antivirus;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.ads.zzek;
import com.google.android.gms.internal.ads.zzel;

public abstract class AdapterCreatorStub extends zzek implements AdapterCreator
{
    public static AdapterCreator asInterface(IBinder iBinder)
    {
        IInterface queryLocalInterface;
        // A null binder gives null, not a proxy.
        if (iBinder == null)
        {
            queryLocalInterface = null;
        }
        else
        {
            queryLocalInterface = iBinder
                    .queryLocalInterface("com.google.android.gms.ads.internal.mediation.client.IAdapterCreator");
            // A same-process implementation is returned as is; any other result leads to a proxy
            // over the binder.
            if (queryLocalInterface instanceof AdapterCreator)
            {
                queryLocalInterface = (AdapterCreator) queryLocalInterface;
            }
            else
            {
                queryLocalInterface = new AdapterCreatorProxy(iBinder);
            }
        }
        return (AdapterCreator) queryLocalInterface;
    }

    public AdapterCreatorStub()
    {
        // The same descriptor string that asInterface queries, so both sides use one interface
        // name.
        super("com.google.android.gms.ads.internal.mediation.client.IAdapterCreator");
    }

    @Override
    protected final boolean dispatchTransaction(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException
    {
        boolean hasAdapter;
        Adapter adapter;
        AdapterInfo adapterInfo;
        // Codes 1, 2 and 3 select createAdapter, hasAdapter and getAdapterInfo, and each reads one
        // string argument; any other code returns false.
        switch (i)
        {
        case 1:
            adapter = createAdapter(parcel.readString());
            // The no-exception header is written before the result, the order in which the caller
            // reads the reply.
            parcel2.writeNoException();
            zzel.zza(parcel2, adapter);
            break;
        case 2:
            hasAdapter = hasAdapter(parcel.readString());
            parcel2.writeNoException();
            zzel.zza(parcel2, hasAdapter);
            break;
        case 3:
            adapterInfo = getAdapterInfo(parcel.readString());
            parcel2.writeNoException();
            zzel.zza(parcel2, adapterInfo);
            break;
        default:
            return false;
        }
        return true;
    }
}
