/*
 * Basic StatusResult that pairs a required Status with a success flag. Equality and hashing use
 * both fields, so two instances with equal statuses and the same flag match.
 */
package com.velvovex.security.apps.antivirus;

import com.google.android.gms.common.api.Status;

@Keep
public class Result
    implements StatusResult
{

    private final Status status;
    private final boolean success;

    @Keep
    public Result(Status status2, boolean flag)
    {
        // A null status is rejected here, so later status.equals and status.hashCode calls never
        // see null.
        status = Checks.checkNotNull(status2, "Status must not be null");
        success = flag;
    }

    @Override
    @Keep
    public Status getStatus()
    {
        return status;
    }

    @Keep
    public boolean isSuccess()
    {
        return success;
    }

    @Override
    @Keep
    public final boolean equals(Object obj)
    {
        if(obj == this)
            return true;
        if(!(obj instanceof Result))
        {
            return false;
        } else
        {
            obj = (Result)obj;
            return status.equals(((Result) (obj)).status) && success == ((Result) (obj)).success;
        }
    }

    @Override
    @Keep
    public final int hashCode()
    {
        boolean flag = success;
        // Uses the 17·31 pattern: for status hash h and success true, the result is (h + 527) * 31
        // + 1; for false it is (h + 527) * 31.
        return (status.hashCode() + 527) * 31 + (flag ? 1 : 0);
    }
}
