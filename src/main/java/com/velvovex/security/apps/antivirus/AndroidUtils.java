/*
 * Static helpers for an Android app process. They read the app's debuggable flag once and cache
 * it, check connectivity, pick a Handler, and copy an asset to a file. They also start, stop, bind
 * and unbind services, logging and swallowing any Throwable, and decide whether the current
 * process is the app's main process. bindQuietly and unbindQuietly share one static no-op
 * ServiceConnection, so unbindQuietly releases a binding made through bindQuietly. The process
 * check reads /proc first and asks ActivityManager only when that yields no name.
 */
package com.velvovex.security.apps.antivirus;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class AndroidUtils {

    /**
     * Null until the first isDebuggable call; after that it answers every later call, whichever
     * Context is passed.
     */
    private static Boolean debuggableCache = null;

    public static boolean isDebuggable(Context context) {
        if (debuggableCache != null) {
            return debuggableCache;
        }
        debuggableCache = (0 != (context.getApplicationInfo().flags
                & ApplicationInfo.FLAG_DEBUGGABLE));
        return debuggableCache;
    }

    public static String getFrameworkPermission(Context context) {
        return context.getPackageName() + ".permission.FRAMEWORK_SECURITY";
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // False both when there is no active network and when the active one is not connected.
        return netInfo != null && netInfo.isConnected();
    }

    /**
     * Returns first unless it is null, in which case second is returned unchanged.
     */
    public static <T> T firstNonNull(T first, @NonNull T second) {
        return first != null ? first : second;
    }

    public static Handler ensureHandler(Handler handler) {
        // A non-null handler is returned as is; otherwise a new Handler is bound to the calling
        // thread's Looper, or to the main Looper when the calling thread has none.
        return handler == null ? (Looper.myLooper() == null ? new Handler(
                Looper.getMainLooper()) : new Handler(Looper.myLooper()))
                : handler;
    }

    /**
     * Both callbacks do nothing, so a binding made through bindQuietly keeps the service created
     * via BIND_AUTO_CREATE but never uses its binder.
     */
    private static ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    public static void bindQuietly(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }
        try {
            context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        } catch (Throwable error) {
            DebugLog.logInfo("error-->"+error);
        }
    }

    public static void unbindQuietly(Context context) {
        if (context == null) {
            return;
        }
        try {
            context.unbindService(connection);
        } catch (Throwable error) {
            DebugLog.logInfo("error-->"+error);
        }
    }


    public static void startServiceQuietly(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }
        try {
            context.getApplicationContext().startService(intent);
        } catch (Throwable error) {
            DebugLog.logInfo("error-->"+error);
        }
    }

    public static void stopServiceQuietly(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }
        try {
            context.getApplicationContext().stopService(intent);
        } catch (Throwable error) {
            DebugLog.logInfo("error-->"+error);
        }
    }

    /**
     * Requests a collection and then runs pending finalizers; the runtime treats both as hints.
     */
    public static void forceGc() {
        DebugLog.logInfo("trySystemGC System.gc()");
        System.gc();
        System.runFinalization();
    }

    public static void copyAsset(Context context, String fileAssetPath, File targetFile) {
        if (context != null) {
            FileOutputStream fos = null;
            InputStream is = null;
            try {
                fos = new FileOutputStream(targetFile);
                is = context.getAssets().open(fileAssetPath);
                byte[] bytes = new byte[1024];
                // read returns -1 at end of stream, which ends the loop; for example, a 2500-byte
                // asset is written as 1024, 1024 and 452 bytes.
                int count = is.read(bytes);
                while (count > 0) {
                    fos.write(bytes, 0, count);
                    count = is.read(bytes);
                }
            } catch (Exception e) {
                // Failures, such as a missing asset, are logged here and not rethrown to the
                // caller.
                DebugLog.logInfo("err:" + e.getMessage());
            } finally {
                try {
                    if (fos != null) {
                        // Output is flushed before either stream is closed.
                        fos.flush();
                    }
                    if (is != null) {
                        is.close();
                    }
                    if (fos != null) {
                        fos.close();
                    }
                } catch (IOException e) {
                    DebugLog.logInfo("ignore:" + e.getMessage());
                }
            }
        }
    }

    public static boolean isMainProcess(Context context) {
        String processName = getProcessName(context);
        // A process whose name cannot be found counts as the main process.
        if (TextUtils.isEmpty(processName)) {
            return true;
        }
        // The main process name equals the package name, so a secondary process named like
        // package:remote gives false.
        return TextUtils.equals(processName, context.getPackageName());
    }

    private static String getProcessName(Context context) {
        String processName = null;
        try {
            // cmdline holds the process name followed by NUL bytes, which trim removes because
            // they sort below space; a null line from readLine throws inside the try and leads to
            // the ActivityManager lookup below.
            File cmdline = new File("/proc/" + android.os.Process.myPid() + "/cmdline");
            BufferedReader reader = new BufferedReader(new FileReader(cmdline));
            try {
                processName = reader.readLine().trim();
            } finally {
                reader.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(processName)) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
            if (list == null) {
                // A null or empty name returned here makes isMainProcess answer true.
                return processName;
            }
            int id = android.os.Process.myPid();
            // Takes the entry whose pid matches this process; if none matches, the name stays null
            // or empty.
            for (ActivityManager.RunningAppProcessInfo info : list) {
                if (info.pid == id) {
                    processName = info.processName;
                    break;
                }
            }
        }
        return processName;
    }
}
