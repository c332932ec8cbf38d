package com.velvovex.security.apps.antivirus;

/**
     * The interface for host managing a session of Javascript event handlers.
     */
    public interface JavascriptSessionHost extends JavascriptHandlerHost
    {
        /**
         * Ends the current session.
         */
        void endSession();
    }
