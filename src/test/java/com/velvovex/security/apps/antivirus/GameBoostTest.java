package com.velvovex.security.apps.antivirus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.bridazo.test.main.ScreenControlsTest;
import com.bridazo.test.module.gameboost.GameBoostPopActivity;
import com.tormerio.device.clean.memory.MemoryService;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

import stubserver.TopGamesServer;

/**
 * Game boost from the drawer: the session start downloads the top-games database from the
 * loopback server, Game Boost lists the installed game it names, and its boost stops the running
 * apps.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppMemoryManagerTest.ShadowPssActivityManager.class)
public class GameBoostTest {
    private Application app;
    private TopGamesServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // the database manager and the session outlive a test: a fresh manager opens this test's
        // database, and the home starts a new session
        ReflectionHelpers.setStaticField(TopGamesDbManager.class, "sInstance", null);
        ReflectionHelpers.setStaticField(SessionManager2.class, "instance", null);
        AppMemoryManagerTest.clearJobs(AppMemoryManager.getInstance());
        AppMemoryManagerTest.clearJobs(MemoryServiceImpl.getInstance());
        ShadowProcess.clearKilledProcesses();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MemoryService.class),
                new MemoryService().onBind(null));
        install("com.example.racer", "Racer");
        install("com.example.chat", "Chat");
        install("com.example.mail", "Mail");
        AppMemoryManagerTest.ShadowPssActivityManager.PSS.put(3901, 40000);
        AppMemoryManagerTest.ShadowPssActivityManager.PSS.put(3902, 20000);
        ((ShadowActivityManager) Shadow.extract(app.getSystemService(Context.ACTIVITY_SERVICE))).setProcesses(Arrays.asList(
                new ActivityManager.RunningAppProcessInfo("com.example.chat", 3901, new String[]{"com.example.chat"}),
                new ActivityManager.RunningAppProcessInfo("com.example.mail", 3902, new String[]{"com.example.mail"})));

        File dbFile = new File(app.getCacheDir(), "TopGames.db");
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
        db.execSQL("CREATE TABLE TopGamesInfo (package_name TEXT)");
        ContentValues values = new ContentValues();
        values.put("package_name", "com.example.racer");
        db.insert("TopGamesInfo", null, values);
        db.setVersion(2);
        db.close();
        // the port that assets/autopilot.json's InfoURL names
        server = new TopGamesServer(8630, dbFile, 2);
        server.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void install(String packageName, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
        shadowOf(app.getPackageManager()).setApplicationIcon(packageName, new ColorDrawable(Color.BLUE));
    }

    /** Game Boost from the drawer, once the downloaded list has been read: the game, then the add tile. */
    private GameBoostActivity openGameBoost() throws Exception {
        MainPageActivity home = Robolectric.buildActivity(MainPageActivity.class).setup().get();
        AppLockControllerTest.waitFor(() -> TopGamesProvider.isExistInTopGames("com.example.racer"));
        Intent opened = MainPageTest.openFromDrawer(home, R.string.a1z);
        assertEquals(GameBoostActivity.class.getName(), opened.getComponent().getClassName());
        GameBoostActivity boost = Robolectric.buildActivity(GameBoostActivity.class, opened).setup().get();
        RecyclerView games = boost.findViewById(R.id.l8);
        AppLockControllerTest.waitFor(() -> games.getAdapter().getItemCount() == 2);
        return boost;
    }

    @Test
    public void theDrawersGameBoostListsTheDownloadedGameAndStopsTheRunningApps() throws Exception {
        GameBoostActivity boost = openGameBoost();
        assertEquals("com.example.racer", GameBoostManager.getGameList().get(0).packageName);
        // the page shows its own buttons only, none of its rows' or ad's copies; Uninstall and Remove wait for a chosen game
        assertEquals("[le]", ScreenControlsTest.shownButtons(boost.getWindow().getDecorView()).toString());

        // the boost that starts with the page stops both running apps, then tells how much it gained
        AppLockControllerTest.waitFor(() -> ShadowProcess.wasKilled(3901) && ShadowProcess.wasKilled(3902));
        TextView percent = ReflectionHelpers.getField(boost, "percentText");
        AppLockControllerTest.waitFor(() -> percent.getText().toString().startsWith("Boosted "));
    }

    /** A long press on the game chooses it; Uninstall asks the system to uninstall it, Remove drops it from the list. */
    private static void uninstallAndRemoveTheChosenGame(Activity page) throws Exception {
        RecyclerView games = page.findViewById(R.id.l8);
        shadowOf(Looper.getMainLooper()).idle();
        games.getChildAt(0).findViewById(R.id.a8x).performLongClick();
        ScreenControlsTest.tap(page.findViewById(R.id.li), "Uninstall");
        Intent uninstall = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.example.racer", uninstall.getDataString());
        ScreenControlsTest.tap(page.findViewById(R.id.lh), "Remove");
        assertEquals(1, games.getAdapter().getItemCount());
        assertTrue(GameBoostManager.getGameList().isEmpty());
    }

    @Test
    @Config(qualifiers = ScreenControlsTest.PHONE)
    public void thePagesChosenGameIsUninstalledOrRemoved() throws Exception {
        uninstallAndRemoveTheChosenGame(openGameBoost());
    }

    @Test
    @Config(qualifiers = ScreenControlsTest.PHONE)
    public void theShortcutsPopUpsChosenGameIsUninstalledOrRemoved() throws Exception {
        Intent shortcut = ReflectionHelpers.getField(openGameBoost(), "shortcutIntent");
        uninstallAndRemoveTheChosenGame(Robolectric.buildActivity(GameBoostPopActivity.class, shortcut).setup().get());
    }

    @Test
    @Config(qualifiers = ScreenControlsTest.PHONE)
    public void addShortcutTappedTwicePinsTheShortcut() throws Exception {
        GameBoostActivity boost = openGameBoost();
        // the second tap removes the shortcut the first pinned, then pins it again
        ScreenControlsTest.tap(boost.findViewById(R.id.le), "Add shortcut");
        ScreenControlsTest.tap(boost.findViewById(R.id.le), "Add shortcut");
        List<ShortcutInfo> pinned = app.getSystemService(ShortcutManager.class).getPinnedShortcuts();
        assertEquals(1, pinned.size());
        assertTrue(pinned.get(0).isEnabled());
    }
}
