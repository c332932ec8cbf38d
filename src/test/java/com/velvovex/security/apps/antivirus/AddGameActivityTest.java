package com.velvovex.security.apps.antivirus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Game boost: AddGameActivity lists the installed apps; a tap adds one to the game list and a
 * second tap takes it out again.
 */
@RunWith(RobolectricTestRunner.class)
public class AddGameActivityTest {

    @Before
    public void setUp() {
        AppContext.setAppContext(RuntimeEnvironment.getApplication());
        MainApplication.setAppContext(RuntimeEnvironment.getApplication());
        LaunchInfoManager.init(RuntimeEnvironment.getApplication());
        PackageInfo game = new PackageInfo();
        game.packageName = "com.example.racer";
        game.applicationInfo = new ApplicationInfo();
        game.applicationInfo.packageName = game.packageName;
        game.applicationInfo.name = "Racer";
        game.applicationInfo.nonLocalizedLabel = "Racer";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(game);
    }

    @Test
    public void tappingAnAppAddsItToTheGamesAndTappingAgainRemovesIt() {
        AddGameActivity activity = Robolectric.buildActivity(AddGameActivity.class).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.lj);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);

        View row = list.getChildAt(0);
        row.performClick();
        List<GameInfo> games = GameBoostManager.getGameList();
        assertEquals(1, games.size());
        assertEquals("com.example.racer", games.get(0).packageName);

        row.performClick();
        assertTrue(GameBoostManager.getGameList().isEmpty());
    }
}
