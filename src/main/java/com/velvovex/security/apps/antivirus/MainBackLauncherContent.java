/*
 * Content that MainBackLauncherPlacement picks and shows over a given activity.
 */
package com.velvovex.security.apps.antivirus;

public interface MainBackLauncherContent extends UnconditionalContent {
    void show(BaseActivity activity);
}
