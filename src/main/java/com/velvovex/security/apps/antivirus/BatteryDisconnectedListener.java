/*
 * Content hook for power unplugging; returning true ends the placement's dispatch loop.
 */
package com.velvovex.security.apps.antivirus;

public interface BatteryDisconnectedListener extends ContentBase {
    boolean handlePowerDisconnected();
}
