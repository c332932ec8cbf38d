/*
 * Unchecked exception that carries only a message string.
 */
package com.velvovex.security.apps.antivirus;

public class ServiceException extends RuntimeException
{

    public ServiceException(String s)
    {
        super(s);
    }
}
