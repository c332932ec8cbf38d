package com.velvovex.security.apps.antivirus;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    /** The manifest's application does not build yet; the contexts it would set are set here. */
    @Before
    public void setUp() {
        AppContext.setAppContext(RuntimeEnvironment.getApplication());
        MainApplication.setAppContext(RuntimeEnvironment.getApplication());
        LaunchInfoManager.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void keepsOneDialogAndClosesItWithTheScreen() {
        ActivityController<PushSettingsActivity> controller = Robolectric.buildActivity(PushSettingsActivity.class).setup();
        PushSettingsActivity activity = controller.get();
        Dialog first = new Dialog(activity);
        Dialog second = new Dialog(activity);

        assertTrue(activity.showDialog(first));
        assertTrue(activity.showDialog(second));
        assertFalse(first.isShowing());
        assertTrue(second.isShowing());

        controller.pause().stop().destroy();
        assertFalse(second.isShowing());
    }

    @Test
    public void aLanguageChangeRebuildsTheScreenOnlyWhenItResumes() {
        ActivityController<PushSettingsActivity> controller = Robolectric.buildActivity(PushSettingsActivity.class).setup();
        PushSettingsActivity first = controller.get();
        controller.pause();

        LanguageProvider.saveLanguage("fr", "FR");
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(first, controller.get());

        controller.resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(first, controller.get());
        assertTrue(first.isDestroyed());
    }

    @Test
    public void backAfterTheStateIsSavedFinishesWithoutCrashing() {
        ActivityController<PushSettingsActivity> controller = Robolectric.buildActivity(PushSettingsActivity.class).setup();
        controller.pause().saveInstanceState(new Bundle()).stop();

        controller.get().onBackPressed();
    }
}
