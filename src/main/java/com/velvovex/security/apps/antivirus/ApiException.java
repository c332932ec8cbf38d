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
    private static String formatMessage(Status status1)
    {
        int i = status1.g();
        String s;
        if(status1.b() != null)
            s = status1.b();
        else
            s = "";
        // The extra 13 chars cover ": " plus an int code of up to 11 characters, such as
        // -2147483648.
        return (new StringBuilder(String.valueOf(s).length() + 13)).append(i).append(": ").append(s).toString();
    }

    public int getStatusCode()
    {
        return status.g();
    }

    @Deprecated
    @Nullable
    public String getStatusMessage()
    {
        // Can return null when the status carries no message.
        return status.b();
    }
}
