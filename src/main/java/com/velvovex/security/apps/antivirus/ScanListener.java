package com.velvovex.security.apps.antivirus;

import android.os.RemoteException;

import com.tormerio.device.clean.security.HSSecurityInfo;

/**
 * Told of a security scan as it runs: how many items it will check, each path and each result,
 * then either its end or an error (code and message).
 */
public interface ScanListener {
    void onTotal(int total);

    void onPath(int index, String path);

    void onInfo(int index, HSSecurityInfo info);

    void onFinished();

    void onError(int errCode, String message) throws RemoteException;
}
