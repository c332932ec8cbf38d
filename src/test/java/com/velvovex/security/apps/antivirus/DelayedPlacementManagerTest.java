package com.velvovex.security.apps.antivirus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The prompts shown a minute after the user comes back: the valid one of highest boost priority is
 * displayed, and leaving before the minute is up cancels the check.
 */
@RunWith(RobolectricTestRunner.class)
public class DelayedPlacementManagerTest {

    private final List<String> displayed = new ArrayList<>();

    private ContentRuleAsync content(final String key, final boolean valid) {
        return new ContentRuleAsync() {
            @Override
            public String getContentKey() {
                return key;
            }

            @Override
            public void checkValid2(ContentRuleAsyncCallback callback) {
                callback.onValidityChecked(valid);
            }

            @Override
            public void display() {
                displayed.add(key);
            }
        };
    }

    @Test
    public void aMinuteAfterUnlockTheBestValidPromptShowsUnlessTheScreenWentOff() throws Exception {
        // both are process-wide; an earlier test's instances listen to that test's application
        for (Class<?> single : new Class<?>[]{UserPresentMonitor.class, DelayedPlacementManager.class}) {
            java.lang.reflect.Field instance = single.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        Application app = RuntimeEnvironment.getApplication();
        AppContext.setAppContext(app);
        MainApplication.setAppContext(app);
        // No session is running: drop the one an earlier test's activity may have left started.
        ReflectionHelpers.setStaticField(AutopilotSessionManager.class, "instance", null);
        DelayedPlacementManager placement = DelayedPlacementManager.getInstance();
        placement.registerContent(content("SecurityExternalSecurity", false));
        placement.registerContent(content("DataThievesExternal", true));
        placement.registerContent(content("SecurityExternalClipboard", true));

        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertTrue(displayed.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, displayed.size());
        assertEquals("DataThievesExternal", displayed.get(0));

        displayed.clear();
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(displayed.isEmpty());
    }
}
