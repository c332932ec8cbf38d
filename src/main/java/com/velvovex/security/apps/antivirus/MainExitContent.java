/*
 * Content that MainExitPlacement picks and shows over a given activity.
 */
package com.velvovex.security.apps.antivirus;

public interface MainExitContent extends UnconditionalContent {
    void show(BaseActivity activity);
}
