package com.velvovex.security.apps.antivirus;

import static com.velvovex.security.apps.antivirus.JunkCacheScannerTest.makeFile;
import static com.velvovex.security.apps.antivirus.JunkCacheScannerTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.view.LayoutInflater;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bridazo.test.main.ScreenControlsTest;
import com.bridazo.test.module.junkclean.residualjunk.ResidualJunkView;
import com.tormerio.device.clean.junk.cache.app.nonsys.junk.HSAppJunkCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The residual junk window, as ResidualJunkContent opens it after an uninstall with what the
 * junk scan found of the removed app: Clean removes it and the window shows its result.
 */
@RunWith(RobolectricTestRunner.class)
public class ResidualJunkViewTest {

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.setAppContext(app);
        MainApplication.setAppContext(app);
        LaunchInfoManager.init(app);
        JunkCacheScannerTest.bindJunkService(app);
        ReflectionHelpers.setStaticField(ResidualJunkView.class, "isShowing", false);
    }

    @Test
    public void cleanRemovesTheLeftoversAndShowsTheResult() throws Exception {
        File left = makeFile("Android/data/com.example.gone/files/db.dat", 8192);
        File otherApp = makeFile("Android/data/com.example.other/files/keep.dat", 100);
        List<HSAppJunkCache> found = scanFor("com.example.gone");
        assertEquals(1, found.size());

        Application app = RuntimeEnvironment.getApplication();
        ResidualJunkView junkView = show(found);
        assertTrue(((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews().contains(junkView));

        junkView.findViewById(R.id.ai7).performClick();
        waitFor(() -> !left.getParentFile().getParentFile().exists());
        assertTrue(otherApp.exists());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.VISIBLE, junkView.findViewById(R.id.ai2).getVisibility());
        assertTrue(((TextView) junkView.findViewById(R.id.ai3)).getText().toString().contains("8"));
    }

    @Test
    @Config(qualifiers = ScreenControlsTest.PHONE)
    public void theResultCountsOnlyTheRowsLeftChecked() throws Exception {
        File kept = makeFile("Android/data/com.example.kept/files/db.dat", 8192);
        File unchecked = makeFile("Android/data/com.example.unchecked/files/big.dat", 300 * 1024);
        // The row to uncheck comes first.
        List<HSAppJunkCache> found = scanFor("com.example.unchecked", "com.example.kept");
        assertEquals(2, found.size());

        ResidualJunkView junkView = show(found);
        ScreenControlsTest.assertOnScreen(junkView, null);
        RecyclerView rows = junkView.findViewById(R.id.ai4);
        rows.getChildAt(0).performClick();

        ScreenControlsTest.tap(junkView.findViewById(R.id.ai7), null);
        waitFor(() -> !kept.exists());
        assertTrue(unchecked.exists());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        String result = ((TextView) junkView.findViewById(R.id.ai3)).getText().toString();
        assertTrue(result, result.contains(new FileSizeFormatter(found.get(1).getSize()).formatted));
    }

    /** Scans for leftovers and returns those of the given packages, in the given order. */
    private static List<HSAppJunkCache> scanFor(String... packages) throws Exception {
        final List<HSAppJunkCache> found = new ArrayList<>();
        final boolean[] done = {false};
        JunkCacheScanner.getInstance().startScan(new JunkCacheScanner.JunkCacheScanObserver() {
            @Override
            public void onSucceeded(List<HSAppJunkCache> caches, long totalSize) {
                for (String packageName : packages) {
                    for (HSAppJunkCache cache : caches) {
                        if (cache.getPackageName().equals(packageName)) {
                            found.add(cache);
                        }
                    }
                }
                done[0] = true;
            }

            @Override
            public void onFailed(int code, String message) {
                throw new AssertionError(message);
            }
        });
        waitFor(() -> done[0]);
        return found;
    }

    private static ResidualJunkView show(List<HSAppJunkCache> caches) {
        ResidualJunkView junkView = (ResidualJunkView) LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.jv, null);
        junkView.setAppJunkCache(caches);
        junkView.show();
        return junkView;
    }
}
