package com.velvovex.security.apps.antivirus;

/**
 * The interface for host managing Javascript event handlers.
 */
public interface JavascriptHandlerHost extends JavascriptBridge, WebViewLifecycle {
    /**
     * Registers a {@link Listener<JavascriptHandlerHost>} to be called on {@code
     * eventName} events.
     */
    void registerHandler(String eventName, Listener<? super JavascriptHandlerHost> listener);

    /**
     * Unregisters an already registered {@link Listener<JavascriptHandlerHost>} for {@code
     * eventName} events.
     */
    void unregisterHandler(String eventName, Listener<? super JavascriptHandlerHost> listener);
}
