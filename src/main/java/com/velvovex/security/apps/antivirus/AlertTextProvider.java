/*
 * Returns one fixed string resource id, with no lookup or state.
 */
package com.velvovex.security.apps.antivirus;

public class AlertTextProvider {
    public static int getAppNameResId() {
        return R.string.e_;
    }
}
