package com.velvovex.security.apps.antivirus;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** The list, preference and expandable-list screens each hold one dialog at a time and close it with the screen. */
@RunWith(RobolectricTestRunner.class)
public class DialogHostActivitiesTest {

    @Before
    public void setUp() {
        // The manifest's application does not build yet; the contexts it would set are set here.
        AppContext.setAppContext(RuntimeEnvironment.getApplication());
        ReflectionHelpers.setStaticField(MainApplication.class, "appContext", RuntimeEnvironment.getApplication());
        LaunchInfoManager.init(RuntimeEnvironment.getApplication());
    }

    private static <A extends Activity & DialogHost> void keepsOneDialogAndClosesItWithTheScreen(Class<A> screen) {
        ActivityController<A> controller = Robolectric.buildActivity(screen).setup();
        A activity = controller.get();
        AlertDialog first = new AlertDialog.Builder(activity).setMessage("first").create();
        AlertDialog second = new AlertDialog.Builder(activity).setMessage("second").create();

        assertTrue(activity.showDialog(first));
        assertTrue(activity.showDialog(second));
        assertFalse(first.isShowing());
        assertTrue(second.isShowing());

        controller.pause().stop().destroy();
        assertFalse(second.isShowing());
    }

    @Test
    public void eachScreenKeepsOneDialogAndClosesItWithTheScreen() {
        keepsOneDialogAndClosesItWithTheScreen(ListDialogActivity.class);
        keepsOneDialogAndClosesItWithTheScreen(PreferenceDialogActivity.class);
        keepsOneDialogAndClosesItWithTheScreen(ExpandableDialogActivity.class);
    }
}
