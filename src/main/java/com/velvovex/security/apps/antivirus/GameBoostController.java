/*
 * Watches which app comes to the foreground and reacts when it is a top game. The constructor
 * registers a TopAppMonitor listener. For each new package, that listener calls queryGameState,
 * which answers from resultCache or from TopGamesProvider on a background executor. A positive
 * answer may show a toast and records the launch time. Every answer also sets
 * floatingWindowAllowed, which decides whether the next switch to a home launcher shows a popup or
 * a floating window. Toast and window limits are kept in a preference store, and getInstance
 * returns null until init has run.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;

import com.bridazo.test.module.gameboost.GameBoostPopActivity;
import com.bridazo.test.module.gameboost.view.ShortcutPromoteFloatingWindow;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class GameBoostController {

    private static final String TAG = "HSLog.GameBoostController";

    private static final String PREFS_NAME = "optimizer_game_boost_controller";
    private static final String KEY_TOAST_SHOW_COUNT = "PREF_KEY_TOAST_SHOW_COUNT";
    private static final String KEY_GAME_LAST_TIME = "PREF_KEY_GAME_LAST_TIME";
    private static final String KEY_FIRST_TOAST_TIME_IN_ONE_DAY = "PREF_KEY_FIRST_TOAST_TIME_IN_ONE_DAY";

    private static final String KEY_FLOATING_WINDOW_COUNT = "PREF_KEY_GAME_FLOATING_WINDOW_COUNT";
    private static final String KEY_FLOATING_WINDOW_TIME = "PREF_KEY_GAME_FLOATING_WINDOW_TIME";

    private static final int MAX_TOAST_PER_DAY = 2;
    private static final int MAX_FLOATING_WINDOW_COUNT = 1;

    /**
     * Written by init and read by getInstance; volatile makes a newly built controller visible to
     * other threads.
     */
    private static volatile GameBoostController instance;

    /**
     * Package to skip once. When the next top app equals it, that event is ignored and this field
     * is cleared, so a second identical event is handled.
     */
    private String lastPackageName;
    /**
     * Set from the most recent game answer; it is true only after a top game was seen and
     * canShowFloatingWindow passed.
     */
    private boolean floatingWindowAllowed;

    /**
     * Maps a package name to its top-game answer. Entries are only ever added, so each package
     * reaches TopGamesProvider once per controller, unless two queries for it start before the
     * first result is stored.
     */
    private Map<String, Boolean> resultCache = new ConcurrentHashMap<>();

    private GameBoostController() {
        TopAppMonitor.getInstance().addListener(new TopAppMonitor.Listener() {

            @Override
            public void onTopAppChanged(String packageName) {
                Logger.logDebug(TAG, "GameBoostController onChanged() packageName is " + packageName);
                if (TextUtils.isEmpty(packageName)) {
                    return;
                }

                if (TextUtils.equals(lastPackageName, packageName)) {
                    //not deal with the same package name
                    Logger.logDebug(TAG, "judgeGame() Ignore this packageName. Return");
                    // Because the field is cleared, only one event is skipped. For example, after
                    // setLastPackageName("x") the first "x" is ignored and the next "x" is
                    // processed.
                    lastPackageName = "";
                    return;
                }

                // When the user leaves a game for a launcher, floatingWindowAllowed still holds
                // the previous package's answer, because the launcher's own query below only
                // resets it afterwards. If GameBoostManager.showPopup returns false, the floating
                // window is shown instead, and only that path is counted.
                if (floatingWindowAllowed && AdConfig.getHomeLauncherPackages().contains(packageName)) {
                    Intent intent = new Intent();
                    intent.setClass(AppContext.getAppContext(), GameBoostPopActivity.class);
                    if (!GameBoostManager.showPopup(AppContext.getAppContext(), AppContext.getAppContext().getString(R.string.md), intent)) {
                        ShortcutPromoteFloatingWindow floatingWindow = (ShortcutPromoteFloatingWindow) LayoutInflater.from(AppContext.getAppContext()).inflate(R.layout.fo, null);
                        floatingWindow.show();
                        recordFloatingWindowShown();
                    }
                }

                // Runs for every package that was not skipped, including launchers.
                queryGameState(packageName, new ResultCallback() {
                    @Override
                    public void onResult(boolean result) {
                        if (result) {
                            showToastIfNeeded();
                            recordGameLaunch();
                        }
                        updateFloatingWindowState(result);
                    }
                });
            }

            @Override
            public void onEvent(int eventType) {
            }

        });
    }

    /**
     * Each call builds a new controller, and each constructor adds another listener to
     * TopAppMonitor.
     */
    public static void init() {
        instance = new GameBoostController();
    }

    public static GameBoostController getInstance() {
        return instance;
    }

    public void setLastPackageName(String packageName) {
        this.lastPackageName = packageName;
    }

    /**
     * A cached answer calls back at once on the caller's thread. Otherwise the lookup runs on the
     * shared executor, and onPostExecute stores and delivers the answer on the main thread.
     */
    private void queryGameState(final String packageName, final ResultCallback callback) {
        Boolean result = resultCache.get(packageName);
        if (result != null) {
            callback.onResult(result);
        } else {
            new AsyncTask<Void, Void, Boolean>() {
                @Override
                protected Boolean doInBackground(Void... params) {
                    return TopGamesProvider.isExistInTopGames(packageName);
                }

                @Override
                protected void onPostExecute(Boolean result) {
                    deliverResult(result);
                }

                protected void deliverResult(Boolean result) {
                    resultCache.put(packageName, result);
                    callback.onResult(result);
                }
            }.executeOnExecutor(ExecutorHolder.getInstance().getExecutor());
        }
    }

    private void showToastIfNeeded() {
        if (shouldShowToast()) {
            ToastUtils.show(AppContext.getAppContext().getString(R.string.mc));
            recordToastShown();
        }
    }

    /**
     * Equivalent to result && canShowFloatingWindow(), so a non-game answer always disables the
     * window.
     */
    private void updateFloatingWindowState(boolean result) {
        if (result) {
            if (canShowFloatingWindow()) {
                floatingWindowAllowed = true;
            } else {
                floatingWindowAllowed = false;
            }
        } else {
            floatingWindowAllowed = false;
        }
    }

    /**
     * Both a quiet interval and the daily cap must hold. The interval is 3 * 60 * 1000 = 180000 ms
     * since the last recorded game launch, so a game started 120000 ms ago fails the check.
     * recordGameLaunch runs after this check, so the current launch is not yet counted.
     */
    private boolean shouldShowToast() {
        PreferenceStore prefs = PreferenceStore.create(AppContext.getAppContext(), PREFS_NAME);
        long lastGameTime = prefs.getLong(KEY_GAME_LAST_TIME, 0);
        boolean intervalCondition = System.currentTimeMillis() - lastGameTime > 3 * 60 * 1000; //user should not enter a game in 3minutes
        // A count recorded on an earlier day is treated as 0. This passes while today's count is 0 or 1.
        int todayCount = DateChecker.isToday(prefs.getLong(KEY_FIRST_TOAST_TIME_IN_ONE_DAY, 0))
                ? prefs.getInt(KEY_TOAST_SHOW_COUNT, 0) : 0;
        boolean maxTimeCondition = todayCount < MAX_TOAST_PER_DAY;
        return intervalCondition && maxTimeCondition;
    }

    /**
     * If the stored first-toast time is not today, a new day starts: the time is set to now and
     * the count to 1. Otherwise the count goes up by 1. For example, a count of 1 earlier today
     * becomes 2, and shouldShowToast then fails until the day changes.
     */
    private void recordToastShown() {
        PreferenceStore prefs = PreferenceStore.create(AppContext.getAppContext(), PREFS_NAME);
        long prevTime = prefs.getLong(KEY_FIRST_TOAST_TIME_IN_ONE_DAY, 0);
        if (DateChecker.isToday(prevTime)) {
            prefs.putInt(KEY_TOAST_SHOW_COUNT, prefs.getInt(KEY_TOAST_SHOW_COUNT, 0) + 1);
        } else {
            prefs.putLong(KEY_FIRST_TOAST_TIME_IN_ONE_DAY, System.currentTimeMillis());
            prefs.putInt(KEY_TOAST_SHOW_COUNT, 1);
        }
    }

    private void recordGameLaunch() {
        PreferenceStore prefs = PreferenceStore.create(AppContext.getAppContext(), PREFS_NAME);
        prefs.putLong(KEY_GAME_LAST_TIME, System.currentTimeMillis());
    }

    /**
     * After one recorded window the stored count is 1, so this returns false for as long as that
     * count stays at 1 or more, whatever the date.
     */
    private boolean canShowFloatingWindow() {
        PreferenceStore prefs = PreferenceStore.create(AppContext.getAppContext(), PREFS_NAME);
        // Allowed while the stored count is 0 and no window was recorded today.
        return prefs.getInt(KEY_FLOATING_WINDOW_COUNT, 0) < MAX_FLOATING_WINDOW_COUNT &&
                !DateChecker.isToday(prefs.getLong(KEY_FLOATING_WINDOW_TIME, 0));
    }

    /**
     * Raises the count and stamps the current time; canShowFloatingWindow reads both.
     */
    private void recordFloatingWindowShown() {
        PreferenceStore preferenceStore = PreferenceStore.create(AppContext.getAppContext(), PREFS_NAME);
        int prevCount = preferenceStore.getInt(KEY_FLOATING_WINDOW_COUNT, 0);
        preferenceStore.putInt(KEY_FLOATING_WINDOW_COUNT, prevCount + 1);
        preferenceStore.putLong(KEY_FLOATING_WINDOW_TIME, System.currentTimeMillis());
    }

    interface ResultCallback {
        void onResult(boolean result);
    }
}
