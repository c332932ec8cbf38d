/*
 * Reports memory sizes in bytes: the device total comes from the first line of /proc/meminfo,
 * while available memory, also returned by getFreeMemory, comes from
 * ActivityManager.MemoryInfo.availMem.
 */
package com.velvovex.security.apps.antivirus;

import android.app.ActivityManager;
import android.content.Context;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class BatteryStats {


    public static long getTotalMemory() {
        String memInfoPath = "/proc/meminfo";
        String firstLine;
        String[] arrayOfString;
        long initial_memory = 0;
        try {
            FileReader localFileReader = new FileReader(memInfoPath);
            BufferedReader localBufferedReader = new BufferedReader(
                    localFileReader, 8192);
            firstLine = localBufferedReader.readLine();
            arrayOfString = firstLine.split("\\s+");

            // A first line such as "MemTotal: 3882108 kB" splits on whitespace with the kilobyte
            // count second, so 3882108 * 1024 gives 3975278592 bytes; an IOException returns 0.
            initial_memory = Long.valueOf(arrayOfString[1]).longValue() * 1024;

            localBufferedReader.close();

            return initial_memory;


        } catch (IOException e) {

            return initial_memory;
        }
    }

    public static long getFreeMemory() {
        return getAvailableMemory();
    }

    public static long getAvailableMemory() {


        ActivityManager manager = (ActivityManager) AppContext.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(mi);
        return mi.availMem;


    }
}
