/*
 * Reports the device model string taken from android.os.Build.MODEL.
 */
package com.velvovex.security.apps.antivirus;

import android.os.Build;

public class DeviceInfo {
    // 获取设备型号信息
    public static String getModel() {
        return Build.MODEL;
    }

}
