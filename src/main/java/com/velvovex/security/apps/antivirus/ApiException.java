/*
 * Wraps a Play services Status in a checked exception. The message is the status code and status
 * message joined by a colon, and the Status is kept so callers can read its code later.
 */
package com.velvovex.security.apps.antivirus;

import com.google.android.gms.common.api.Status;

public class ApiException extends Exception
{

    protected final Status status;

    public ApiException(@MainThread Status status1)
    {
        super(formatMessage(status1));
        status = status1;
    }

    // Builds "<status code>: <status message>", with an empty message when none is set.
    private static String formatMessage(Status status)
    {
        int statusCode = status.getStatusCode();
        String message;
        if(status.getStatusMessage() != null)
            message = status.getStatusMessage();
        else
            message = "";
        // The builder size is only a starting capacity. For example, code 8 with message "timeout"
        // gives "8: timeout", and a missing message gives "8: ".
        return (new StringBuilder(String.valueOf(message).length() + 13)).append(statusCode).append(": ").append(message).toString();
    }

    public int getStatusCode()
    {
        return status.getStatusCode();
    }

    @Deprecated
    @Nullable
    public String getStatusMessage()
    {
        return status.getStatusMessage();
    }
}
