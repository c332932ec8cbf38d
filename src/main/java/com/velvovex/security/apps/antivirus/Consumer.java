package com.velvovex.security.apps.antivirus;

/**
 * Takes one value and acts on it.
 */
public interface Consumer<T> {
    void accept(T data);
}
