package com.bridazo.test.module.appprotect.disguise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velvovex.security.apps.antivirus.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The disguise setup guide as its screen inflates it: two tapped steps, the last hint, then dismissal. */
@RunWith(RobolectricTestRunner.class)
public class DisguisedGuideTwoStepViewTest {

    private final List<String> events = new ArrayList<>();

    @Test
    public void walksThroughBothStepsAndIsDismissedByATapOnTheLastHint() {
        ViewGroup root = (ViewGroup) LayoutInflater.from(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.dk))
                .inflate(R.layout.applock_disguise_setup, null);
        DisguisedGuideTwoStepView guide = root.findViewById(R.id.applock_disguise_guide);
        guide.setStepViewListener(new DisguisedGuideTwoStepView.StepViewListener() {
            @Override public void onHintStart() { events.add("hintStart"); }
            @Override public void onHintEnd() { events.add("hintEnd"); }
            @Override public void onDismissStart() { events.add("dismissStart"); }
            @Override public void onDismissEnd() { events.add("dismissEnd"); }
        });
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        idle();

        View firstStep = guide.findViewById(R.id.aap);
        View secondStep = guide.findViewById(R.id.aas);
        assertEquals(View.VISIBLE, firstStep.getVisibility());
        assertEquals(View.INVISIBLE, secondStep.getVisibility());

        // A tap on the overlay before the last step changes nothing.
        guide.performClick();
        idle();
        assertTrue(events.isEmpty());

        guide.findViewById(R.id.aar).performClick();
        idle();
        assertEquals(View.GONE, firstStep.getVisibility());
        assertEquals(View.VISIBLE, secondStep.getVisibility());

        guide.findViewById(R.id.aau).performClick();
        idle();
        assertEquals(View.GONE, secondStep.getVisibility());
        assertEquals(2, events.size());

        guide.performClick();
        idle();
        assertEquals(java.util.Arrays.asList("hintStart", "hintEnd", "dismissStart", "dismissEnd"), events);
        assertEquals(View.GONE, guide.getVisibility());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }
}
