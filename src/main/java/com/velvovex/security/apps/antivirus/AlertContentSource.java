/*
 * Alert content that shows itself with a boost flag, reports how it ended, and dismisses.
 */
package com.velvovex.security.apps.antivirus;

public interface AlertContentSource extends ContentBase {
    void showContent(AlertCallback callback, boolean boost);

    void dismiss();

    interface AlertCallback {
        void onFinished(boolean realDismiss);
    }
}
