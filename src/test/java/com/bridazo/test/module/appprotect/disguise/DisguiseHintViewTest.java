package com.bridazo.test.module.appprotect.disguise;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The disguise hint over the locked-app list: the spoke ring plays, then the oval opens. */
@RunWith(RobolectricTestRunner.class)
public class DisguiseHintViewTest {

    @Test
    public void reportsTheEndOfTheRingBeforeTheEndOfTheHint() {
        DisguiseHintView hintView = new DisguiseHintView(RuntimeEnvironment.getApplication());
        hintView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        hintView.layout(0, 0, 480, 800);
        final List<String> events = new ArrayList<>();
        hintView.startAnimation(new DisguiseHintView.OnHintAnimationListener() {
            @Override public void onHintCycleEnd() { events.add("cycleEnd"); }
            @Override public void onHintEnd() { events.add("hintEnd"); }
        });

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(Arrays.asList("cycleEnd", "hintEnd"), events);
    }
}
