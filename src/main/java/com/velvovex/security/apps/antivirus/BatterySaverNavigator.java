/*
 * Opens MainPageActivity from the application context on the battery saver page or on its done
 * page. Both use the SmartLock origin and the same launch flags. The done variant also adds the
 * module name, two title strings and a duration subtitle built by formatDuration.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Intent;

public class BatterySaverNavigator {
    /**
     * minutes is a duration; it becomes the done page's subtitle.
     */
    public static void startBatterySaverDone(int minutes) {
        Intent intent = new Intent(MainApplication.getAppContext(), MainPageActivity.class);
        intent.addFlags(872415232);
        intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_DONE_PAGE");
        intent.putExtra("EXTRA_ORIGIN_NAME", "SmartLock");
        intent.putExtra("EXTRA_KEY_JUMP_TO_DONE_PAGE_MODULE_NAME", "BatterySaver");
        intent.putExtra("EXTRA_KEY_JUMP_TO_DONE_PAGE_TOOLBAR_TITLE", MainApplication.getAppContext().getString(R.string.qj));
        intent.putExtra("EXTRA_KEY_JUMP_TO_DONE_PAGE_LABEL_TITLE", MainApplication.getAppContext().getString(R.string.sp));
        intent.putExtra("EXTRA_KEY_JUMP_TO_DONE_PAGE_LABEL_SUBTITLE", formatDuration(minutes));
        MainApplication.getAppContext().startActivity(intent);
    }

    /**
     * Whole hours get an H suffix and leftover minutes an M suffix, each left out when zero. For
     * example, 125 gives 2H5M, 120 gives 2H and 45 gives 45M, while 0 or any negative value gives
     * an empty string.
     */
    private static String formatDuration(int minutes) {
        String text = "";
        int part = minutes / 60;
        if (part > 0) {
            text = part + "H";
        }
        part = minutes % 60;
        if (part > 0) {
            return text + part + "M";
        }
        return text;
    }

    public static void startBatterySaver() {
        Intent intent = new Intent(MainApplication.getAppContext(), MainPageActivity.class);
        intent.addFlags(872415232);
        intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_BATTERY_SAVE");
        intent.putExtra("EXTRA_ORIGIN_NAME", "SmartLock");
        MainApplication.getAppContext().startActivity(intent);
    }
}
