package com.velvovex.security.apps.antivirus;

/**
 * The Enum TaskState2.
 */
public enum TaskState2 {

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
