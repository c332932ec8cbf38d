/*
 * Lifecycle states shared by Task and TaskGroup, starting at INIT.
 */
package com.velvovex.security.apps.antivirus;

public enum LoadState {
    INIT, RUNNING, SUCCESS, FAILED, CANCELED
}
