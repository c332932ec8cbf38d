package com.velvovex.security.apps.antivirus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.RadioButton;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The auto booster's screen and its mode dialog (off, economy, balanced, aggressive): the stored
 * mode starts checked, and a row tapped then confirmed is the mode handed back.
 */
@RunWith(RobolectricTestRunner.class)
public class AutoBoosterActivity2Test {

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.setAppContext(app);
        MainApplication.setAppContext(app);
        LaunchInfoManager.init(app);
    }

    @Test
    public void theModeDialogStartsOnTheStoredModeAndHandsBackTheTappedOne() {
        BoostPrefs.setBoostMode(BoostPrefs.MODE_ECONOMY);
        AutoBoosterActivity2 activity = Robolectric.buildActivity(AutoBoosterActivity2.class).setup().get();
        final List<Integer> chosen = new ArrayList<>();
        AlertDialog dialog = BoostModeDialogFactory.createModeDialog(activity, new BoostModeDialogFactory.ModeSelectListener() {
            @Override
            public void onModeSelected(int mode) {
                chosen.add(mode);
            }

            @Override
            public void onCancel() {
            }
        });
        assertTrue(activity.showDialog(dialog));
        ShadowLooper.idleMainLooper();
        assertTrue(((RadioButton) dialog.findViewById(R.id.xs)).isChecked());

        dialog.findViewById(R.id.xv).performClick();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, chosen.size());
        assertEquals(BoostPrefs.MODE_AGGRESSIVE, (int) chosen.get(0));
    }
}
