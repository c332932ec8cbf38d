package com.velvovex.security.apps.antivirus;

/**
 * Told what the user did with an issue card.
 */
public interface CardActionCallback {
    void onBeforeIgnore();

    void onAfterIgnore();

    void onLaterClicked();

    void onIgnoreConfirmed();

    void onDetailsClosed();
}
