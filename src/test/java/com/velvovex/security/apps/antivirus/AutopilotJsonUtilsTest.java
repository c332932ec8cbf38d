package com.velvovex.security.apps.antivirus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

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
        assertEquals(0, AutopilotJsonUtils.parseJsonObject("not json").size());
        assertEquals(0, AutopilotJsonUtils.parseJsonObject("[1,2]").size());

        JsonObject source = AutopilotJsonUtils.parseJsonObject("{\"topics\":{\"t\":{\"case_id\":7,\"events\":[{\"name\":\"open\"}]}}}");
        JsonObject copy = AutopilotJsonUtils.copyJsonObject(source);
        copy.getAsJsonObject("topics").getAsJsonObject("t").remove("case_id");
        copy.getAsJsonObject("topics").getAsJsonObject("t").getAsJsonArray("events").add(new JsonObject());
        assertTrue(source.getAsJsonObject("topics").getAsJsonObject("t").has("case_id"));
        assertEquals(1, source.getAsJsonObject("topics").getAsJsonObject("t").getAsJsonArray("events").size());
        assertEquals(source.toString(), AutopilotJsonUtils.parseJsonObject(source.toString()).toString());
    }

    @Test
    public void eventListsMatchByValue() {
        JsonArray events = AutopilotJsonUtils.parseJsonObject("{\"e\":[{\"name\":\"open\",\"n\":1}]}").getAsJsonArray("e");
        JsonObject wanted = new JsonObject();
        wanted.addProperty("name", "open");
        wanted.addProperty("n", Long.valueOf(1));
        assertTrue(events.contains(wanted));
        wanted.addProperty("n", Double.valueOf(1.5));
        assertFalse(events.contains(wanted));
    }
}
