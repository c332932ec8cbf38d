package com.velvovex.security.apps.antivirus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.tormerio.device.common.HSAppInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the system to uninstall the given apps one after another. When the caller comes back to
 * the foreground, checkUninstallResult learns whether the current app is gone and goes on with
 * the next.
 */
public class UninstallHelper {

    public interface UninstallListener {
        void onAppUninstalled(HSAppInfo appInfo);

        void onAppUninstallFailed(HSAppInfo appInfo);

        /**
         * @param resultCode the number of apps that were uninstalled
         */
        void onUninstallFinished(int resultCode);
    }

    private final Context context;
    private final List<HSAppInfo> pending;
    private final UninstallListener listener;
    private HSAppInfo current;
    private int uninstalledCount;

    public UninstallHelper(Context context, List<HSAppInfo> apps, UninstallListener listener) {
        this.context = context;
        this.pending = new ArrayList<>(apps);
        this.listener = listener;
    }

    public void startUninstall() {
        uninstalledCount = 0;
        uninstallNext();
    }

    /**
     * Does nothing unless an uninstall request is waiting for its answer.
     */
    public void checkUninstallResult() {
        if (current == null) {
            return;
        }
        HSAppInfo app = current;
        current = null;
        if (isInstalled(app.getPackageName())) {
            if (listener != null) {
                listener.onAppUninstallFailed(app);
            }
        } else {
            uninstalledCount++;
            if (listener != null) {
                listener.onAppUninstalled(app);
            }
        }
        uninstallNext();
    }

    private void uninstallNext() {
        if (pending.isEmpty()) {
            if (listener != null) {
                listener.onUninstallFinished(uninstalledCount);
            }
            return;
        }
        current = pending.remove(0);
        Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + current.getPackageName()));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private boolean isInstalled(String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
