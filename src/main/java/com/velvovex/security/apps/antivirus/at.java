package com.velvovex.security.apps.antivirus;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a method that is called on the main thread only.
 */
@Documented
@Retention(RetentionPolicy.CLASS)
public @interface at {
}
