package com.velvovex.security.apps.antivirus;

/**
 * Unconditional content that can also show itself.
 */
public interface AppLaunchContent extends UnconditionalContent {
    void show4(BaseActivity activityContext);
}
