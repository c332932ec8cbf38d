/*
 * Contract for a single yes-or-no check of whether something is available.
 */
package com.velvovex.security.apps.antivirus;

public interface AvailabilityCheck {
    boolean isAvailable();
}
