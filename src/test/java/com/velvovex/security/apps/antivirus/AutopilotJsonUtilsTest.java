package com.velvovex.security.apps.antivirus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The JSON rules the autopilot's config merge and event checks rest on: text that is not an
 * object reads as an empty config, copies are deep, and a stored event name matches whatever
 * number type its values were read with.
 */
@RunWith(RobolectricTestRunner.class)
public class AutopilotJsonUtilsTest {

    @Test
    public void badTextIsAnEmptyConfigAndCopiesAreDeep() {
        assertEquals(0, AutopilotJsonUtils.parseJsonObject("not json").z());
        assertEquals(0, AutopilotJsonUtils.parseJsonObject("[1,2]").z());

        cro source = AutopilotJsonUtils.parseJsonObject("{\"topics\":{\"t\":{\"case_id\":7,\"events\":[{\"name\":\"open\"}]}}}");
        cro copy = AutopilotJsonUtils.copyJsonObject(source);
        copy.f("topics").f("t").a("case_id");
        copy.f("topics").f("t").e("events").a(new cro());
        assertTrue(source.f("topics").f("t").b("case_id"));
        assertEquals(1, source.f("topics").f("t").e("events").b());
        assertEquals(source.toString(), AutopilotJsonUtils.parseJsonObject(source.toString()).toString());
    }

    @Test
    public void eventListsMatchByValue() {
        cri events = AutopilotJsonUtils.parseJsonObject("{\"e\":[{\"name\":\"open\",\"n\":1}]}").e("e");
        cro wanted = new cro();
        wanted.a("name", "open");
        wanted.a("n", Long.valueOf(1));
        assertTrue(events.c(wanted));
        wanted.a("n", Double.valueOf(1.5));
        assertFalse(events.c(wanted));
    }
}
