/*
 * A process-wide singleton that, on each tryToShowContent call, picks one registered content from
 * a holder built with two config paths and shows it on the activity. Unconditional content is
 * shown whenever the holder returns one. Normal content is shown only if a configurable interval
 * has passed since the last show, nothing was shown this session, and UnexpectedPlacementsManager
 * allows it. Every show stores a timestamp in preferences and sets a session flag, which a
 * receiver registered in the constructor clears when a session-end broadcast arrives.
 */
package com.velvovex.security.apps.antivirus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class MainBackLauncherPlacement {
    /**
     * Both config paths are handed to the holder, which alone reads them. Contents stay registered
     * here until removeContent is called.
     */
    private SupportUnconditionalContentHolder<MainBackLauncherContent> contents
            = new SupportUnconditionalContentHolder<>(
            new String[]{"Application", "ContentRecommendRule", "PlacementsB",
                    "MainBackLauncher", "Priority"},
            new String[]{"Application", "ContentRecommendRule", "PlacementsB",
                    "MainBackLauncher", "UnConditional"});
    private static final String placementPrefsName = "optimizer_main_back_launcher_placement";
    private static final String lastShowTimeKey = "PREF_KEY_LAST_SHOW_PLACEMENT_TIME";

    /**
     * Set after any successful show and cleared only by the session-end receiver. While it is
     * true, normal content is blocked but unconditional content is not.
     */
    private boolean shownInSession;

    public static MainBackLauncherPlacement getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The receiver is registered on the application context and is never unregistered, so it lives
     * as long as the process, like the singleton itself.
     */
    private MainBackLauncherPlacement() {
        MainApplication.getAppContext().registerReceiver(
                new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        String action = intent.getAction();
                        if ("hs.app.session.SESSION_END".equals(action)) {
                            shownInSession = false;
                        }
                    }
                },
                new IntentFilter("hs.app.session.SESSION_END"));
    }

    public void addContent(MainBackLauncherContent content) {
        contents.registerContentCreator(content);
    }

    public void removeContent(MainBackLauncherContent content){
        contents.unregisterContentCreator(content);
    }

    public boolean tryToShowContent(BaseActivity activity) {
        EventLogger.logEvent("MainPage_Back_Clicked");

        // Unconditional content is checked before isPlacementAvailable, so the interval, the
        // session flag and the shared-manager check do not apply to it. Its show is still
        // recorded, and that record does count against later normal content.
        MainBackLauncherContent content = contents.getValidUnconditionalContent();
        if (content != null) {
            Logger2.log("RR_PLACEMENT", "MainBackLauncherPlacement tryToShowContent() succeed. content is unconditional content:" + content.getContentKey());
            content.show(activity);
            shownInSession = true;
            recordShown();
            return true;
        }

        if (!isPlacementAvailable()) {
            Logger2.log("RR_PLACEMENT", "MainBackLauncherPlacement tryToShowContent() failed. placement unavailable");
            return false;
        }

        // Reached only when no unconditional content was returned and the placement is available.
        // A null result means nothing is shown and false is returned.
        content = contents.getValidNormalContent();
        if (content == null) {
            Logger2.log("RR_PLACEMENT", "MainBackLauncherPlacement tryToShowContent() failed. doesn't have valid normalContent");
            return false;
        } else {
            content.show(activity);
            recordShown();
            Logger2.log("RR_PLACEMENT", "MainBackLauncherPlacement tryToShowContent() succeed. content is normal content:" + content.getContentKey());
            shownInSession = true;
            return true;
        }
    }

    private boolean isPlacementAvailable() {
        PreferenceStore sharedPreferences = PreferenceStore.create(
                MainApplication.getAppContext(), placementPrefsName);
        // A missing key reads as 0. On first use, now - 0 is far larger than any interval, so this
        // check passes.
        long lastShowTime = sharedPreferences.getLong(lastShowTimeKey, 0L);
        long now = System.currentTimeMillis();
        // The config value is in minutes, with a default of 60, which becomes 60 * 60 * 1000 =
        // 3,600,000 ms. A show 30 minutes ago gives 1,800,000 <= 3,600,000, so the placement is
        // unavailable. Because the test uses <=, a gap of exactly the interval is still blocked.
        if (now - lastShowTime <= (long) (ScanServiceBase.getFloat(60.0F, new String[]{"Application", "ContentRecommendRule", "PlacementsB", "MainBackLauncher", "TimeIntervalInMins"}) * 60.0F * 1000.0F)) {
            Logger2.log("RR_PLACEMENT", "MainBackLauncherPlacement  isPlacementAvailable()" +
                    "false  reason: MainBackLauncherPlacement can't be shown too frequently by TimeIntervalInMin limited.");
            return false;
        }

        if (shownInSession) {
            Logger2.log("RR_PLACEMENT", "MainBackLauncherPlacement  isPlacementAvailable()" +
                    "false  reason: MainBackLauncherPlacement has been shown in current session.");
            return false;
        }

        // The shared check runs last, after both local limits have passed.
        if (!UnexpectedPlacementsManager.getInstance().canShowPlacement()) {
            Logger2.log("RR_PLACEMENT", "MainBackLauncherPlacement isPlacementAvailable() false due to unexpected placements unavailable");
            return false;
        }

        Logger2.log("RR_PLACEMENT", "MainBackLauncherPlacement  isPlacementAvailable() true");
        return true;
    }

    private void recordShown() {
        // Reports the show to the shared manager first, then stores the current time that
        // isPlacementAvailable later compares against.
        UnexpectedPlacementsManager.getInstance().recordPlacementShown();
        PreferenceStore sharedPreferences = PreferenceStore.create(
                MainApplication.getAppContext(), placementPrefsName);
        sharedPreferences.putLong(lastShowTimeKey, System.currentTimeMillis());
    }

    /**
     * INSTANCE is created on the first getInstance call, which is also when the receiver gets
     * registered. Class initialization ensures only one instance exists.
     */
    static class InstanceHolder {
        private static final MainBackLauncherPlacement INSTANCE = new MainBackLauncherPlacement();

        private InstanceHolder() {
        }
    }
}
