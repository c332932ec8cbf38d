/*
 * Checked exception carrying either no message or a caller-supplied message.
 */
package com.velvovex.security.apps.antivirus;

@KeepAnnotation
public final class ProcessingException extends Exception
{
    public ProcessingException()
    {
    }

    public ProcessingException(final String msg)
    {
        super(msg);
    }
}
