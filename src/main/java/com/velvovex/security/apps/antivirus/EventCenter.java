package com.velvovex.security.apps.antivirus;

/**
 * The app's message bus under the name the session code subscribes through.
 */
public class EventCenter extends EventBus {
}
