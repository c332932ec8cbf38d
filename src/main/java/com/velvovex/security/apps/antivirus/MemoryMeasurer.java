/*
 * Fills in one app's memory size and a tick-based time from its processes. measure takes the first
 * entry and, only while the task reports running, calls applyPssMemory, which sums each pid's
 * total PSS weighted by its rate and stores it in bytes, then applyCpuUsage, which turns field 22
 * of the chosen pid's /proc stat line from clock ticks into milliseconds. Clock ticks come from
 * Os.sysconf on Lollipop and later, and before that from a reflected libcore method that is looked
 * up once and cached by name.
 */
package com.velvovex.security.apps.antivirus;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.system.Os;

import com.tormerio.device.clean.memory.HSAppMemory;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * Task that measures an app's PSS memory and a process stat time by pid
 */
public class MemoryMeasurer extends ScanTask {
    public MemoryMeasurer(@NonNull ScanCallback callback) {
        super(callback);
    }
    @Override
    protected Object doInBackground(Object[] objects) {
        // Arrays.copyOf builds a true HSAppMemory[] from any Object[] of app entries; an element
        // of another type throws ArrayStoreException.
        return measure(java.util.Arrays.copyOf(objects, objects.length, HSAppMemory[].class));
    }

    protected HSAppMemory measure(HSAppMemory... appMemorys) {
        HSAppMemory appMemory = null;
        if (appMemorys != null && appMemorys.length > 0) {
            appMemory = appMemorys[0];
        }

        // Errors in either step are printed and the entry is returned with whatever was set before
        // the failure.
        if (isRunning() && appMemory != null) {
            try {
                applyPssMemory(appMemory);
                applyCpuUsage(appMemory);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return appMemory;
        }
        return appMemory;
    }

    private HSAppMemory applyPssMemory(HSAppMemory appMemory) {
        ActivityManager activityManager = (ActivityManager) AppContext.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
        int totalMemory = 0;
        int[] pids = appMemory.getPids();
        // Rates pair with pids by index, so the rate array must be at least as long as the pid
        // array.
        double[] pidArrRate = appMemory.getPidRates();
        int pidLen = pids.length;
        String pidStr = "";
        String pidRateStr = "";
        for (int i = 0; i < pidLen; i++) {
            android.os.Debug.MemoryInfo[] pidMemoryInfo = activityManager.getProcessMemoryInfo(new int[]{pids[i]});
            // getTotalPss is in kB and the compound assignment truncates to int: 40000 kB at rate
            // 0.5 adds 20000.
            totalMemory += pidMemoryInfo[0].getTotalPss() * pidArrRate[i];
            pidStr += pids[i] + ",";
            pidRateStr += pidArrRate[i] + ",";
        }
        Logger.log("libDevice", "memoryApp:" + appMemory.getPackageName() + " pid[" + pidStr + "] pidMemoryWeight[" + pidRateStr + "]");
        // kB to bytes: 20000 becomes 20480000.
        appMemory.setSize(totalMemory * 1024);
        return appMemory;
    }

    private HSAppMemory applyCpuUsage(HSAppMemory appMemory) {
        int pid = appMemory.getMainPid();
        // Without a main pid the first pid is used; with none, /proc/-1/stat cannot be opened and
        // the read yields 0.
        if (pid == -1) {
            int[] pids = appMemory.getPids();
            if (pids != null && pids.length > 0) {
                pid = pids[0];
            }
        }

        long usage = readProcessStat(pid);
        long clkTick = getClockTicks();
        long cpu = -1;
        // Ticks to milliseconds, for example 250 ticks at 100 ticks per second gives 2500; -1 when
        // clock ticks are unavailable.
        if (usage >= 0 && clkTick > 0) {
            cpu = (usage * 1000) / clkTick;
        }
        appMemory.setCpuTime(cpu);
        return appMemory;
    }

    /**
     * Reads field 22 of /proc/&lt;pid&gt;/stat
     *
     * @param pid  process pid
     * @return the value in clock ticks, 0 if none was read
     */
    private static long readProcessStat(int pid) {
        InputStream is = null;
        InputStreamReader fr = null;
        BufferedReader br = null;
        long value = 0;

        try {
            is = new FileInputStream("/proc/" + pid + "/stat");
            fr = new InputStreamReader(is, "UTF-8");
            br = new BufferedReader(fr);

            String line = null;
            while ((line = br.readLine()) != null) {
                // Splits on single spaces and takes index 21, field 22 counted from one; a line
                // with fewer fields leaves the value unchanged.
                String[] arr = line.trim().split(" ");
                if (arr.length >= 22) {
                    value = Long.valueOf(arr[21]);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Each layer is closed separately, outermost first, and close errors are only printed.
            if (br != null) {
                try {
                    br.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (fr != null) {
                try {
                    fr.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return value;
    }

    /**
     * Get system clock ticks per second
     *
     * @return clock ticks per second, -1 if unavailable
     */
    private static long getClockTicks() {
        long timeUsed = -1;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            timeUsed = Os.sysconf(OS_SYSCONF__SC_CLK_TCK);
        } else {
            Method method = findOsMethod("sysconf");
            if (method != null) {
                try {
                    // Any reflection failure, including a null result that cannot be unboxed,
                    // leaves the -1 default.
                    timeUsed = (Long) method.invoke(osInstance, OS_SYSCONF__SC_CLK_TCK);

                } catch (Throwable tr) {
                }
            }
        }
        return timeUsed;
    }

    // reflection fallback to libcore's os for sysconf before Lollipop
    private static Object osInstance = null;
    /**
     * Lookups by method name; access to it and to osInstance is serialized by synchronizing on
     * this map.
     */
    private static final HashMap<String, Method> methodCache = new HashMap<>();
    private static final int OS_SYSCONF__SC_CLK_TCK = 6;
    private static Method findOsMethod(String methodName) {
        synchronized (methodCache) {
            Method method = methodCache.get(methodName);
            if (method == null) {
                boolean found = false;
                try {
                    if (osInstance == null) {
                        Field osField = Class.forName("libcore.io.Libcore").getDeclaredField("os");
                        osField.setAccessible(true);
                        osInstance = osField.get(null);
                    }
                    if (osInstance != null) {
                        // Takes the first public method with that name, without telling overloads
                        // apart.
                        for (java.lang.reflect.Method m : osInstance.getClass().getMethods()) {
                            if (methodName.equals(m.getName())) {
                                found = true;
                                method = m;
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    // Nothing is cached on failure, so the next call retries the whole lookup.
                    return null;
                }
                // Only found methods are cached; a missing name is searched again on every call.
                if (found) {
                    try {
                        method.setAccessible(true);
                        methodCache.put(methodName, method);
                    } catch (Exception e) {
                    }
                }
            }
            return method;
        }
    }
}
