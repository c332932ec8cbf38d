package com.velvovex.security.apps.antivirus;

/**
 * Immutable position of a call inside a batch. It is handed out by the batch builder and read back
 * to fetch that call's result.
 */
public final class ResultToken<R extends StatusResult>
{

    protected final int index;

    ResultToken(int position)
    {
        index = position;
    }
}
