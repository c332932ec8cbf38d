package com.velvovex.security.apps.antivirus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The home, started under the manifest's application: its tool grid and its back press. */
@RunWith(RobolectricTestRunner.class)
public class MainPageTest {

    @After
    public void tearDown() {
        ReflectionHelpers.setStaticField(RemoteConfig.class, "config", null);
    }

    /** Opens the home's drawer and taps its row titled title; what the tap started. */
    static Intent openFromDrawer(MainPageActivity home, int title) {
        DrawerLayout drawer = home.findViewById(R.id.ol);
        ListView menu = home.findViewById(R.id.ox);
        drawer.openDrawer(Gravity.START, false);
        int row = 1;
        while (!home.getString(title).equals(((MenuAdapter.MenuItem2) menu.getItemAtPosition(row)).title)) {
            row++;
        }
        menu.performItemClick(null, row, row);
        drawer.closeDrawer(Gravity.START, false);
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void eachToolOfTheGridOpensItsScreen() throws Exception {
        // Application/MainPage/FunctionList as autopilot.json ships it: the big button is the
        // scan, so the grid's four tiles are the other tools.
        String[] tools = {"JunkClean", "MemoryBoost", "CpuCooler", "BatterySaver"};
        // As in a fresh process: no boost list of an earlier test is still fresh.
        ReflectionHelpers.setStaticField(MemoryBoostConfig.class, "instance", null);
        // Each tool's own screen, or its done page while it has just run (a cool battery counts).
        Class<?>[] screens = {JunkCleanActivity.class, MemoryBoostCountdownActivity.class,
                CoolerIntroActivity.class, BatteryScanActivity.class};
        MainPageActivity home = Robolectric.buildActivity(MainPageActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup grid = home.findViewById(R.id.ov);
        assertEquals(1 + tools.length, grid.getChildCount());
        for (int i = 0; i < tools.length; i++) {
            shadowOf(home).clearNextStartedActivities();
            grid.findViewWithTag(tools[i]).performClick();
            Intent opened = shadowOf(home).getNextStartedActivity();
            assertNotNull(tools[i] + " opened nothing", opened);
            String screen = opened.getComponent().getClassName();
            assertTrue(screen, screen.equals(screens[i].getName())
                    || DonePageBaseActivity.class.isAssignableFrom(Class.forName(screen))
                    && tools[i].equals(opened.getStringExtra(DonePageBaseActivity.EXTRA_MODULE_NAME)));
        }
    }

    @Test
    public void theHomeWaitsForItsJunkScanOnceAcrossResumesAndNoLongerOnceClosed() {
        ActivityController<MainPageActivity> home = Robolectric.buildActivity(MainPageActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // Security was just looked at and no junk result is held, so each return to the home
        // waits for a junk scan to pick its red dot.
        FunctionStateHelper.consumeState("PREF_KEY_SECURITY");
        JunkSweeper.getInstance().getJunkResult().clear();
        List<?> waiting = ReflectionHelpers.getField(JunkSweeper.getInstance(), "listeners");
        int before = waiting.size();

        home.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before + 1, waiting.size());
        home.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before + 1, waiting.size());

        home.pause().stop().destroy();
        assertEquals(before, waiting.size());
    }

    @Test
    public void theDrawersOrganizerRowNamesTheOrganizer() {
        // Organizer access is off, so the row opens the organizer's start page.
        MainPageActivity home = Robolectric.buildActivity(MainPageActivity.class).setup().get();
        Intent opened = openFromDrawer(home, R.string.e_);
        assertEquals(NotificationOrganizerLegacyActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void backOffersAContentOnceThenTapAgainExits() throws Exception {
        // The shipped config offers its contents on the home's back press, the security
        // promotion first.
        // Process-wide: no earlier test's offer counts in this session.
        ReflectionHelpers.setField(MainBackLauncherPlacement.getInstance(), "shownInSession", false);
        ReflectionHelpers.setField(UnexpectedPlacementsManager.getInstance(), "shownCountThisSession", 0);
        MainPageActivity home = Robolectric.buildActivity(MainPageActivity.class).setup().get();
        shadowOf(home).clearNextStartedActivities();

        home.onBackPressed();
        assertEquals(SecurityRecommendActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, ShadowToast.shownToastCount());

        home.onBackPressed();
        assertEquals(home.getString(R.string.a4q), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }
}
