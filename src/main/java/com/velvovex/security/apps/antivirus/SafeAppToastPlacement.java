/*
 * Content under the key "SafeAppToast" that shows a string resource as a toast when loaded for a
 * package.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Context;

public class SafeAppToastPlacement implements ToastPlacementListener {

    @Override
    public void loadContent(@ParamAnnotation String packageName, Callback callback) {
        Logger2.logDebug("ContentValues", "showSafeAppToast  show toast");

        Context context = AppContext.getAppContext();
        String toastContent = context.getString(R.string.a4c);
        ToastUtils.show(toastContent);
    }

    @Override
    public String getContentKey() {
        return "SafeAppToast";
    }
}
