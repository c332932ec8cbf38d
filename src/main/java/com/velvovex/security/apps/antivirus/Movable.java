package com.velvovex.security.apps.antivirus;

/**
 * A buffer entry that can be pointed at another row instead of being fetched anew.
 */
public interface Movable {
    void moveTo(int position);
}
