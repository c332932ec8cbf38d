/*
 * Limits how often a placement may be shown, both per app session and per day. The singleton keeps
 * an in-memory session count, zeroed by a session-end broadcast, and persists a comma-separated
 * list of show timestamps in preferences. canShowPlacement checks both limits against configured
 * values. recordPlacementShown must be called after each show to raise the count and append the
 * current time; without it neither limit advances.
 */
package com.velvovex.security.apps.antivirus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

public class UnexpectedPlacementsManager {

    private final static String PREFS_NAME = "optimizer_unexpected_placements";
    /**
     * Holds millisecond timestamps, each followed by SEPARATOR.
     */
    private final static String SHOWN_TIME_LIST_KEY = "PREF_PROMOTE_SHOWN_TIME_LIST";
    private final static String SEPARATOR = ",";

    /**
     * In-memory only, so it starts at 0 in each process and resets on the session-end broadcast.
     */
    private int shownCountThisSession;

    /**
     * The holder class is initialised on the first call, so the constructor and its receiver
     * registration run once, lazily.
     */
    public static UnexpectedPlacementsManager getInstance() {
        return UnexpectedPlacementsManager.InstanceHolder.INSTANCE;
    }

    private UnexpectedPlacementsManager() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("hs.app.session.SESSION_END");
        // The singleton never unregisters this receiver, so the reset applies for the life of the
        // process.
        MainApplication.getAppContext().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("hs.app.session.SESSION_END".equals(intent.getAction())) {
                    shownCountThisSession = 0;
                }
            }
        }, intentFilter);

    }

    /**
     * 检查点控是否超频
     *
     * @return 是否可以显示
     */
    public boolean canShowPlacement() {
        //收集是否超频信息
        boolean available = false;

        // The session check comes first; once the count reaches the configured per-session limit,
        // the daily list is not read.
        boolean isPromoteLimitExceedThisSession = shownCountThisSession >= ScanServiceBase.getInt(1,
                new String[]{"Application", "ContentRecommendRule", "PlacementsB", "CountLimitPerSession"});
        if (isPromoteLimitExceedThisSession) {
            Logger2.log(LogTags.PLACEMENT_TAG, "UnexpectedPlacementsMgr  isPlacementAvailable()  false  reason: has shown unexpected placements in this session");
        } else {
            //超出一天内能够显示的最多推广次数，都改置不可用
            SettingsManager settingsManager = SettingsManager.create(MainApplication.getAppContext(), PREFS_NAME);
            String showedTimeListString = settingsManager.getString(SHOWN_TIME_LIST_KEY, "");
            // With no recorded shows, the daily limit cannot have been reached.
            if (TextUtils.isEmpty(showedTimeListString)) {
                available = true;
            } else {
                int maxDailyPromotionCount = ScanServiceBase.getInt(2, new String[]{"Application", "ContentRecommendRule", "PlacementsB", "CountLimitPerDay"});

                // String.split drops the trailing empty piece, so "t1,t2," yields two entries.
                String[] times = showedTimeListString.split(SEPARATOR);
                if (times.length < maxDailyPromotionCount) {
                    available = true;
                } else {
                    // 判断倒数第maxDailyPromotionCount次显示是否是今天
                    long s = Long.parseLong(times[times.length - maxDailyPromotionCount]);
                    // The entry maxDailyPromotionCount places from the end is the oldest of the
                    // last N shows, so if it falls today all N do. For example, with limit 2 and
                    // entries [t1, t2, t3] the code checks t2; if t2 is today, t2 and t3 both are,
                    // and the placement is refused.
                    if (!TimeUtils.isToday(s)) {
                        available = true;
                    } else {
                        Logger2.log(LogTags.PLACEMENT_TAG, "UnexpectedPlacementsMgr  isPlacementAvailable()  false  reason: has shown too many unexpected placements today");
                    }
                }
            }
        }
        return available;
    }

    public void recordPlacementShown() {
        shownCountThisSession++;
        SettingsManager settingsManager = SettingsManager.create(MainApplication.getAppContext(), PREFS_NAME);
        String showedTimeListString = settingsManager.getString(SHOWN_TIME_LIST_KEY, "");
        StringBuilder newShownTimeListBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(showedTimeListString)) {
            String[] times = showedTimeListString.split(SEPARATOR);
            for (String timeString : times) {
                long showTime = Long.parseLong(timeString);
                // Entries from earlier days are dropped on each write, so the list holds only
                // today's shows plus the new one. A malformed entry makes Long.parseLong throw.
                if (TimeUtils.isToday(showTime)) {
                    // 过滤掉以往的记录
                    newShownTimeListBuilder.append(timeString).append(SEPARATOR);
                }
            }
        }
        newShownTimeListBuilder.append(String.valueOf(System.currentTimeMillis())).append(SEPARATOR);
        settingsManager.putString(SHOWN_TIME_LIST_KEY, newShownTimeListBuilder.toString());
    }

    static class InstanceHolder {
        private static final UnexpectedPlacementsManager INSTANCE = new UnexpectedPlacementsManager();

        private InstanceHolder() {
        }
    }

}
