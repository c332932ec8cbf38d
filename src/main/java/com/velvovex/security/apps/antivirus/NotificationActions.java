package com.velvovex.security.apps.antivirus;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

/**
 * What the toggle notification's buttons open: the home, or the home jumping straight to a tool
 * (EXTRA_KEY_FUNCTION_NAME_JUMP_TO), and the confirmation for closing the toggle. The boost
 * percent is the share of memory in use.
 */
public class NotificationActions {

    private static final int DEFAULT_BOOST_PERCENT = 30;

    public static void openHome() {
        openMainPage(null);
    }

    public static void openBoost() {
        openMainPage("EXTRA_VALUE_MEMORY");
    }

    public static void openCpuCooler() {
        openMainPage("EXTRA_VALUE_CPU");
    }

    public static void openClean() {
        openMainPage("EXTRA_VALUE_JUNK");
    }

    public static void onCloseClicked() {
        Context context = AppContext.getAppContext();
        Intent intent = new Intent(context, ToggleAlertActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static void openMainPage(String functionName) {
        Context context = AppContext.getAppContext();
        Intent intent = new Intent(context, MainPageActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (functionName != null) {
            intent.putExtra(IntentConstants.FunctionNameJumpToExtra, functionName);
        }
        context.startActivity(intent);
    }

    public static int getDefaultBoostPercent() {
        return DEFAULT_BOOST_PERCENT;
    }

    /** Memory in use, in percent of the total; 0 when the system reports no total. */
    public static int getBoostPercent() {
        ActivityManager activityManager = (ActivityManager) AppContext.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        if (memoryInfo.totalMem <= 0) {
            return 0;
        }
        return (int) ((memoryInfo.totalMem - memoryInfo.availMem) * 100 / memoryInfo.totalMem);
    }
}
