/*
 * Checked exception with no message whose code is always "-10000".
 */
package com.cyroza.engine.antivirus.update.exception;

public final class NotInitializedException extends EngineException {
    @Override
    public final String getCode() {
        return "-10000";
    }

    public NotInitializedException() {
        super((String) null);
    }
}
