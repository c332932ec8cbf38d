package com.velvovex.security.apps.antivirus;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Observers of in-process notifications, kept by notification name.
 */
public final class NotificationCenter {
    private static final Map<String, List<NotificationObserver>> OBSERVERS = new ConcurrentHashMap<>();

    private NotificationCenter() {
    }

    public static void addObserver(String name, NotificationObserver observer) {
        List<NotificationObserver> observers = OBSERVERS.get(name);
        if (observers == null) {
            observers = new CopyOnWriteArrayList<>();
            OBSERVERS.put(name, observers);
        }
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    /**
     * Removes the observer from every name.
     */
    public static void removeObserver(NotificationObserver observer) {
        for (List<NotificationObserver> observers : OBSERVERS.values()) {
            observers.remove(observer);
        }
    }
}
