package com.cyroza.engine.core;

import android.content.Context;
import android.content.ContextWrapper;

/** The host application's context as the engine SDK holds it. */
public class AppContext extends ContextWrapper {
    public AppContext(Context base) {
        super(base.getApplicationContext() != null ? base.getApplicationContext() : base);
    }
}
