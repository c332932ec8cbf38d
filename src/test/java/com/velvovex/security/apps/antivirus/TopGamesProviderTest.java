package com.velvovex.security.apps.antivirus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.TopGamesServer;

/**
 * The top-games provider: asked to start, TopGamesDbManager reads the Data.info that the
 * GameBooster InfoURL setting names (the loopback stand-in here), downloads the newer database and
 * answers from it which packages are games.
 */
@RunWith(RobolectricTestRunner.class)
public class TopGamesProviderTest {

    private TopGamesServer server;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.setAppContext(app);
        MainApplication.setAppContext(app);
        LaunchInfoManager.init(app);
        Robolectric.setupContentProvider(TopGamesProvider.class, app.getPackageName() + ".top_games_db");

        File dbFile = new File(app.getCacheDir(), "TopGames.db");
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
        db.execSQL("CREATE TABLE TopGamesInfo (package_name TEXT)");
        for (String game : Arrays.asList("com.example.racer", "com.example.puzzle")) {
            ContentValues values = new ContentValues();
            values.put("package_name", game);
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

    @Test
    public void theDownloadedDatabaseTellsTheGamesApart() throws Exception {
        assertFalse(TopGamesProvider.isExistInTopGames("com.example.racer"));

        TopGamesProvider.startProcess();
        long end = System.currentTimeMillis() + 10000;
        while (!TopGamesProvider.isExistInTopGames("com.example.racer") && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue(TopGamesProvider.isExistInTopGames("com.example.racer"));
        assertFalse(TopGamesProvider.isExistInTopGames("com.example.chat"));
        assertEquals(Arrays.asList("com.example.puzzle"), TopGamesProvider.filterTopGamesByName(
                new ArrayList<>(Arrays.asList("com.example.chat", "com.example.puzzle"))));
    }
}
