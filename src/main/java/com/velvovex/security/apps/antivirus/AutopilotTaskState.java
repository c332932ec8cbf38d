package com.velvovex.security.apps.antivirus;

/**
 * The Enum AutopilotTaskState.
 */
public enum AutopilotTaskState {

    /** The init. */
    INIT,

    /** The running. */
    RUNNING,

    /** The success. */
    SUCCESS,

    /** The failed. */
    FAILED,

    /** The canceled. */
    CANCELED
}
