package com.velvovex.security.apps.antivirus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** The call blocker's add screen: a typed number joins the blacklist, or the whitelist in that mode. */
@RunWith(RobolectricTestRunner.class)
public class AddBlacklistActivityTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The manifest's application does not build yet; the contexts it would set are set here.
        AppContext.setAppContext(app);
        ReflectionHelpers.setStaticField(MainApplication.class, "appContext", app);
        LaunchInfoManager.init(app);
    }

    private AddBlacklistActivity open(boolean blackListMode) {
        Intent intent = new Intent(app, AddBlacklistActivity.class)
                .putExtra(AddBlacklistActivity.EXTRA_BLACK_LIST_MODE_KEY, blackListMode);
        return Robolectric.buildActivity(AddBlacklistActivity.class, intent).setup().get();
    }

    @Test
    public void aTypedNumberJoinsTheBlacklistOnceAndTheScreenCloses() {
        AddBlacklistActivity activity = open(true);
        activity.findViewById(R.id.m8).performClick();
        assertFalse(activity.isFinishing());

        ((EditText) activity.findViewById(R.id.m7)).setText("+1 555 0100");
        activity.findViewById(R.id.m8).performClick();
        assertTrue(activity.isFinishing());

        // The same number in another form is not added twice.
        AddBlacklistActivity again = open(true);
        ((EditText) again.findViewById(R.id.m7)).setText("+15550100");
        again.findViewById(R.id.m8).performClick();
        assertEquals(Collections.singletonList("+1 555 0100"), BlacklistPrefs.getBlackList());
        assertTrue(BlacklistPrefs.getWhiteList().isEmpty());
    }

    @Test
    public void inWhitelistModeTheKeyboardsDoneAddsToTheWhitelist() {
        AddBlacklistActivity activity = open(false);
        EditText input = activity.findViewById(R.id.m7);
        input.setText("5550199");
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);

        assertEquals(Arrays.asList("5550199"), BlacklistPrefs.getWhiteList());
        assertTrue(BlacklistPrefs.getBlackList().isEmpty());
        assertTrue(activity.isFinishing());
    }
}
