package com.velvovex.security.apps.antivirus;

/**
 * Unconditional content that can also show itself.
 */
public interface AppLaunchContent extends UnconditionalContent {
    /**
     * Shows the content over the launched screen. Implementers name it show4 or show; a call to
     * either reaches it.
     */
    default void show4(BaseActivity activityContext) {
        show(activityContext);
    }

    default void show(BaseActivity activityContext) {
        show4(activityContext);
    }
}
