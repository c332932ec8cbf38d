package com.tormerio.device.monitor.topapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.tormerio.device.common.AppInfoProvider;
import com.tormerio.device.common.HSAppInfo;
import com.velvovex.security.apps.antivirus.AppContext;
import com.velvovex.security.apps.antivirus.MainApplication;
import com.velvovex.security.apps.antivirus.ProviderLookup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The stores every process calls answer through the providers the manifest enters. */
@RunWith(RobolectricTestRunner.class)
public class CrossProcessStoresTest {

    @Test
    public void theTopAppAndTheInstalledAppsReachCallersThroughTheirProviders() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.setAppContext(app);
        MainApplication.setAppContext(app);
        PackageInfo game = new PackageInfo();
        game.packageName = "com.example.game";
        shadowOf(app.getPackageManager()).installPackage(game);

        final List<Uri> changes = new ArrayList<>();
        app.getContentResolver().registerContentObserver(
                ProviderLookup.getPathUri(TopAppProvider.class, "PROVIDER_OBSERVER_NOTIFY_TOP_APP_CHANGE_URI_PATH"), true,
                new ContentObserver(new Handler(Looper.getMainLooper())) {
                    @Override
                    public void onChange(boolean selfChange, Uri uri) {
                        changes.add(uri);
                    }
                });
        TopAppProvider.setTopApp("com.example.game");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, changes.size());
        assertEquals("com.example.game", ProviderLookup.getExtra(changes.get(0), "PROVIDER_OBSERVER_NOTIFY_TOP_APP_CHANGE_EXTRA_KEY"));

        List<String> installed = new ArrayList<>();
        for (HSAppInfo info : AppInfoProvider.getInstalledAppInfoList(HSAppInfo.class, null)) {
            installed.add(info.getPackageName());
        }
        assertTrue(installed.contains("com.example.game"));
        assertEquals("com.example.game", AppInfoProvider.createAppInfo(HSAppInfo.class, "com.example.game").getPackageName());
    }
}
