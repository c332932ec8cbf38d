package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Stores the game-boost list: each game with its launch count and the time it was added, the
 * games the user removed, and the state of the top-games download.
 */
public class GameBoostRecorder {
    private static final String GAMES_PREFS = "optimizer_game_boost_games";
    private static final String REMOVED_PREFS = "optimizer_game_boost_removed";
    private static final String STATE_PREFS = "optimizer_game_boost_state";

    private static final String KEY_NEED_REFRESH = "PREF_KEY_NEED_REFRESH";
    private static final String KEY_LAST_ETAG = "PREF_KEY_LAST_ETAG";
    private static final String KEY_NOTIFICATION_CONTENT = "PREF_KEY_NOTIFICATION_CONTENT";

    private GameBoostRecorder() {
    }

    private static SharedPreferences prefs(String name) {
        return AppContext.getAppContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * [0] maps each removed package to its removal time, [1] maps each game to its record,
     * "launchCount,recordTime".
     */
    public static Map<String, ?>[] getPackageSets() {
        @SuppressWarnings("unchecked")
        Map<String, ?>[] sets = new Map[2];
        sets[0] = new HashMap<>(prefs(REMOVED_PREFS).getAll());
        sets[1] = new HashMap<>(prefs(GAMES_PREFS).getAll());
        return sets;
    }

    static int getLaunchCount(String record) {
        return Integer.parseInt(record.split(",")[0]);
    }

    static long getRecordTime(String record) {
        return Long.parseLong(record.split(",")[1]);
    }

    public static synchronized void addGame(String packageName) {
        if (!prefs(GAMES_PREFS).contains(packageName)) {
            prefs(GAMES_PREFS).edit().putString(packageName, "0," + System.currentTimeMillis()).apply();
        }
        prefs(REMOVED_PREFS).edit().remove(packageName).apply();
    }

    public static synchronized void removeGame(String packageName) {
        prefs(GAMES_PREFS).edit().remove(packageName).apply();
        prefs(REMOVED_PREFS).edit().putLong(packageName, System.currentTimeMillis()).apply();
    }

    public static synchronized void removeGames(Collection<String> packageNames) {
        for (String packageName : packageNames) {
            removeGame(packageName);
        }
    }

    /**
     * Adds the games found on the device, leaving out those the user removed.
     */
    public static synchronized void saveGamePackages(Collection<String> packageNames) {
        SharedPreferences removed = prefs(REMOVED_PREFS);
        for (String packageName : packageNames) {
            if (!removed.contains(packageName)) {
                addGame(packageName);
            }
        }
    }

    /**
     * Counts a launch from the game-boost list.
     */
    public static synchronized void markLaunchStart(String packageName) {
        String record = prefs(GAMES_PREFS).getString(packageName, null);
        if (record != null) {
            prefs(GAMES_PREFS).edit().putString(packageName,
                    (getLaunchCount(record) + 1) + "," + getRecordTime(record)).apply();
        }
    }

    /**
     * The game was started from the list: the watcher skips it once, so no toast follows.
     */
    public static void markLaunchEnd(String packageName) {
        if (GameBoostController.getInstance() != null) {
            GameBoostController.getInstance().setLastPackageName(packageName);
        }
    }

    public static boolean shouldLoadGames() {
        return prefs(STATE_PREFS).getBoolean(KEY_NEED_REFRESH, true);
    }

    public static void setNeedRefresh(boolean needRefresh) {
        prefs(STATE_PREFS).edit().putBoolean(KEY_NEED_REFRESH, needRefresh).apply();
    }

    public static String getLastETag() {
        return prefs(STATE_PREFS).getString(KEY_LAST_ETAG, "");
    }

    public static void setLastETag(String eTag) {
        prefs(STATE_PREFS).edit().putString(KEY_LAST_ETAG, TextUtils.isEmpty(eTag) ? "" : eTag).apply();
    }

    public static void recordNotificationContent(String content) {
        prefs(STATE_PREFS).edit().putString(KEY_NOTIFICATION_CONTENT, content).apply();
    }
}
