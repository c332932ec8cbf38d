package com.cyroza.engine.antivirus.update.exception;

import com.cyroza.engine.report.record.ErrorCodes;

public final class HttpStatusException extends EngineException {
    public HttpStatusException(String message) {
        super(message);
    }

    @Override
    public final String getCode() {
        return message;
    }

    public final void setMessageOne() {
        message = ErrorCodes.lookup("1", "0101");
    }

    public final void setMessageTwo() {
        message = ErrorCodes.lookup("2", "0102");
    }
}
