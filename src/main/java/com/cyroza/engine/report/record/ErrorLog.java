package com.cyroza.engine.report.record;

import java.io.PrintWriter;
import java.io.StringWriter;

/** One failed update: when, what was thrown, and the record's detail. */
public final class ErrorLog {
    private long time;
    private Throwable error;
    private String message;
    private String transactionId;

    public void setTime(long time) {
        this.time = time;
    }

    public void setError(Throwable error) {
        this.error = error;
    }

    public void setException(Throwable error) {
        setError(error);
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setContent(String content) {
        setMessage(content);
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    @Override
    public String toString() {
        StringWriter trace = new StringWriter();
        if (error != null) {
            error.printStackTrace(new PrintWriter(trace));
        }
        return time + " " + transactionId + " " + message + "\n" + trace;
    }
}
