package com.velvovex.security.apps.antivirus;

import android.os.Handler;
import android.os.Looper;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.framing.Framedata;
import org.java_websocket.framing.PingFrame;
import org.java_websocket.handshake.ServerHandshake;

import java.io.IOException;
import java.net.URI;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;

import javax.net.ssl.SSLSocketFactory;

/**
 * Opens WebSocket connections (ws, or wss over TLS) with the Java-WebSocket client. Every
 * callback of a connection arrives on the main thread.
 */
public final class WebSocketFactory {

    private static final WebSocketFactory INSTANCE = new WebSocketFactory();

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private WebSocketFactory() {
    }

    public static WebSocketFactory getInstance() {
        return INSTANCE;
    }

    /**
     * Starts connecting to url. The callback hears once, with the open session or with the error
     * that ended the attempt; after cancel() it hears nothing.
     */
    public WebSocketConnector<WebSocketSession> connect(String url, String scheme, final ConnectCallback callback) {
        final Session session = new Session(URI.create(url), callback);
        if ("wss".equals(scheme)) {
            session.setSocketFactory(SSLSocketFactory.getDefault());
        }
        session.connect();
        return new WebSocketConnector<WebSocketSession>() {
            @Override
            public void cancel() {
                session.cancelled = true;
                session.close();
            }
        };
    }

    private final class Session extends WebSocketClient implements WebSocketSession {

        private final ConnectCallback connectCallback;
        volatile boolean cancelled;
        private boolean opened;
        private TextCallback textCallback;
        private PongCallback pongCallback;
        private CloseCallback closeCallback;

        Session(URI uri, ConnectCallback connectCallback) {
            super(uri);
            this.connectCallback = connectCallback;
        }

        private void post(Runnable runnable) {
            mainHandler.post(runnable);
        }

        @Override
        public void onOpen(ServerHandshake handshake) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (!cancelled) {
                        opened = true;
                        connectCallback.onConnect(null, Session.this);
                    }
                }
            });
        }

        @Override
        public void onMessage(final String message) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (textCallback != null) {
                        textCallback.onText(message);
                    }
                }
            });
        }

        @Override
        public void onWebsocketPong(org.java_websocket.WebSocket conn, final Framedata frame) {
            final String payload = UTF_8.decode(frame.getPayloadData()).toString();
            post(new Runnable() {
                @Override
                public void run() {
                    if (pongCallback != null) {
                        pongCallback.onPong(payload);
                    }
                }
            });
        }

        @Override
        public void onClose(final int code, final String reason, boolean remote) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (cancelled) {
                        return;
                    }
                    if (!opened) {
                        cancelled = true;
                        connectCallback.onConnect(new IOException("connection closed: " + code + " " + reason), null);
                    } else if (closeCallback != null) {
                        closeCallback.onClose(code == 1000 ? null : new IOException(code + " " + reason));
                    }
                }
            });
        }

        @Override
        public void onError(final Exception ex) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (!opened && !cancelled) {
                        cancelled = true;
                        connectCallback.onConnect(ex, null);
                    }
                }
            });
        }

        @Override
        public void ping(String message) {
            PingFrame frame = new PingFrame();
            frame.setPayload(ByteBuffer.wrap(message.getBytes(UTF_8)));
            sendFrame(frame);
        }

        @Override
        public void setTextCallback(TextCallback callback) {
            textCallback = callback;
        }

        @Override
        public void setPongCallback(PongCallback callback) {
            pongCallback = callback;
        }

        @Override
        public void setCloseCallback(CloseCallback callback) {
            closeCallback = callback;
        }
    }
}
