package com.velvovex.security.apps.antivirus;

/**
 * The app's process-wide message bus: one MessageBus on which components subscribe to topics and
 * publish to them.
 */
public class EventBus {
    private static final MessageBus BUS = new MessageBus();

    public static void subscribe(String topic, MessageListener listener) {
        BUS.subscribe(topic, listener);
    }

    public static void register(String topic, MessageListener listener) {
        subscribe(topic, listener);
    }

    public static void addObserver(String topic, MessageListener listener) {
        subscribe(topic, listener);
    }

    public static void unregister(String topic, MessageListener listener) {
        BUS.unsubscribe(topic, listener);
    }

    /**
     * Takes the listener off every topic.
     */
    public static void unregister(MessageListener listener) {
        BUS.unsubscribeAll(listener);
    }

    public static void removeObserver(MessageListener listener) {
        unregister(listener);
    }

    /**
     * Tells the topic's listeners at once, on this thread.
     */
    public static void post(String topic) {
        BUS.publish(topic);
    }

    /**
     * Tells the topic's listeners at once, on this thread, with the message.
     */
    public static void post(String topic, BusMessage message) {
        BUS.publish(topic, message);
    }

    public static void send(String topic) {
        post(topic);
    }

    public static void sendNotification(String topic) {
        post(topic);
    }
}
