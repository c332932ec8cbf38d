/*
 * String constants for manufacturer and model names, plus the log tag under which TorchController
 * writes its surface messages.
 */
package com.velvovex.security.apps.antivirus;

public class DeviceModels {

	public static final String MANUFACTURER_SAMSUNG = "samsung";
	public static final String MANUFACTURER_MOTOROLA = "motorola";

	public static final String MODEL_SCH_I500 = "SCH-I500";
	public static final String MODEL_GT_P1000 = "GT-P1000";
	public static final String MODEL_GT_S5830 = "GT-S5830";
	public static final String MODEL_DROID = "droid";
	
	public static final String TAG_FLASHLIGHT = "Flahslightmanager";
}
