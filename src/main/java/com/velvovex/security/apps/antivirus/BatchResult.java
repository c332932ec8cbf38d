/*
 * Holds a batch's overall Status and its call array, and returns each call's result through the
 * token issued for it.
 */
package com.velvovex.security.apps.antivirus;

import com.google.android.gms.common.api.Status;

import java.util.concurrent.TimeUnit;

public final class BatchResult
    implements StatusResult
{

    private final Status status;
    private final PendingCall<?> results[];

    BatchResult(Status status, PendingCall<?> calls[])
    {
        this.status = status;
        results = calls;
    }

    @Override
    public final Status getStatus()
    {
        return status;
    }

    public final <R extends StatusResult> R takeResult(ResultToken<R> resulttoken)
    {
        boolean flag;
        if(resulttoken.index < results.length)
            flag = true;
        else
            flag = false;
        Checks.checkArgument(flag, "The result token does not belong to this batch");
        // Only the upper bound of the index is checked. The zero timeout means await does not
        // wait.
        return (R)results[resulttoken.index].await(0L, TimeUnit.MILLISECONDS);
    }
}
