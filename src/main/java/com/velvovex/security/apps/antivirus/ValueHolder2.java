/*
 * Holds a value and an optional tag together with a Handler, which HandlerUtils.obtainHandler
 * supplies when null is passed.
 */
package com.velvovex.security.apps.antivirus;

import android.os.Handler;

public class ValueHolder2<T> {
    public Handler handler;
    public T value;
    public Object tag;
    public ValueHolder2(T value, Handler handler){
        this.value =value;
        this.handler = HandlerUtils.obtainHandler(handler);
    }
}
