package com.velvovex.security.apps.antivirus;

/**
 * Why a message could not be delivered: a numeric code, a message and an optional detail.
 */
public class ResultMessage {
    private final int code;
    private final String message;
    private final Object detail;

    public ResultMessage(int code, String message, Object detail) {
        this.code = code;
        this.message = message;
        this.detail = detail;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Object getDetail() {
        return detail;
    }

    @Override
    public String toString() {
        return "ResultMessage{code=" + code + ", message=" + message + "}";
    }
}
