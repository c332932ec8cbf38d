package com.velvovex.security.apps.antivirus;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a method, or the value a parameter stands for, as used on the main thread only.
 */
@Documented
@Retention(RetentionPolicy.CLASS)
public @interface MainThread {
}
