package com.velvovex.security.apps.antivirus;

import android.os.RemoteException;

import com.tormerio.device.clean.security.HSSecurityInfo;

/**
 * Told of a security scan as it runs: how many items it will check, each path and each result,
 * then either its end or an error (code and message). A listener may stand for a remote callback.
 */
public interface ScanListener {
    void onTotal(int total) throws RemoteException;

    void onPath(int index, String path) throws RemoteException;

    void onInfo(int index, HSSecurityInfo info) throws RemoteException;

    void onFinished() throws RemoteException;

    void onError(int errCode, String message) throws RemoteException;
}
