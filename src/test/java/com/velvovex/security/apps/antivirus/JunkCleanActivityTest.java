package com.velvovex.security.apps.antivirus;

import static com.velvovex.security.apps.antivirus.JunkCacheScannerTest.makeFile;
import static com.velvovex.security.apps.antivirus.JunkCacheScannerTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import com.bridazo.test.main.ScreenControlsTest;
import com.tormerio.device.clean.junk.cache.app.sys.HSAppSysCache;

import java.io.File;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.Arrays;

/**
 * The junk clean screen: without storage access it opens its guide; it scans, then opens the
 * result (JunkCleanDetailActivity), or the done page when nothing was found.
 */
@RunWith(RobolectricTestRunner.class)
public class JunkCleanActivityTest {

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.setAppContext(app);
        ReflectionHelpers.setStaticField(MainApplication.class, "appContext", app);
        LaunchInfoManager.init(app);
        JunkCacheScannerTest.bindJunkService(app);
        JunkSweeper.getInstance().getJunkResult().clear();
        JunkCleanChecker.prefs.putString(JunkCleanChecker.PREF_KEY_IGNORE_CACHE_JUNK, "[]");
        JunkCleanChecker.prefs.putString(JunkCleanChecker.PREF_KEY_IGNORE_AD_JUNK, "[]");
        JunkCleanChecker.prefs.putString(JunkCleanChecker.PREF_KEY_IGNORE_SYSTEM_JUNK, "[]");
        JunkCleanChecker.prefs.putString(JunkCleanChecker.PREF_KEY_IGNORE_RESIDUAL_JUNK, "[]");
        JunkCleanChecker.markMemoryCleaned();
    }

    private Intent runScreen() {
        JunkCleanActivity activity = Robolectric.buildActivity(JunkCleanActivity.class).setup().get();
        long end = System.currentTimeMillis() + 10000;
        Intent next;
        while ((next = shadowOf(activity).getNextStartedActivity()) == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.yield();
        }
        return next;
    }

    @Test
    public void withoutStorageAccessTheGuideOpens() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(PermissionUtils.STORAGE_PERMISSIONS);
        Intent next = runScreen();
        assertEquals(GuideActivity2.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void foundJunkOpensTheResultAndNoJunkTheDonePage() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionUtils.STORAGE_PERMISSIONS);
        Intent next = runScreen();
        assertTrue(DonePageBaseActivity.class.isAssignableFrom(Class.forName(next.getComponent().getClassName())));
        assertTrue(JunkCleanChecker.isRecentlyCleaned());

        JunkSweeper.getInstance().getJunkResult().clear();
        makeFile("Android/data/com.example.gone/b.dat", 6000);
        next = runScreen();
        assertEquals(JunkCleanDetailActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = ScreenControlsTest.PHONE)
    public void onAPhoneTheScanShowsEachCategoryUnderItsBarAndItsBackCloses() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionUtils.STORAGE_PERMISSIONS);
        JunkCleanActivity scan = Robolectric.buildActivity(JunkCleanActivity.class).setup().get();
        // the last category's check box lies under the bar and the other four
        ScreenControlsTest.tap(scan.findViewById(R.id.nn).findViewById(R.id.a9l), null);
        ScreenControlsTest.tap(CpuCoolerTest.back(scan.findViewById(R.id.f8)), null);
        assertTrue(scan.isFinishing());
    }

    @Test
    public void theResultCleansWhatStaysCheckedThenTheDonePageFollows() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionUtils.STORAGE_PERMISSIONS);
        File residual = makeFile("Android/data/com.example.gone/b.dat", 6000);
        File ad = makeFile(".adcache/banner.img", 1500);
        JunkCleanDetailActivity detail = Robolectric.buildActivity(JunkCleanDetailActivity.class, runScreen())
                .setup().get();

        // The user unchecks the ad junk row; the leftovers of the removed app stay checked.
        RecyclerView list = (RecyclerView) detail.findViewById(R.id.junk_detail_list);
        assertEquals(2, list.getChildCount());
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if ("Ad Cache".equals(((TextView) row.findViewById(R.id.junk_detail_item_title)).getText().toString())) {
                row.findViewById(R.id.junk_detail_item_check).performClick();
            }
        }
        assertEquals(new FileSizeFormatter(6000).formatted,
                ((TextView) detail.findViewById(R.id.junk_detail_selected_size)).getText().toString());
        detail.findViewById(R.id.junk_detail_clean).performClick();

        waitFor(() -> !residual.exists());
        assertTrue(ad.exists());
        assertTrue(detail.isFinishing());
        Intent done = shadowOf(detail).getNextStartedActivity();
        assertTrue(DonePageBaseActivity.class.isAssignableFrom(Class.forName(done.getComponent().getClassName())));
        assertEquals(new FileSizeFormatter(6000).formatted, done.getCharSequenceExtra("EXTRA_KEY_LABEL_TITLE").toString());
    }

    @Test
    public void anIgnoredRowOfEachKindLeavesTheNextScanAndShowsOnTheIgnoreList() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionUtils.STORAGE_PERMISSIONS);
        String ownPackage = RuntimeEnvironment.getApplication().getPackageName();
        File cache = makeFile("Android/data/" + ownPackage + "/cache/a.tmp", 4000);
        makeFile("Android/data/com.example.gone/b.dat", 6000);
        makeFile(".adcache/banner.img", 1500);
        Intent result = runScreen();
        // System caches are scanned below API 23 only; one is added to the result as that scan would.
        JunkSweeper.getInstance().getJunkResult().getAppSysCaches().add(
                new HSAppSysCache("com.example.sys", 20000));
        JunkCleanDetailActivity detail = Robolectric.buildActivity(JunkCleanDetailActivity.class, result).setup().get();

        RecyclerView list = (RecyclerView) detail.findViewById(R.id.junk_detail_list);
        assertEquals(4, list.getChildCount());
        while (list.getChildCount() > 0) {
            list.getChildAt(0).findViewById(R.id.junk_detail_item_ignore).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(Arrays.asList("com.example.sys"), JunkCleanChecker.getIgnoredSystemJunk());
        assertEquals("com.example.gone", JunkCleanChecker.getIgnoredResidualJunk().get(0).getPackageName());
        assertEquals(Arrays.asList(cache.getParent()), JunkCleanChecker.getIgnoredAppJunk().get(0).getIgnoredNames());
        assertEquals(Arrays.asList("Ad Cache"), JunkCleanChecker.getIgnoredAdJunk());
        assertTrue(DonePageBaseActivity.class.isAssignableFrom(Class.forName(runScreen().getComponent().getClassName())));
        View ignoreList = Robolectric.buildActivity(JunkCleanActivity2.class).setup().get().getWindow().getDecorView();
        shadowOf(Looper.getMainLooper()).idle();
        // the app cache row is named by its app where the app has a label
        assertTrue(JunkCleanActivity2Test.findText(ignoreList, AppLabelProvider.getInstance().getAppLabel(ownPackage)) != null);
        assertTrue(JunkCleanActivity2Test.findText(ignoreList, "com.example.gone") != null);
    }

    @Test
    public void aCleanThatFreesEnoughShowsTheRateAlertOnTheDonePage() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionUtils.STORAGE_PERMISSIONS);
        // No done-page promotion is due, so the card list opens, which asks the done-page alert;
        // no earlier test's content counts in this session.
        ReflectionHelpers.setField(UnexpectedPlacementsManager.getInstance(), "shownCountThisSession", 0);
        ((JSONObject) RemoteConfig.find("Application", "ContentRecommendRule")).remove("PlacementsA");
        // The junk rate alert asks for junk of 2 % of the storage at least: a sparse file of 2.5 %.
        File residual = makeFile("Android/data/com.example.gone/big.dat", 0);
        try (RandomAccessFile file = new RandomAccessFile(residual, "rw")) {
            file.setLength(Environment.getExternalStorageDirectory().getTotalSpace() / 40);
        }
        JunkCleanDetailActivity detail = Robolectric.buildActivity(JunkCleanDetailActivity.class, runScreen()).setup().get();
        detail.findViewById(R.id.junk_detail_clean).performClick();
        waitFor(() -> !residual.exists());

        Intent done = shadowOf(detail).getNextStartedActivity();
        assertEquals(DonePageActivity3.class.getName(), done.getComponent().getClassName());
        Robolectric.buildActivity(DonePageActivity3.class, done).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(String.valueOf(ShadowDialog.getLatestDialog()), ShadowDialog.getLatestDialog() instanceof RateAlertDialog);
    }
}
