/*
 * Content hook for battery level changes; returning true ends dispatch.
 */
package com.velvovex.security.apps.antivirus;

public interface BatteryLevelChangedListener extends ContentBase {
    boolean handleLevelChanged(int previousLevel, int currentLevel);
}
