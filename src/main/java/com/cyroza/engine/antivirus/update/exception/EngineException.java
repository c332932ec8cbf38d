/*
 * Checked base exception that makes every subclass report a string code, which subclasses may keep
 * in the protected message field.
 */
package com.cyroza.engine.antivirus.update.exception;

public abstract class EngineException extends Exception {
    protected String message;
    public EngineException(String message) {
        super(message);
    }

    public EngineException(Throwable e) {
        super(e);
    }

    public abstract String getCode();
}
