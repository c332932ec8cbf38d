package com.cyroza.engine.antivirus.update.exception;

/** A downloaded conf file lacks a key or holds a value that can't be read. */
public final class ConfParseException extends Exception {
    public ConfParseException(String message) {
        super(message);
    }
}
