package com.velvovex.security.apps.antivirus;

/**
 * Creates views whose code lives in another package; CreatorException says the view could not be
 * made there.
 */
public abstract class ViewCreator {

    public static class CreatorException extends Exception {
        public CreatorException(String message) {
            super(message);
        }
    }
}
