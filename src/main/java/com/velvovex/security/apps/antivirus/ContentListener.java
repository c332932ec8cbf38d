package com.velvovex.security.apps.antivirus;

/**
 * Told when a shown piece of content has been acted on.
 */
public interface ContentListener {
    /** The content of the given module was handled, e.g. its entrance was opened. */
    void onContentHandled(String moduleName);

    /** The content's action animation has played. */
    void onActionPlayed();
}
