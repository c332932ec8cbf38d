/*
 * Carries a task failure as an integer code, a message and optional extras, and toString renders
 * all three. AutopilotTask's timeout, for example, fails with code 408. The extras map stays
 * mutable through getExtras.
 */
package com.velvovex.security.apps.antivirus;

import java.util.HashMap;
import java.util.Map;

/**
 * The Class TaskError.
 */
public class TaskError {

    private int errorCode;

    private String message;
    /**
     * Null until set by the three-argument constructor, which keeps the caller's map itself, or
     * until getExtras creates an empty map.
     */
    private Map<String, Object> extras;

    public TaskError(int code, String message) {
        this.errorCode = code;
        this.message = message;
    }

    public TaskError(int code, String message, Map<String, Object> extras) {
        this.errorCode = code;
        this.message = message;
        this.extras = extras;
    }

    /**
     * Gets the error code.
     *
     * @return the error code
     */
    public int getErrorCode() {
        return errorCode;
    }

    /**
     * Gets the error message.
     *
     * @return the error message
     */
    public String getMessage() {
        return message;
    }

    /**
     * Extra Information
     *
     * @return
     */
    public Map<String, Object> getExtras() {
        // Creating the map here lets callers add entries through the returned map and see them
        // later in toString.
        if (extras == null) {
            extras = new HashMap<String, Object>();
        }
        return extras;
    }

    /*
     * (non-Javadoc)
     *
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // For example, code 408 and message executeTimeError give ErrorCode:[408]
        // ErrorMessage:[executeTimeError].
        StringBuilder sb = new StringBuilder(String.format(
                "ErrorCode:[%s] ErrorMessage:[%s]", this.errorCode,
                this.message));
        if (this.extras != null && !this.extras.isEmpty()) {
            for (Map.Entry<String, Object> v : this.extras.entrySet()) {
                // Each extra goes on its own line, in the map's iteration order.
                sb.append("\nKey:[" + v.getKey() + "]--->[" + v.getValue() + "]");
            }
        }
        return sb.toString();
    }

}
