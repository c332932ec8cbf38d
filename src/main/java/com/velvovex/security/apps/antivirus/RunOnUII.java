package com.velvovex.security.apps.antivirus;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The annotated method must be called on the main thread.
 */
@Documented
@Retention(RetentionPolicy.CLASS)
public @interface RunOnUII {}
