package com.cyroza.engine.antivirus.update.exception;

import com.cyroza.engine.report.record.ErrorCodes;

public final class WriteException extends EngineException {
    public WriteException(String message) {
        super(message);
    }

    @Override
    public final String getCode() {
        return message;
    }

    public final void setMessageOne() {
        message = ErrorCodes.lookup("1", "0601");
    }

    public final void setMessageTwo() {
        message = ErrorCodes.lookup("2", "0602");
    }
}
