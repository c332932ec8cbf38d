package com.velvovex.security.apps.antivirus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.sqlite.SQLiteDatabase;

import com.bridazo.test.main.ScreenControlsTest;
import com.bridazo.test.module.gameboost.view.ShortcutPromoteFloatingWindow;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The game watcher of the ":work" process: with usage access and no accessibility service, a top
 * game coming to the front is seen and gets the game boost's toast; the launcher after it gets
 * the Game Box promotion.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WorkProcessApplication.class)
public class GameWatcherTest {

    @After
    public void tearDown() {
        // the usage poller stops here instead of polling on into later tests
        ((AtomicBoolean) ReflectionHelpers.getField(TopAppManager.getInstance(), "monitoring")).set(false);
        WorkProcessApplication.reset();
    }

    @Test
    @Config(qualifiers = ScreenControlsTest.PHONE)
    public void aTopGameGetsTheBoostToastAndTheLauncherAfterItThePromotion() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The top-app objects live as long as the JVM: an earlier test's monitor and poller are
        // dropped and the watcher's start runs again, as in a new process.
        AppLockControllerTest.resetTopAppTracking();
        ReflectionHelpers.setStaticField(ProcessBoostManager.class, "initialized", false);
        ProcessBoostManager.init();

        // the downloaded top-games database names the game; a fresh manager opens it
        ReflectionHelpers.setStaticField(TopGamesDbManager.class, "sInstance", null);
        File db = app.getDatabasePath("TopGames.db");
        db.getParentFile().mkdirs();
        SQLiteDatabase games = SQLiteDatabase.openOrCreateDatabase(db, null);
        games.execSQL("CREATE TABLE TopGamesInfo (package_name TEXT)");
        ContentValues values = new ContentValues();
        values.put("package_name", "com.example.racer");
        games.insert("TopGamesInfo", null, values);
        games.close();

        UsageStatsManager usage = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
        shadowOf(usage).addEvent("com.example.racer", System.currentTimeMillis(), UsageEvents.Event.ACTIVITY_RESUMED);
        AppLockControllerTest.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app.getString(R.string.mc), ShadowToast.getTextOfLatestToast());

        // the user leaves the game for the launcher: the promotion shows, and a tap removes it
        ResolveInfo home = new ResolveInfo();
        home.activityInfo = new ActivityInfo();
        home.activityInfo.packageName = "com.example.launcher";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), home);
        shadowOf(usage).addEvent("com.example.launcher", System.currentTimeMillis(), UsageEvents.Event.ACTIVITY_RESUMED);
        AppLockControllerTest.waitFor(() -> AppLockControllerTest.window(ShortcutPromoteFloatingWindow.class) != null);
        ScreenControlsTest.tap(AppLockControllerTest.window(ShortcutPromoteFloatingWindow.class), null);
        assertNull(AppLockControllerTest.window(ShortcutPromoteFloatingWindow.class));
    }
}
