package com.velvovex.security.apps.antivirus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The keep-alive connection: KeepCenter opens the WebSocket that the shipped config names (a
 * loopback server here) under the machine, app and session ids, hands pushed messages to its
 * listeners, acknowledges those that ask for it, and reports the close.
 */
@RunWith(RobolectricTestRunner.class)
public class KeepCenterTest {
    private final List<String> paths = new CopyOnWriteArrayList<>();
    private final List<String> received = new CopyOnWriteArrayList<>();
    private final List<String> events = new CopyOnWriteArrayList<>();
    private final List<WebSocket> clients = new CopyOnWriteArrayList<>();
    private WebSocketServer server;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.setAppContext(app);
        MainApplication.setAppContext(app);
        RemoteConfig.loadConfig(app, "autopilot.json", "user");
        CountDownLatch listening = new CountDownLatch(1);
        server = new WebSocketServer(new InetSocketAddress("127.0.0.1", 18651)) {
            @Override
            public void onOpen(WebSocket conn, ClientHandshake handshake) {
                paths.add(handshake.getResourceDescriptor());
                clients.add(conn);
            }

            @Override
            public void onClose(WebSocket conn, int code, String reason, boolean remote) {
            }

            @Override
            public void onMessage(WebSocket conn, String message) {
                received.add(message);
            }

            @Override
            public void onError(WebSocket conn, Exception ex) {
            }

            @Override
            public void onStart() {
                listening.countDown();
            }
        };
        server.setReuseAddr(true);
        server.start();
        // The server binds on a thread of its own; a connect before that is refused.
        assertTrue(listening.await(10, TimeUnit.SECONDS));
    }

    @After
    public void tearDown() throws Exception {
        KeepCenter.getInstance().disconnect();
        server.stop(1000);
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Records the connection events and each message's type and body. */
    private void listen(KeepCenter center) {
        center.addListener(new KeepCenter.Listener() {
            @Override
            public void onConnected() {
                events.add("connected");
            }

            @Override
            public void onMessage(KeepCenterMessage notification) {
                events.add(notification.getType() + " " + notification.getJsonBody());
            }

            @Override
            public void onDisconnected() {
                events.add("disconnected");
            }
        }, null);
    }

    @Test
    public void connectsReceivesAcknowledgesAndReportsTheClose() throws Exception {
        KeepCenter center = KeepCenter.getInstance();
        listen(center);
        center.sendMessage(7, "m1", "s9");
        center.connect();

        waitFor(() -> events.contains("connected"));
        assertEquals("/m1.7/s9", paths.get(0));
        assertEquals(KeepCenter.ConnectionState.CONNECTED, center.getState());

        clients.get(0).send("PUSH\nrequest-id:42\nrequire-ack:yes\ncontent-type:application/json\n\n{\"n\":1}\n\0");
        waitFor(() -> events.contains("PUSH {\"n\":1}"));
        waitFor(() -> !received.isEmpty());
        assertTrue(received.get(0).startsWith("ACK\n"));
        assertTrue(received.get(0).contains("request-id:42"));

        clients.get(0).close();
        waitFor(() -> events.contains("disconnected"));
    }

    @Test
    public void aPushWithoutABodyReachesTheListeners() throws Exception {
        KeepCenter center = KeepCenter.getInstance();
        listen(center);
        center.sendMessage(7, "m1", "s9");
        center.connect();
        waitFor(() -> events.contains("connected"));

        clients.get(0).send("PUSH\nrequest-id:43\n\0");
        // delivered with no body
        waitFor(() -> events.contains("PUSH null"));
    }
}
