/*
 * Reports whether the platform is treated as 64-bit, from a static flag that starts false.
 */
package com.cyroza.engine.scan;

/**
 * 平台标志
 */
public final class PlatformFlags {
	private static boolean flag64Bit = false;
	public static boolean is64Bit() {
		return flag64Bit;
	}
}
