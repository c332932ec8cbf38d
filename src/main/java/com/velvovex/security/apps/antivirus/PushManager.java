package com.velvovex.security.apps.antivirus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the push device token and the listeners waiting for token events, keyed by event name
 * (PushTokens.ACTION_DEVICETOKEN_RECEIVED or ACTION_DEVICETOKEN_REQUEST_FAILED).
 */
public class PushManager {
    private static final PushManager INSTANCE = new PushManager();
    private static volatile String token;

    public final Listeners listeners = new Listeners();

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public static String getToken() {
        return token;
    }

    public static final class Listeners {
        private final Map<String, List<MessageListener>> byEvent = new HashMap<>();

        public synchronized void addListener(String eventName, MessageListener listener) {
            List<MessageListener> list = byEvent.get(eventName);
            if (list == null) {
                list = new ArrayList<>();
                byEvent.put(eventName, list);
            }
            if (!list.contains(listener)) {
                list.add(listener);
            }
        }

        public synchronized void removeListener(String eventName, MessageListener listener) {
            List<MessageListener> list = byEvent.get(eventName);
            if (list != null) {
                list.remove(listener);
            }
        }
    }
}
