package com.tormerio.device.clean.accessibility;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.velvovex.security.apps.antivirus.AccessibilityProcessListener;
import com.velvovex.security.apps.antivirus.AccessibilityTaskInterface;
import com.velvovex.security.apps.antivirus.AccessibilityTaskManager;
import com.velvovex.security.apps.antivirus.ManualAccessibilityListener;

import java.util.List;

public class AccessibilityTaskService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // A new stub is built for every bind. Each stub forwards to
        // AccessibilityTaskManager.getInstance(), so clean and force-stop state is not kept per
        // binding.
        return new AccessibilityTaskInterface.AccessibilityTaskInterfaceStub() {
            @Override
            public void startClean(int category, List<String> infoList, int callerPid, AccessibilityProcessListener listener) throws RemoteException {
                AccessibilityTaskManager.getInstance().startClean(category, infoList, callerPid, listener);
            }

            @Override
            public void cancelClean() {
                AccessibilityTaskManager.getInstance().cancelClean();
            }

            // The manager takes callerPid before appPkg, which is the reverse of this interface's
            // order. Keep the arguments swapped when editing.
            @Override
            public void forceStopApp(int category, String appPkg, int callerPid, ManualAccessibilityListener listener) throws RemoteException {
                AccessibilityTaskManager.getInstance().forceStopApp(category, callerPid, appPkg, listener);
            }

            @Override
            public void cancelForceStop() throws RemoteException {
                AccessibilityTaskManager.getInstance().cancelForceStop();
            }
        };
    }
}
