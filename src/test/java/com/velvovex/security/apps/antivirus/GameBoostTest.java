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
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bridazo.test.main.ScreenControlsTest;
import com.bridazo.test.module.gameboost.GameBoostPopActivity;
import com.bridazo.test.module.notificationorganizer.NotificationOrganizerServiceTest;
import com.tormerio.device.clean.memory.MemoryService;

import java.io.File;
import java.time.Duration;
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
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.TopGamesServer;

/**
 * Game boost from the drawer: the session start downloads the top-games database from the
 * loopback server, Game Boost lists the 16 installed games it names, and its boost stops the running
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
        ReflectionHelpers.setStaticField(AutopilotSessionManager.class, "instance", null);
        AppMemoryManagerTest.clearJobs(AppMemoryManager.getInstance());
        AppMemoryManagerTest.clearJobs(MemoryServiceImpl.getInstance());
        ShadowProcess.clearKilledProcesses();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MemoryService.class),
                new MemoryService().onBind(null));
        install("com.example.racer", "Racer");
        for (int i = 2; i <= 16; i++) {
            install("com.example.racer" + i, "Racer " + i);
        }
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
        for (int i = 1; i <= 16; i++) {
            values.put("package_name", "com.example.racer" + (i == 1 ? "" : i));
            db.insert("TopGamesInfo", null, values);
        }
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
        NotificationOrganizerServiceTest.installLaunchableApp(app, packageName);
        // an icon of a launcher's size, 48 dp
        GradientDrawable icon = new GradientDrawable();
        icon.setColor(Color.BLUE);
        icon.setSize(144, 144);
        shadowOf(app.getPackageManager()).setApplicationIcon(packageName, icon);
    }

    /** Game Boost from the drawer, once the downloaded list has been read: the 16 games, then the add tile. */
    private GameBoostActivity openGameBoost() throws Exception {
        return openGameBoost(17);
    }

    private GameBoostActivity openGameBoost(int tiles) throws Exception {
        MainPageActivity home = Robolectric.buildActivity(MainPageActivity.class).setup().get();
        AppLockControllerTest.waitFor(() -> TopGamesProvider.isExistInTopGames("com.example.racer"));
        Intent opened = MainPageTest.openFromDrawer(home, R.string.a1z);
        assertEquals(GameBoostActivity.class.getName(), opened.getComponent().getClassName());
        GameBoostActivity boost = Robolectric.buildActivity(GameBoostActivity.class, opened).setup().get();
        RecyclerView games = boost.findViewById(R.id.l8);
        AppLockControllerTest.waitFor(() -> games.getAdapter().getItemCount() == tiles);
        return boost;
    }

    @Test
    @Config(qualifiers = ScreenControlsTest.PHONE)
    public void theDrawersGameBoostListsTheDownloadedGamesAndStopsTheRunningApps() throws Exception {
        GameBoostActivity boost = openGameBoost();
        assertEquals(16, GameBoostManager.getGameList().size());
        // the page shows its own buttons only, none of its rows' or ad's copies; Uninstall and Remove wait for a chosen game
        assertEquals("[le]", ScreenControlsTest.shownButtons(boost.getWindow().getDecorView()).toString());

        // the boost that starts with the page stops both running apps, then tells how much it gained
        AppLockControllerTest.waitFor(() -> ShadowProcess.wasKilled(3901) && ShadowProcess.wasKilled(3902));
        TextView percent = ReflectionHelpers.getField(boost, "percentText");
        AppLockControllerTest.waitFor(() -> percent.getText().toString().startsWith("Boosted "));
        // its ball stays in reach above the 16 games: a tap right after the boost asks to wait
        ScreenControlsTest.tap(boost.findViewById(R.id.l5), null);
        assertEquals("Just boosted. Try again later", ShadowToast.getTextOfLatestToast());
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
        assertEquals(16, games.getAdapter().getItemCount());
        assertEquals(15, GameBoostManager.getGameList().size());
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
    public void aGameLongPressedTwiceThenTappedAgainIsUnchosenAndRemoveKeepsIt() throws Exception {
        GameBoostActivity boost = openGameBoost();
        RecyclerView games = boost.findViewById(R.id.l8);
        shadowOf(Looper.getMainLooper()).idle();
        games.getChildAt(0).findViewById(R.id.a8x).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        games.getChildAt(0).findViewById(R.id.a8x).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        // a second game is chosen, then the first is tapped to unchoose it: Remove drops the second only
        ScreenControlsTest.tap(games.getChildAt(1).findViewById(R.id.a8x), null);
        ScreenControlsTest.tap(games.getChildAt(0).findViewById(R.id.a8x), null);
        ScreenControlsTest.tap(boost.findViewById(R.id.lh), "Remove");
        assertEquals(15, GameBoostManager.getGameList().size());
        assertTrue(GameBoostManager.getGameList().stream().anyMatch(game -> game.packageName.equals("com.example.racer")));
    }

    /** The tile at the position, scrolled to in the page's scroll view as a finger would. */
    private static View scrolledTo(RecyclerView games, int position) {
        View tile = games.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.a8x);
        tile.requestRectangleOnScreen(new Rect(0, 0, tile.getWidth(), tile.getHeight()), true);
        return tile;
    }

    /**
     * The grid shows all 16 games and the add tile in the page's scroll view: the 16th game
     * launches, Add opens the picker, and once choosing has begun the 16th game is chosen and removed.
     */
    private static void tapTheLastGameAndTheAddTile(Activity page, int scroll) throws Exception {
        RecyclerView games = page.findViewById(R.id.l8);
        ScreenControlsTest.assertOnScreen(page.findViewById(scroll), null);
        View last = scrolledTo(games, 15);
        String name = ((TextView) ((View) last.getParent()).findViewById(R.id.a8y)).getText().toString();
        ScreenControlsTest.tap(last, null);
        String launched = shadowOf(page).getNextStartedActivity().getComponent().getPackageName();
        assertEquals("com.example.racer" + name.replace("Racer", "").trim(), launched);
        ScreenControlsTest.tap(scrolledTo(games, 16), null);
        assertEquals(AddGameActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        scrolledTo(games, 0).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        ScreenControlsTest.tap(scrolledTo(games, 15), null);
        ScreenControlsTest.tap(page.findViewById(R.id.lh), "Remove");
        assertEquals(14, GameBoostManager.getGameList().size());
        assertTrue(GameBoostManager.getGameList().stream().noneMatch(game -> game.packageName.equals(launched)));
    }

    @Test
    @Config(qualifiers = ScreenControlsTest.PHONE)
    public void thePagesLastGameAndAddTileAreInReach() throws Exception {
        tapTheLastGameAndTheAddTile(openGameBoost(), R.id.kz);
    }

    @Test
    @Config(qualifiers = ScreenControlsTest.PHONE)
    public void thePopUpsLastGameAndAddTileAreInReach() throws Exception {
        Intent shortcut = ReflectionHelpers.getField(openGameBoost(), "shortcutIntent");
        tapTheLastGameAndTheAddTile(Robolectric.buildActivity(GameBoostPopActivity.class, shortcut).setup().get(), R.id.ll);
    }

    @Test
    @Config(qualifiers = ScreenControlsTest.PHONE)
    public void addShortcutTappedTwicePinsTheShortcut() throws Exception {
        GameBoostActivity boost = openGameBoost();
        // the second tap removes the shortcut the first pinned, then pins it again
        ScreenControlsTest.tap(boost.findViewById(R.id.le), "Add shortcut");
        ScreenControlsTest.tap(boost.findViewById(R.id.le), "Add shortcut");
        // the boost's hint, under the ball, is in reach as well
        ScreenControlsTest.assertOnScreen(boost.findViewById(R.id.l9), "Boosting your games…");
        List<ShortcutInfo> pinned = app.getSystemService(ShortcutManager.class).getPinnedShortcuts();
        assertEquals(1, pinned.size());
        assertTrue(pinned.get(0).isEnabled());
    }

    @Test
    @Config(qualifiers = ScreenControlsTest.PHONE)
    public void withNoGameInstalledThePageSaysSoAndItsAddTileOpensThePicker() throws Exception {
        for (int i = 1; i <= 16; i++) {
            shadowOf(app.getPackageManager()).deletePackage("com.example.racer" + (i == 1 ? "" : i));
        }
        GameBoostActivity boost = openGameBoost(1);
        // the hint for an empty list shows once the page has settled, 700 ms after it starts
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView games = boost.findViewById(R.id.l8);
        ScreenControlsTest.tap(games.getChildAt(0).findViewById(R.id.a8x), null);
        assertEquals(AddGameActivity.class.getName(), shadowOf(boost).getNextStartedActivity().getComponent().getClassName());
        ScreenControlsTest.assertOnScreen(boost.findViewById(R.id.la), "No games yet. Tap Add to list your games here.");
    }
}
