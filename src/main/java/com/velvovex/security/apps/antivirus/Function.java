package com.velvovex.security.apps.antivirus;

/**
 * Turns an input of type I into an output of type O.
 */
public interface Function<I, O> {
}
