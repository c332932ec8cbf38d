/*
 * Pairs a public mutable value with a handler from FeatureSwitches.ensureHandler and a free-form
 * tag.
 */
package com.velvovex.security.apps.antivirus;

import android.os.Handler;

public class ValueHolder<T> {
    public T value;
    public Handler handler;
    public Object tag;

    public ValueHolder(T value, Handler handler) {
        this.value = value;
        this.handler = FeatureSwitches.ensureHandler(handler);
    }
}
