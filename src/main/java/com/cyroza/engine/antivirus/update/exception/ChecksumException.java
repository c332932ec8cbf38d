package com.cyroza.engine.antivirus.update.exception;

import com.cyroza.engine.report.record.ErrorCodes;

public final class ChecksumException extends EngineException {
    public ChecksumException(String message) {
        super(message);
    }

    @Override
    public final String getCode() {
        return message;
    }

    public final void setMessageOne() {
        message = ErrorCodes.lookup("1", "0301");
    }

    public final void setMessageTwo() {
        message = ErrorCodes.lookup("2", "0302");
    }
}
