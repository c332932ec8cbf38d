package com.velvovex.security.apps.antivirus;

import android.support.v4.util.Pair;

/**
 * Two values of any type, read through first and second.
 */
public class ValuePair extends Pair<Object, Object> {
    public ValuePair(Object first, Object second) {
        super(first, second);
    }
}
