/*
 * Lifecycle states for tasks and groups; start moves INIT to RUNNING.
 */
package com.velvovex.security.apps.antivirus;

public enum TaskState3 {
    INIT,
    RUNNING,
    SUCCESS,
    FAILED,
    CANCELED
}
