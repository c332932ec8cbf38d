/*
 * Engine exception whose code is the inherited message field, not the text given to the
 * constructor. getCode therefore returns null until setMessageOne or setMessageTwo fills that
 * field from ErrorCodes.
 */
package com.cyroza.engine.antivirus.update.exception;

import com.cyroza.engine.report.record.ErrorCodes;

public final class CodedException extends EngineException {
    public CodedException(String message) {
        super(message);
    }

    public CodedException(Throwable e) {
        super(e);
    }

    @Override
    public final String getCode() {
        return message;
    }

    public final void setMessageOne() {
        message = ErrorCodes.lookup("1", "0401");
    }

    public final void setMessageTwo() {
        message = ErrorCodes.lookup("2", "0402");
    }
}
