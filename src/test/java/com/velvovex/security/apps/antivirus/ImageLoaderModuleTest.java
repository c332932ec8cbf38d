package com.velvovex.security.apps.antivirus;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The image loader applies the manifest's loader module (CommonGlideModule) when it starts: a
 * row's app icon is loaded and the icon view keeps its request under the module's tag id, leaving
 * the view's own tag to the app.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageLoaderModuleTest {
    private final Drawable appIcon = new ColorDrawable(Color.RED);

    @Before
    public void setUp() throws Exception {
        Field instance = GlideRegistry.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Field tagId = ViewTarget.class.getDeclaredField("tagId");
        tagId.setAccessible(true);
        tagId.setInt(null, 0);
        AppContext.setAppContext(RuntimeEnvironment.getApplication());
        MainApplication.setAppContext(RuntimeEnvironment.getApplication());
        LaunchInfoManager.init(RuntimeEnvironment.getApplication());
        PackageInfo game = new PackageInfo();
        game.packageName = "com.example.racer";
        game.applicationInfo = new ApplicationInfo();
        game.applicationInfo.packageName = game.packageName;
        game.applicationInfo.nonLocalizedLabel = "Racer";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(game);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setApplicationIcon(game.packageName, appIcon);
    }

    @Test
    public void aRowsAppIconLoadsWithTheRequestUnderTheModulesTagId() throws Exception {
        AddGameActivity activity = Robolectric.buildActivity(AddGameActivity.class).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.lj);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);

        ImageView icon = (ImageView) list.getChildAt(0).findViewById(R.id.a5q);
        assertNotNull(icon.getTag(R.id.a));
        assertNull(icon.getTag());
        long deadline = System.currentTimeMillis() + 10000;
        while (icon.getDrawable() != appIcon && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertSame(appIcon, icon.getDrawable());
    }
}
