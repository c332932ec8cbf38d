/*
 * MessageBus calls this with the topic and its message. The message is null when published through
 * publish(topic).
 */
package com.velvovex.security.apps.antivirus;

public interface MessageListener {
    void onMessage(String topic, BusMessage message);
}
