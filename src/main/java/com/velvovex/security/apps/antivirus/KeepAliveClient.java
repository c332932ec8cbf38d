/*
 * Keeps one WebSocket connection open to a URL built from configuration plus machine, app and
 * session ids. Over it, it exchanges text frames made of a command line, key:value headers and an
 * optional body. send validates a message, queues it and opens a connection while not connected,
 * and otherwise writes it; persistent or ack-requiring messages wait in pendingMessages until a
 * matching reply arrives or expireMessages fails them. Separate Timers drive reconnect backoff,
 * the ping cycle with its timeout, and the expiry sweep. Connectivity broadcasts and the
 * session-start event can reopen the connection unless disconnect() was called, and most shared
 * state is changed under the instance lock.
 */
package com.velvovex.security.apps.antivirus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.security.Security;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class KeepAliveClient {

    static final String CONNECTION_CLOSED_EVENT = "KeepCenter_Connection_Closed";
    static final String NETWORK_CHANGED_EVENT = "KeepCenter_Network_Changed";
    static final String MESSAGE_SENT_EVENT = "KeepCenter_Message_Sent";
    static final String PING_TIMEOUT_EVENT = "KeepCenter_Ping_Timeout";
    static final String SUCCESS_KEY = "Success";
    static final String REASON_KEY = "Reason";
    static final String STATUS_KEY = "Status";
    static final String COUNT_KEY = "Count";

    /**
     * Each listener maps to the Handler its callbacks are posted on; ConcurrentHashMap rejects
     * null keys, so a null listener cannot be registered.
     */
    private ConcurrentHashMap<KeepCenter.Listener, android.os.Handler> listeners;
    /**
     * Set by openConnection and cleared when a connect fails, the socket closes or disconnect
     * runs; it stays set while connected, and together with socket it decides getState.
     */
    private WebSocketConnector<WebSocketSession> connector;
    /**
     * Messages awaiting a reply or ACK, keyed by request id; a later message with the same id
     * replaces the earlier entry.
     */
    private ConcurrentHashMap<String, PendingMessage> pendingMessages;
    private Timer reconnectTimer;
    private Timer pingTimer;
    private Timer pingTimeoutTimer;
    private Timer keepAliveTimer;
    /**
     * Set only after a successful connect; writeFrame and sendAck write to it directly.
     */
    private WebSocketSession socket;
    /**
     * Reconnect delay in seconds; scheduleReconnect multiplies it by 1000, and doubleRetryInterval
     * caps it at MAX_RETRY_INTERVAL.
     */
    private long retryInterval;
    private int retryCount;
    private int pingFailureCount;
    private String url;
    /**
     * True until connect() and again after disconnect(); while true, network changes and
     * session-start events do not reopen the connection.
     */
    private boolean userClosed;
    private boolean ignoreNextNetworkEvent;
    private String machineId;
    private int appId;
    private String sessionId;
    /**
     * Messages sent while not connected; a plain ArrayList, so it is only touched inside
     * synchronized methods.
     */
    private List<PendingMessage> queuedMessages;

    /**
     * Appended after every outgoing frame to mark its end.
     */
    private static final String MESSAGE_TERMINATOR = "\n\0";
    /**
     * 2400 seconds, the upper bound for retryInterval.
     */
    private static final int MAX_RETRY_INTERVAL = 60 * 40;
    private static final String LOG_TAG = "HSKeepCenter";

    public KeepAliveClient() {
        listeners = new ConcurrentHashMap<KeepCenter.Listener, android.os.Handler>();
        pendingMessages = new ConcurrentHashMap<String, PendingMessage>();
        queuedMessages = new ArrayList<PendingMessage>();
        // Starts closed, so nothing reconnects automatically before the first connect().
        userClosed = true;

        resetRetryState();

        // Each session start tries to reconnect; autoConnect ignores it after disconnect() or
        // while a connector exists.
        EventBus.subscribe("hs.diverse.session.SESSION_START", new MessageListener() {
            @Override
            public void onMessage(String event, BusMessage object) {
                autoConnect();
            }
        });

        // Limits the JVM cache of successful DNS lookups to 60 seconds, so a later reconnect can
        // resolve the host to a new address.
        Security.setProperty("networkaddress.cache.ttl" , "60");
        startExpiryTimer();

        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);


        // onReceive runs on the main thread for every connectivity broadcast.
        MainApplication.getAppContext().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ConnectivityManager manager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = manager.getActiveNetworkInfo();
                boolean connected;
                if (info != null && info.isConnectedOrConnecting()) {
                    connected = true;
                } else {
                    connected = false;
                }
                // Checked before logging, so a suppressed event is neither logged nor tracked.
                if (ignoreNextNetworkEvent) {
                    ignoreNextNetworkEvent = false;
                    return;
                }

                Logger2.log(LOG_TAG, "network state changed to " + (connected ? "Connected" : "Disconnected"));
                Analytics.track(NETWORK_CHANGED_EVENT, STATUS_KEY, connected ? "Connected" : "Disconnected");

                // The decision uses only the client state: after connect(), with nothing open or
                // connecting, a reconnect is scheduled after
                // ConnectTimeIntervalWhenNetworkAvailable seconds (100 by default); the connected
                // flag above is only logged and tracked.
                synchronized (KeepAliveClient.this) {
                    if (!userClosed && getState() == KeepCenter.ConnectionState.CLOSED) {
                        long t = ScanServiceBase.getIntValueOrDefault(100, "libSocialFoundation", "KeepCenter", "ConnectTimeIntervalWhenNetworkAvailable");
                        scheduleReconnect(t);
                        Logger2.log(LOG_TAG, "timer_connect on network status change" );

                    } else {
                        // Otherwise any scheduled reconnect is dropped, e.g. when a socket is
                        // already open or the user disconnected.
                        cancelReconnect();
                    }

                }
            }
        }, filter);

    }

    /**
     * A connector with no socket means a connect is in flight, a socket means connected, and
     * neither means closed.
     */
    public synchronized KeepCenter.ConnectionState getState() {

        if (connector != null && socket == null) {
            return KeepCenter.ConnectionState.CONNECTING;
        } else if (socket == null) {
            return KeepCenter.ConnectionState.CLOSED;
        } else {
            return KeepCenter.ConnectionState.CONNECTED;
        }
    }

    public synchronized void registerListener(KeepCenter.Listener listener, android.os.Handler handler) {
        // A null handler is replaced by one on the main looper, so that listener's callbacks run
        // on the UI thread.
        listeners.put(listener, handler == null ? new android.os.Handler(Looper.getMainLooper()) : handler);
    }

    public synchronized void unregisterListener(KeepCenter.Listener listener) {
        listeners.remove(listener);
    }

    /**
     * Posting rather than calling directly makes each listener run on its own Handler's thread,
     * not the socket callback thread.
     */
    private synchronized void notifyMessage(final KeepCenterMessage message) {
        for (final KeepCenter.Listener listener : listeners.keySet()) {
            android.os.Handler handler = listeners.get(listener);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onMessage(message);
                }
            });
        }
    }

    /**
     * Called with true after a connect succeeds and with false after a connect fails or the socket
     * closes.
     */
    private synchronized void notifyStateChanged(final boolean connected) {
        Logger2.log("keepcenter_changed: " + connected );
        for (final KeepCenter.Listener listener : listeners.keySet()) {
            android.os.Handler handler = listeners.get(listener);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (connected) {
                        listener.onConnected();
                    } else {
                        listener.onDisconnected();
                    }
                }
            });
        }
    }

    /**
     * Must run before connect() and send(); connect returns without effect and send fails while
     * machineId or sessionId is empty.
     */
    void setConnectionParams(int appId,String machineId, String sessionId) {
        this.appId = appId;
        this.machineId = machineId;
        this.sessionId = sessionId;
    }

    /**
     * Builds the URL as base/mid.appId/session, e.g. machineId m1, appId 7 and sessionId s9 give
     * base/m1.7/s9, then opens the socket; an empty base, machineId or sessionId makes it return
     * with nothing changed.
     */
    public synchronized void connect() {
        String urlBase = ScanServiceBase.getStringValue("libSocialFoundation", "KeepCenter", "WebSocketURL");
        if (TextUtils.isEmpty(urlBase) || TextUtils.isEmpty(machineId) || TextUtils.isEmpty(sessionId)) {
            return;
        }

        url = urlBase + "/" + machineId + "." + appId + "/" + sessionId;
        openConnection();

        // Unlike resetRetryState, this uses the configured initial interval without random
        // scaling.
        retryInterval = ScanServiceBase.getIntValue("libSocialFoundation", "KeepCenter", "InitialRetryTimeIntervalOnConnectionFailure");
        Logger2.log(LOG_TAG, "connectWebSocket_ user connect");
        userClosed = false;
        // Only disconnect() nulls keepAliveTimer, so the expiry sweep is restarted here only after
        // a disconnect.
        if (keepAliveTimer == null) {
            startExpiryTimer();
        }
    }

    private void startExpiryTimer() {
        keepAliveTimer = new Timer();
        // Runs expireMessages every 2 s, starting 2 s after construction or connect, on the
        // Timer's own thread.
        keepAliveTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                expireMessages();
            }
        }, 2000, 2000);
    }

    /**
     * Afterwards the network and session-start paths no longer reconnect; connect() or send() can
     * open a connection again.
     */
    synchronized void disconnect() {
        userClosed = true;
        cancelReconnect();
        // Cancelling the expiry timer stops expireMessages until connect() starts it again.
        cancelKeepAlive();
        if (connector != null) {
            connector.cancel();
            connector = null;
        }
        if (socket != null) {
            // Clearing the close callback first keeps socket.close() from running the close
            // handler, which would clear state and notify listeners again.
            socket.setCloseCallback(null);
            socket.close();
            socket = null;
            cancelPingTimer();
            cancelPingTimeout();
        }
    }

    /**
     * Checks run in a fixed order (request id, machineId, sessionId, appId), and the first failure
     * reports error code 1000 to 1003 through the callback; only a message that passes all four is
     * queued or written.
     */
    public synchronized void send(final KeepCenterMessage message, final KeepCenter.PacketCallback callback, Handler handler) {
        if (TextUtils.isEmpty(message.getRequestId())) {
            Analytics.track(MESSAGE_SENT_EVENT, SUCCESS_KEY, "NO", REASON_KEY, "No Request ID");
            invokeCallback(callback, handler, false, message, null, new ResultMessage(1000, "HSKeepCenter" + "no" + "request ID", null));
        } else if (TextUtils.isEmpty(machineId)) {
            Analytics.track(MESSAGE_SENT_EVENT, SUCCESS_KEY, "NO", REASON_KEY, "No mid");
            invokeCallback(callback, handler, false, message, null, new ResultMessage(1001, "HSKeepCenter" + "no " + "mid", null));
        } else if (TextUtils.isEmpty(sessionId)) {
            Analytics.track(MESSAGE_SENT_EVENT, SUCCESS_KEY, "NO", REASON_KEY, "No Session ID");
            invokeCallback(callback, handler, false, message, null, new ResultMessage(1002, "HSKeepCenter" + "no " + "session ID", null));
        } else if (appId <= 0) {
            Analytics.track(MESSAGE_SENT_EVENT, SUCCESS_KEY, "NO", REASON_KEY, "No App ID");
            invokeCallback(callback, handler, false, message, null, new ResultMessage(1003, "HSKeepCenter" + "no " + "app ID", null));
        } else if (getState() != KeepCenter.ConnectionState.CONNECTED) {
            // flushQueuedMessages later sends these once the connect succeeds, or fails them with
            // code 1004 if it does not.
            queuedMessages.add(new PendingMessage(handler, message, callback));
            // A connect already in flight is left alone; otherwise one is opened, even after
            // disconnect().
            if (getState() != KeepCenter.ConnectionState.CONNECTING) {
                openConnection();
            }
            Analytics.track(MESSAGE_SENT_EVENT, SUCCESS_KEY, "WAITING", REASON_KEY, "Not Connected");
        } else {
            // expireMessages measures a message's age against MessageTimeout from this timestamp.
            message.setTimestamp(new Date());

            //if store or ack
            if (message.isPersistent() || message.isRequireAck()) {
                // Stored before writing, so a reply arriving right after the write finds the
                // entry; its callback fires later from onFrameReceived or expireMessages.
                storePending(message.getRequestId(), new PendingMessage(handler, message, callback));
                message.setTimestamp(new Date());
                prepareAndWrite(message);
            } else {
                // Fire-and-forget: success is reported as soon as the frame is written, with no
                // response message.
                prepareAndWrite(message);
                Analytics.track(MESSAGE_SENT_EVENT, SUCCESS_KEY, "YES");
                invokeCallback(callback, handler, true, message, null, null);
            }
        }
    }

    /**
     * Does nothing without a callback; with a null handler, the result is posted to the main
     * looper.
     */
    private void invokeCallback(final KeepCenter.PacketCallback callback,
                                Handler handler,
                                final boolean success,
                                final KeepCenterMessage message,
                                final KeepCenterMessage response,
                                final ResultMessage error) {

        if (callback != null) {
            handler = handler == null ? new Handler(Looper.getMainLooper()) : handler;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onResult(success, message, response, error);
                }
            });
        }
    }

    /**
     * Adds the combined machineId.appId string (m1.7 for machineId m1 and appId 7) under the name
     * uid before the headers are built into a map.
     */
    private void prepareAndWrite(KeepCenterMessage message) {

        message.addHeader(machineId + "." + appId, "uid");
        writeFrame(message.getType(), message.buildHeaders(), message.getContent());
    }

    /**
     * Layout: the command, one key:value line per header in map iteration order, then a blank line
     * and the content only if content is non-empty, then the terminator. For example, ACK with
     * request-id r1 and no content gives "ACK\nrequest-id:r1\n\n\0".
     */
    private void writeFrame(String command, Map<String, String> headers, String contents) {
        Logger2.log(LOG_TAG, "headers: " + headers);
        StringBuffer buffer = new StringBuffer(command);
        buffer.append("\n");
        for (String key : headers.keySet()) {
            buffer.append(key).append(":").append(headers.get(key)).append("\n");
        }
        if (!TextUtils.isEmpty(contents)) {
            buffer.append("\n").append(contents);
        }
        buffer.append(MESSAGE_TERMINATOR);
        Logger2.log(LOG_TAG, "buffer: " + buffer.toString());
        socket.send(buffer.toString());
    }

    /**
     * Parses the writeFrame layout: after dropping a leading empty line, the first line is the
     * command, lines up to the first empty line are headers, and all later lines form the body.
     */
    private void onFrameReceived(String frame) {
        if (!TextUtils.isEmpty(frame)) {
            String[] contents = TextUtils.split(frame, "\n");
            ArrayList<String> contentList = new ArrayList<String>();
            for(String content:contents){
                contentList.add(content);
            }
            // Drops one empty first line, such as the one left when a frame starts with a newline.
            if(TextUtils.equals(contentList.get(0),"")){
                contentList.remove(0);
            }
            String command = contentList.get(0);
            contentList.remove(0);

            Map<String, String> headers = new HashMap<String, String>();
            StringBuffer body = new StringBuffer();
            boolean bodyFlag = false;

            // Body lines are appended without separators, so a multi-line body is joined into one
            // string.
            for (String content : contentList) {
                if (bodyFlag) {
                    body.append(content);
                    continue;
                }

                if(TextUtils.equals("", content)){
                    bodyFlag = true;
                    continue;
                }

                // Splits at the first colon only, so "path:/a:b" yields key path and value /a:b;
                // lines without a colon are skipped, and a repeated key keeps its last value.
                int index = TextUtils.indexOf(content, ":");
                if (index < 0) {
                    continue;
                }
                String newKey = content.substring(0, index);
                String newValue = content.substring(index + 1, content.length());
                headers.put(newKey, newValue);

                Logger2.log(LOG_TAG, "key:" + newKey
                        + "value:" + newValue);
            }
            Logger2.log(LOG_TAG, "command:" + command);
            Logger2.log(LOG_TAG, "contents:" + contentList);
            Logger2.log(LOG_TAG, "body:" + body);

            String host = headers.get("host");
            String path = headers.get("path");
            String hsRequestId = headers.get("request-id");
            String contentType = headers.get("content-type");
            String requireAckStr = headers.get("require-ack");
            // Only the exact value yes turns requireAck on.
            boolean requireAck = TextUtils.equals(requireAckStr,"yes")? true:false;
            String actType = headers.get("act-type");
            String reason = headers.get("reason");

            KeepCenterMessage message = new KeepCenterMessage(
                    command, host, path, hsRequestId, contentType, body!=null?body.toString():null, headers, requireAck, false, actType, reason);
            // The ACK goes out before any matching or delivery, for every frame that asks for one,
            // replies to our own requests included.
            if (message.isRequireAck()) {
                sendAck(message);
            }



            // Pending requests are matched only for non-empty application/json bodies that parse;
            // otherwise, or on a JSONException, the entry stays until expireMessages handles it.
            if (!TextUtils.isEmpty(body)) {
                if(TextUtils.equals(message.getContentType(),"application/json")){
                    try{
                        message.setJsonBody(new JSONObject(body.toString()));
                        synchronized (KeepAliveClient.this) {
                            String requestId = message.getRequestId();
                            PendingMessage pendingMessage = pendingMessages.get(requestId);
                            if (pendingMessage != null) {
                                Map<String, Object> dimensionsMap = new HashMap<String, Object>();
                                Analytics.track(MESSAGE_SENT_EVENT, SUCCESS_KEY, "YES");
                                // An already acked message is dropped without a callback. A
                                // persistent message completes on any non-ACK reply, a
                                // non-persistent one only on an ACK frame; e.g. a non-persistent
                                // ack-requiring message completes when an ACK with its request-id
                                // and a JSON body arrives.
                                if(pendingMessage.getMessage().isAcked()){
                                    pendingMessages.remove(requestId);
                                } else if((!TextUtils.equals(command , "ACK") && pendingMessage.getMessage().isPersistent())
                                        || (TextUtils.equals(command , "ACK") && !pendingMessage.getMessage().isPersistent())){
                                    invokeCallback(pendingMessage.getCallback(), pendingMessage.getHandler(), true, pendingMessage.getMessage(), message, null);
                                    pendingMessages.remove(requestId);
                                }
                            }
                        }
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                }
            }

            // ACK frames only settle pending requests; every other frame is delivered to the
            // listeners.
            if (!TextUtils.equals(command, "ACK")) {
                notifyMessage(message);
            }

        }
    }

    private synchronized void sendAck(KeepCenterMessage message) {
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("request-id", message.getRequestId());
        writeFrame("ACK", headers, null);
    }

    /**
     * Tears down any earlier attempt and socket before starting a new one, so at most one
     * connector and one socket exist; the old socket's close callback is cleared first so its
     * close leaves state alone.
     */
    private synchronized void openConnection() {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        if (connector != null) {
            connector.cancel();
            connector = null;
        }

        if (socket != null) {
            socket.setCloseCallback(null);
            socket.close();
            socket = null;
        }

        String urlSchema ;
        // The scheme is wss only when the URL starts with those three letters, and ws otherwise.
        if(TextUtils.equals(url.substring(0,3),"wss")){
            urlSchema = "wss";
        } else{
            urlSchema = "ws";
        }
        Logger2.log(LOG_TAG, urlSchema);

        connector = WebSocketFactory.getInstance().connect(url,
                urlSchema,new ConnectCallback() {
                    @Override
                    public void onConnect(Exception error, WebSocketSession webSocket) {
                        // On a failed connect, retryCount grows. While it stays below
                        // MaxRetryCountOnConnectionFailure (0 by default, so no retry), a
                        // reconnect is scheduled with the current interval, which is then doubled.
                        if (error != null) {
                            Analytics.track(CONNECTION_CLOSED_EVENT, REASON_KEY, "Abnormal");
                            ++retryCount;
                            int maxRetryCount = ScanServiceBase.getIntValueOrDefault(0, "libSocialFoundation", "KeepCenter", "MaxRetryCountOnConnectionFailure");
                            if (retryCount < maxRetryCount) {
                                scheduleReconnect(retryInterval);
                                doubleRetryInterval();
                                Logger2.log(LOG_TAG, "timer_connect on close" );
                            }
                            synchronized (KeepAliveClient.this) {
                                socket = null;
                                connector = null;

                            }
                            error.printStackTrace();
                            notifyStateChanged(false);
                            // Queued messages fail with code 1004 rather than waiting for a later
                            // attempt.
                            flushQueuedMessages(false);
                            return;
                        }

                        Logger2.log(LOG_TAG, "Opened");
                        synchronized (KeepAliveClient.this) {
                            // A null connector means it was cleared while this connect was
                            // pending, e.g. by disconnect(), so the new socket is closed rather
                            // than kept.
                            if (connector == null) {
                                webSocket.close();
                                return;
                            }
                            // Success resets the backoff and failure counts and starts the ping
                            // cycle before the socket becomes visible to other threads.
                            resetRetryState();
                            startPingTimer();
                            socket = webSocket;
                        }
                        notifyStateChanged(true);
                        // The socket is already set, so send() writes these queued messages
                        // directly instead of queuing them again.
                        flushQueuedMessages(true);

                        webSocket.setTextCallback(new TextCallback() {
                            @Override
                            public void onText(String message) {
                                Logger2.log(LOG_TAG, message + "");
                                onFrameReceived(message);
                            }
                        });

                        webSocket.setPongCallback(new PongCallback() {

                            @Override
                            public void onPong(String message) {
                                Logger2.log(LOG_TAG, "Pong received." + message);
                                Analytics.track("KeepCenter_Pong_Received");
                                // Any pong clears the running timeout; pingFailureCount is reset
                                // only by resetRetryState or by a reconnect from onPingTimeout.
                                cancelPingTimeout();
                            }

                        });

                        webSocket.setCloseCallback(new CloseCallback() {
                            @Override
                            public void onClose(Exception ex) {
                                // A null exception is a normal close and never schedules a
                                // reconnect; an exception follows the same retry and backoff rules
                                // as a failed connect.
                                if (ex == null) {
                                    Logger2.log(LOG_TAG, "Normal Close");
                                    Analytics.track(CONNECTION_CLOSED_EVENT, REASON_KEY, "Normal");
                                } else {
                                    Logger2.log(LOG_TAG, "Abnormal Close");
                                    Analytics.track(CONNECTION_CLOSED_EVENT, REASON_KEY, "Abnormal");
                                    ++retryCount;
                                    int maxRetryCount = ScanServiceBase.getIntValueOrDefault(0, "libSocialFoundation", "KeepCenter", "MaxRetryCountOnConnectionFailure");
                                    if (retryCount < maxRetryCount) {
                                        scheduleReconnect(retryInterval);
                                        doubleRetryInterval();
                                        Logger2.log(LOG_TAG, "timer_connect on close" );
                                    }
                                }
                                synchronized (KeepAliveClient.this) {
                                    socket = null;
                                    connector = null;
                                    cancelPingTimer();
                                    cancelPingTimeout();
                                }
                                notifyStateChanged(false);
                            }

                        });
                    }
                });

    }

    /**
     * Copies and clears the queue first, because send() can add to queuedMessages again while the
     * loop runs.
     */
    synchronized void flushQueuedMessages(boolean connected) {
        if (queuedMessages.size() == 0) {
            return;
        }
        List<PendingMessage> messages = new ArrayList<PendingMessage>();
        messages.addAll(queuedMessages);
        queuedMessages.clear();
        for (PendingMessage msg : messages) {
            if (connected) {
                send(msg.getMessage(), msg.getCallback(), msg.getHandler());
            } else {
                Analytics.track(MESSAGE_SENT_EVENT, SUCCESS_KEY, "NO", REASON_KEY, "Resend After Connection Failed");
                invokeCallback(msg.getCallback(), msg.getHandler(), false, msg.getMessage(), null, new ResultMessage(1004, "HSKeepCenter" + "No Connection", null));
            }
        }
    }

    /**
     * Picks a random 1% to 100% of InitialRetryTimeIntervalOnConnectionFailure; e.g. an initial 10
     * and a random remainder of 37 give (37 + 1) * 10 / 100.0 = 3.8, stored as 3 seconds.
     */
    private void resetRetryState() {
        Random random = new Random();
        int initialInterval = ScanServiceBase.getIntValue("libSocialFoundation", "KeepCenter", "InitialRetryTimeIntervalOnConnectionFailure");
        retryInterval = (long) ((Math.abs(random.nextInt()) % 100 + 1) * initialInterval / 100.0);
        retryCount = 0;
        pingFailureCount = 0;
    }

    /**
     * Runs from the ping Timer thread and from onPingTimeout, and does nothing unless connected.
     */
    private void sendPing() {
        if (getState() != KeepCenter.ConnectionState.CONNECTED) {
            Logger2.log(LOG_TAG, "no need to ping, not connected");
            return;
        }
        Logger2.log(LOG_TAG, "send ping: " + new Date());
        if (socket != null) {
            socket.ping("0");
            Analytics.track("KeepCenter_Ping_Sent");
            // Each ping schedules the next one and starts a timeout unless one is already running.
            startPingTimer();
            if (pingTimeoutTimer == null) {
                startPingTimeout();
            }
        }
    }

    /**
     * Doubles the delay up to 2400 seconds; e.g. 1500 becomes 3000, which is capped to 2400, and
     * later calls keep it at 2400.
     */
    private void doubleRetryInterval() {
        retryInterval = retryInterval * 2;
        retryInterval = retryInterval <= MAX_RETRY_INTERVAL ? retryInterval : MAX_RETRY_INTERVAL;
    }

    /**
     * Replaces any pending reconnect, so at most one is scheduled; the interval is in seconds, and
     * the task calls openConnection once.
     */
    private void scheduleReconnect(final long interval) {
        synchronized(this) {
            cancelReconnect();
            reconnectTimer = new Timer();
            reconnectTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    Logger2.log(LOG_TAG, "connectWebSocket_ connection timeout reconnect" );
                    openConnection();
                }
            }, interval * 1000);
        }
    }

    private void cancelReconnect() {
        synchronized(this) {
            if (reconnectTimer != null) {
                reconnectTimer.cancel();
                reconnectTimer = null;
            }
        }
    }

    /**
     * Not synchronized itself; its only caller, disconnect(), holds the lock.
     */
    private void cancelKeepAlive() {
        if (keepAliveTimer != null) {
            keepAliveTimer.cancel();
            keepAliveTimer = null;
        }
    }

    /**
     * One-shot timer that fires sendPing after PingInterval seconds (200 by default); sendPing
     * calls back here to schedule the next ping, which keeps the cycle going while connected.
     */
    private void startPingTimer() {
        synchronized(this) {
            if (pingTimer != null) {
                pingTimer.cancel();
            }

            pingTimer = new Timer();
            long pingInterval = ScanServiceBase.getIntValueOrDefault(200 , "libSocialFoundation", "KeepCenter", "PingInterval");
            pingTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    sendPing();
                }
            }, pingInterval * 1000);
        }
    }

    private void cancelPingTimer() {
        synchronized(this) {
            if (pingTimer != null) {
                pingTimer.cancel();
                pingTimer = null;
            }
        }
    }

    private void startPingTimeout() {
        synchronized(this) {
            // Timeout in seconds (default 1000), counted from the first unanswered ping.
            long pingTimeout = ScanServiceBase.getIntValueOrDefault(1000, "libSocialFoundation", "KeepCenter", "PingTimeout");
            cancelPingTimeout();
            pingTimeoutTimer = new Timer();
            pingTimeoutTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    onPingTimeout();
                }
            }, pingTimeout * 1000);
        }
    }

    /**
     * Each timeout without a pong adds one to pingFailureCount and pings again until the count
     * reaches MaxPingFailureCount (0 by default), and then the connection is reopened. With a
     * maximum of 2, the first two timeouts resend the ping and the third reopens.
     */
    private void onPingTimeout() {
        cancelPingTimeout();
        int max = ScanServiceBase.getIntValueOrDefault(0, "libSocialFoundation", "KeepCenter", "MaxPingFailureCount");
        if (pingFailureCount >= max) {
            Logger2.log(LOG_TAG, "connectWebSocket_ on ping timeout");
            Analytics.track(PING_TIMEOUT_EVENT, COUNT_KEY, "" + max);
            openConnection();
            pingFailureCount = 0;
        } else {
            Analytics.track(PING_TIMEOUT_EVENT, COUNT_KEY, "" + pingFailureCount);
            ++pingFailureCount;
            sendPing();
        }
    }

    private void cancelPingTimeout() {
        synchronized(this) {
            if (pingTimeoutTimer != null) {
                pingTimeoutTimer.cancel();
                pingTimeoutTimer = null;
            }
        }
    }

    /**
     * Reopens only after connect() and while no connector exists, so a session start during a
     * connect attempt or an open connection is ignored.
     */
    private synchronized void autoConnect() {
        Logger2.log(LOG_TAG, "auto connect invoked");
        if (!userClosed && connector == null && (socket == null || connector == null)) {
            Logger2.log(LOG_TAG, "connectWebSocket_ autoReconnect");
            openConnection();
        }
    }

    /**
     * MessageTimeout is in seconds; with 30 the limit is 30000 ms, so a message stamped 31 s ago
     * fails with code 1005 while one stamped 29 s ago stays.
     */
    private synchronized void expireMessages() {
        long expireInterval = ScanServiceBase.getIntValue("libSocialFoundation", "KeepCenter", "MessageTimeout") * 1000;
        Date now = new Date();
        // Removing entries during the loop is allowed, since a ConcurrentHashMap key-set iterator
        // does not throw on concurrent changes.
        for (String requestId : pendingMessages.keySet()) {
            PendingMessage pendingMessage = pendingMessages.get(requestId);
            if(pendingMessage!=null && pendingMessage.getMessage().isAcked()){
                pendingMessages.remove(requestId);
                continue;
            }
            KeepCenterMessage msg = pendingMessage.getMessage();
            if (now.getTime() - msg.getTimestamp().getTime() > expireInterval) {
                Analytics.track(MESSAGE_SENT_EVENT, SUCCESS_KEY, "NO", REASON_KEY, "Timeout");
                if (pendingMessage.getCallback() != null) {
                    invokeCallback(pendingMessage.getCallback(), pendingMessage.getHandler(), false, msg, null, new ResultMessage(1005, "HSKeepCenter", null));
                    pendingMessages.remove(requestId);
                }
            }
        }
    }

    /**
     * Synchronized like the code that matches replies, so storing and matching take the same lock.
     */
    private synchronized void storePending(String requestId, PendingMessage pendingMessage) {
        pendingMessages.put(requestId, pendingMessage);
    }
}
