package com.velvovex.security.apps.antivirus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.tormerio.device.clean.security.HSSecurityInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import java.time.Duration;

/** The file scan, under the manifest's application. */
@RunWith(RobolectricTestRunner.class)
public class ScanGuideActivityTest {

    /** The device's media store, holding one plain file. */
    public static class MediaFiles extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor files = new MatrixCursor(new String[]{MediaStore.Files.FileColumns.DATA});
            File note = new File(RuntimeEnvironment.getApplication().getFilesDir(), "note.txt");
            try (FileWriter writer = new FileWriter(note)) {
                writer.write("a plain note");
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            files.addRow(new Object[]{note.getPath()});
            return files;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void aFileScanOfFilesAndAppsShowsTheThreatOnTheResultPage() throws InterruptedException {
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new MediaFiles());
        ScanGuideActivity activity = scanAnAppWithAStoredThreatToTheResultPage();
        assertTrue(BrowsingHistoryCounter.hasEverScanned(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aScanOfAnEmptyMediaStoreStillScansTheAppsAndShowsTheResultPage() throws InterruptedException {
        // A device with no media files: the store answers with no rows.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new MediaFiles() {
            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                return new MatrixCursor(new String[]{MediaStore.Files.FileColumns.DATA});
            }
        });
        scanAnAppWithAStoredThreatToTheResultPage();
    }

    /** Scans with one installed app whose stored result is a threat, and checks that the scan
     * opens the result page with that app. */
    private static ScanGuideActivity scanAnAppWithAStoredThreatToTheResultPage() throws InterruptedException {
        SecurityInfoHolder.getInstance().clearThreats();
        // An installed app whose earlier scan result (a threat) is stored: each app goes through
        // the antivirus task, which takes the stored result, as the engine's licence check refuses.
        PackageInfo app = new PackageInfo();
        app.packageName = "com.example.trojan";
        app.applicationInfo = new ApplicationInfo();
        app.applicationInfo.packageName = app.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
        HSSecurityInfo stored = new HSSecurityInfo(app.packageName);
        stored.setDangerLevel(20);
        SecurityDatabase.getInstance().insertAppInfo(stored);

        ScanGuideActivity activity = Robolectric.buildActivity(ScanGuideActivity.class).setup().get();
        Intent next = null;
        for (long end = System.currentTimeMillis() + 10000; next == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(20);
            next = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(ScanResultActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(app.packageName, SecurityInfoHolder.getInstance().getIgnored().get(0).getPackageName());
        return activity;
    }
}
