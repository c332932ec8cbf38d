package com.velvovex.security.apps.antivirus;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks an int that is a string resource id.
 */
@Documented
@Retention(RetentionPolicy.CLASS)
public @interface StringRes {
}
