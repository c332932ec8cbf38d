/*
 * Result of a controller's open: ready, no camera, or opening threw.
 */
package com.velvovex.security.apps.antivirus;

public enum  FlashlightStatus {
	FLASHLIGHT_OK,
	FLASHLIGHT_NOT_EXIST,
	FLASHLIGHT_USING
}
