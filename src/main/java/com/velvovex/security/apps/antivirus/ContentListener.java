package com.velvovex.security.apps.antivirus;

/**
 * Told when a shown piece of content has been acted on: a StringListener told the module's key.
 */
public interface ContentListener extends StringListener {
    /** The content of the given module was handled, e.g. its entrance was opened. */
    default void onContentHandled(String moduleName) {
        onContentKey(moduleName);
    }

    /** The content's action animation has played; nothing is due unless a listener adds it. */
    default void onActionPlayed() {
    }
}
