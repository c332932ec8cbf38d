/*
 * Screen lifecycle phases that TorchController checks before it drives the camera preview.
 */
package com.velvovex.security.apps.antivirus;

public enum ActivityState {
	ACTIVITY_CREATE,
	ACTIVITY_RESTART,
	ACTIVITY_STOP
}
