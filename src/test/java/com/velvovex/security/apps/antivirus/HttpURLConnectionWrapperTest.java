package com.velvovex.security.apps.antivirus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.vallara.autopilot.server.AutopilotServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * A config fetch over the app's connection class against the loopback config server: the request
 * names the wanted topics, and the reply parses into the meta code and the topics asked for.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpURLConnectionWrapperTest {
    private AutopilotServer server;

    @Before
    public void startServer() throws Exception {
        JSONObject topics = new JSONObject()
                .put("topic-a", new JSONObject().put("topic_id", "a").put("case_id", "1"))
                .put("topic-b", new JSONObject().put("topic_id", "b"));
        server = new AutopilotServer(topics);
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    @Test
    public void postedConfigRequestGetsOnlyTheRequestedTopics() throws Exception {
        HttpURLConnectionWrapper connection = new HttpURLConnectionWrapper();
        connection.open(server.getBaseUrl() + "get", HttpURLConnectionAgent.HttpMethod.POST);
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        byte[] body = "{\"capacity\":[\"a\"]}".getBytes(StandardCharsets.UTF_8);
        connection.setFixedLengthStreamingMode(body.length);
        OutputStream out = connection.getOutputStream();
        out.write(body);
        out.close();

        assertEquals(200, connection.getResponseCode());
        JsonObject reply = new JsonParser().parse(read(connection.getInputStream())).getAsJsonObject();
        connection.disconnect();

        assertEquals(200, reply.getAsJsonObject("meta").get("code").getAsInt());
        JsonObject topics = reply.getAsJsonObject("data").getAsJsonObject("topics");
        assertTrue(topics.has("topic-a"));
        assertFalse(topics.has("topic-b"));
        assertEquals("1", topics.getAsJsonObject("topic-a").get("case_id").getAsString());
        assertEquals("POST /api/v2/test/get", server.getRequestPaths().get(0));
    }
}
