/*
 * Remote-callable interface for creating adapters, checking whether one exists, and fetching
 * adapter info, each keyed by a string.
 */
package com.velvovex.security.apps.antivirus;

import android.os.IInterface;
import android.os.RemoteException;

public interface AdapterCreator extends IInterface
{
    Adapter createAdapter(String varargs) throws RemoteException;

    boolean hasAdapter(String s) throws RemoteException;

    AdapterInfo getAdapterInfo(String className) throws RemoteException;
}
