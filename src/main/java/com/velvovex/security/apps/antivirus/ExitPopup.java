/*
 * Popup contract: checkShouldShow answers asynchronously whether to show for a package, then
 * show5() displays it.
 */
package com.velvovex.security.apps.antivirus;

public interface ExitPopup extends ContentItem {
    void show5();
    void checkShouldShow(String packageName, Callback c);

    public interface Callback {
        void onResult(boolean shouldShow);
    }
}
